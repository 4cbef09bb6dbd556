// Stand-in for Minecraft 1.20.1 (stubs/): creates an entity renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    /** What renderers are built with (the game passes its model and texture managers). */
    class Context {
        Context() {}
    }
}
