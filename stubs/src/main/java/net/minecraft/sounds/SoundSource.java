// Stand-in for Minecraft 1.20.1 (stubs/): the sound categories the mod plays on.
package net.minecraft.sounds;

public enum SoundSource { MASTER, MUSIC, HOSTILE, PLAYERS, AMBIENT }
