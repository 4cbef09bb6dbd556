// Stand-in for Minecraft 1.20.1 (stubs/): the type a registry key names (ResourceKey<Registry<T>>).
package net.minecraft.core;

public interface Registry<T> {}
