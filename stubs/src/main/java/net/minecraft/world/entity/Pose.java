// Stand-in for Minecraft 1.20.1 (stubs/): an entity's pose (its dimensions are asked per pose).
package net.minecraft.world.entity;

public enum Pose { STANDING, SLEEPING }
