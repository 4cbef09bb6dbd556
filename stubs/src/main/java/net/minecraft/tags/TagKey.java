// Stand-in for Minecraft 1.20.1 (stubs/): a named tag of some registry (e.g. damage types).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    @Override public String toString() { return "TagKey[" + registry + " / " + location + "]"; }
}
