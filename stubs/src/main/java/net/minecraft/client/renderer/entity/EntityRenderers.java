// Stand-in for Minecraft 1.20.1 (stubs/): the entity renderers by entity type, built on first use.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new HashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
        RENDERERS.remove(type);
    }

    /** The renderer of the entity's type (built the first time), or null when none is registered. */
    public static EntityRenderer<?> getRenderer(Entity entity) {
        EntityRendererProvider<?> provider = PROVIDERS.get(entity.m_6095_());
        if (provider == null) return null;
        return RENDERERS.computeIfAbsent(entity.m_6095_(), t -> provider.m_174009_(new EntityRendererProvider.Context()));
    }

    /** Renders one frame of the entity; a mod (GeckoLib) entity without a renderer is an error, as in the game. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void render(Entity entity, float partialTick) {
        EntityRenderer renderer = getRenderer(entity);
        if (renderer == null) {
            if (entity instanceof GeoAnimatable) throw new IllegalStateException("No renderer registered for " + entity.m_6095_());
            return; // the host's own entities (players, items...)
        }
        renderer.render(entity, partialTick);
    }
}
