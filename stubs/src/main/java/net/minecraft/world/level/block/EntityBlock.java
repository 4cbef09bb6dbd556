// Stand-in for Minecraft 1.20.1 (stubs/): marks blocks that carry a block entity (none of the stand-in's do).
package net.minecraft.world.level.block;

public interface EntityBlock {}
