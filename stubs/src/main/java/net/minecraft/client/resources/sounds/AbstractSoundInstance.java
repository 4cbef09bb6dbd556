// Stand-in for Minecraft 1.20.1 (stubs/): a sound's id, source, volume, pitch, position and looping.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Volume, pitch and position are kept only as fields, with no getters, and no Sound is ever
 * resolved, unlike Minecraft's class, which reads them through resolve and getSound.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected final RandomSource random;
    /** volume, pitch */
    protected float f_119573_ = 1f, f_119574_ = 1f;
    /** x, y, z */
    protected double f_119575_, f_119576_, f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** delay */
    protected int f_119579_;
    /** relative */
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.location = sound.m_11660_();
        this.source = source;
        this.random = random;
    }

    @Override public ResourceLocation m_7904_() { return location; }

    @Override public SoundSource m_8070_() { return source; }

    @Override public String toString() { return "SoundInstance[" + location + "]"; }
}
