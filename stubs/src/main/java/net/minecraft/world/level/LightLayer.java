// Stand-in for Minecraft 1.20.1 (stubs/): the two light channels, sky and block.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
