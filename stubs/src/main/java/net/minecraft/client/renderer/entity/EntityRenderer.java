// Stand-in for Minecraft 1.20.1 (stubs/): draws (here: prepares) one kind of entity each frame.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    /** One frame of the entity. */
    public abstract void render(T entity, float partialTick);
}
