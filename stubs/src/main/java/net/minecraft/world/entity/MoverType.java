// Stand-in for Minecraft 1.20.1 (stubs/): who moves an entity (move(MoverType, Vec3)).
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER }
