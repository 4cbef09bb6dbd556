// Stand-in for Minecraft 1.20.1 (stubs/): an entity type: factory, size and registry id.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** LIGHTNING_BOLT */
    public static final EntityType<LightningBolt> f_20465_ =
            new EntityType<>(LightningBolt::new, MobCategory.MISC, new EntityDimensions(0f, 0f), null, "minecraft:lightning_bolt");

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final BiFunction<PlayMessages.SpawnEntity, Level, T> clientFactory;
    private final String name; // the name given to build()

    /**
     * The category is taken but never stored, and there is no getCategory(), unlike Minecraft's
     * EntityType, which keeps it for spawning rules.
     */
    EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions,
               BiFunction<PlayMessages.SpawnEntity, Level, T> clientFactory, String name) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.clientFactory = clientFactory;
        this.name = name;
    }

    /** create(level) */
    public T m_20615_(Level level) { return factory.create(this, level); }

    /** Forge: builds the client copy from a spawn message (custom client factory, else the plain factory). */
    public T customClientSpawn(PlayMessages.SpawnEntity msg, Level level) {
        return clientFactory != null ? clientFactory.apply(msg, level) : m_20615_(level);
    }

    /** getDimensions */
    public EntityDimensions m_20680_() { return dimensions; }

    /** The registry id ("namespace:path"), else the name given to build(). */
    public String getName() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null ? key.toString() : name.contains(":") ? name : "minecraft:" + name;
    }

    /** getDescriptionId: entity.<ns>.<path> */
    public String m_20675_() { return "entity." + getName().replace(':', '.'); }

    /** getDescription */
    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    @Override public String toString() { return getName(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = new EntityDimensions(0.6f, 1.8f);
        private BiFunction<PlayMessages.SpawnEntity, Level, T> clientFactory;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) { dimensions = new EntityDimensions(width, height); return this; }

        // Forge's network settings: the stand-in has one process, so they are only accepted.
        public Builder<T> setShouldReceiveVelocityUpdates(boolean b) { return this; }
        public Builder<T> setTrackingRange(int range) { return this; }
        public Builder<T> setUpdateInterval(int interval) { return this; }

        public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> f) { clientFactory = f; return this; }

        /** build(name) */
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, dimensions, clientFactory, name); }
    }
}
