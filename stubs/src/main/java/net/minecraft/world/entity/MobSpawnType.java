// Stand-in for Minecraft 1.20.1 (stubs/): why a mob was spawned (passed to finalizeSpawn).
package net.minecraft.world.entity;

public enum MobSpawnType { NATURAL, SPAWN_EGG, COMMAND, EVENT }
