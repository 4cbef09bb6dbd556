// Stand-in for Minecraft 1.20.1 (stubs/): the spawn category an entity type belongs to.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, MISC }
