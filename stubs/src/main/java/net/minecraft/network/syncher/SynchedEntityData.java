// Stand-in for Minecraft 1.20.1 (stubs/): an entity's synced fields (one process, so a plain map shared by both sides).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

/**
 * One map serves both sides without dirty tracking, and ids are never capped, where the game
 * rejects ids above 254.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** defineId: the next free id after those of the superclasses. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> cls, EntityDataSerializer<T> serializer) {
        int id;
        if (COUNTS.containsKey(cls)) id = COUNTS.get(cls) + 1;
        else {
            id = 0;
            for (Class<?> c = cls.getSuperclass(); c != null; c = c.getSuperclass())
                if (COUNTS.containsKey(c)) { id = COUNTS.get(c) + 1; break; }
        }
        COUNTS.put(cls, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id()))
            throw new IllegalArgumentException("Duplicate id value for " + key.id() + " in " + entity.getClass().getSimpleName());
        values.put(key.id(), value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id()))
            throw new IllegalArgumentException("Unknown data id " + key.id() + " for " + entity.getClass().getSimpleName());
        return (T) values.get(key.id());
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        // Unlike the game, there is no onSyncedDataUpdated call when a value changes.
        values.put(key.id(), value);
    }
}
