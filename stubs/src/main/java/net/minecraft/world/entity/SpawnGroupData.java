// Stand-in for Minecraft 1.20.1 (stubs/): data shared by a group of mobs spawned together (finalizeSpawn).
package net.minecraft.world.entity;

public interface SpawnGroupData {}
