// Stand-in for Minecraft 1.20.1 (stubs/): a sound the client plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** createUnseededRandom */
    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    /** getLocation: the sound event's id */
    ResourceLocation m_7904_();

    /** getSource */
    SoundSource m_8070_();

    /** canPlaySound */
    default boolean m_7767_() { return true; }

    /** canStartSilent */
    default boolean m_7784_() { return false; }
}
