// Stand-in for Minecraft 1.20.1 (stubs/): marks blocks that carry a block entity (the stand-in's chest and campfire).
package net.minecraft.world.level.block;

public interface EntityBlock {}
