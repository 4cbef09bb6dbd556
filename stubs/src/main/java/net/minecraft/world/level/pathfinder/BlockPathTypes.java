// Stand-in for Minecraft 1.20.1 (stubs/): the kinds of path nodes the mod weighs (pathfinding malus).
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    LEAVES, TRAPDOOR, WATER, WATER_BORDER, LAVA, FENCE,
    DOOR_WOOD_CLOSED, DOOR_IRON_CLOSED, DOOR_OPEN, DANGER_FIRE, DAMAGE_FIRE, DANGER_OTHER, DAMAGE_OTHER,
    STICKY_HONEY, POWDER_SNOW
}
