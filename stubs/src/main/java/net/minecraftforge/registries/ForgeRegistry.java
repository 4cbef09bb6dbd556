// Stand-in for Forge 47 (stubs/): a registry: values by id, in registration order (the numeric id is that order).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    /** Every registry, in creation order, by registry name (e.g. minecraft:item). */
    static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final Function<ResourceLocation, V> hostValues;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    private final List<V> byId = new ArrayList<>();

    private ForgeRegistry(ResourceLocation name, Function<ResourceLocation, V> hostValues) {
        this.name = name;
        this.hostValues = hostValues;
    }

    /** The registry of this name, created on first use; hostValues makes minecraft: entries on lookup (or null). */
    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> named(ResourceLocation name, Function<ResourceLocation, V> hostValues) {
        return (ForgeRegistry<V>) ALL.computeIfAbsent(name, n -> new ForgeRegistry<>(n, hostValues));
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    public void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key))
            throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        keys.put(value, key);
        byId.add(value);
        System.out.println("[registry] " + name + " " + key);
    }

    /** The value of this id; the host's own (minecraft:) values count as present where the registry can make them. */
    @Override
    public V getValue(ResourceLocation key) {
        V v = byKey.get(key);
        if (v == null && hostValues != null && key.m_135827_().equals("minecraft")) {
            v = hostValues.apply(key);
            byKey.put(key, v);
            keys.put(v, key);
        }
        return v;
    }

    @Override
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    /** byId */
    public V m_7942_(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    public int getId(V value) {
        return byId.indexOf(value);
    }
}
