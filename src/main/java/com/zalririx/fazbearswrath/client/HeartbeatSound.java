/*
 * Looping heartbeat sound whose pitch and volume are set from one intensity value through
 * setHeartParams. It plays until requestStop is called: on the next tick m_7788_ calls m_119609_,
 * and m_7801_ reports the stop.
 */
package com.zalririx.fazbearswrath.client;

import com.zalririx.fazbearswrath.init.FredbearModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class HeartbeatSound extends AbstractTickableSoundInstance
{

    public static final float BPM_MIN = 60f;
    public static final float BPM_MAX = 192f;

    private static final float PITCH_MIN = 1.0f;
    private static final float PITCH_MAX = 2.0f;

    private static final float VOL_MIN = 0.15f;
    private static final float VOL_MAX = 3.0f;

    private boolean stopping = false;

    public HeartbeatSound() {
        super(FredbearModSounds.HEARTBEAT.get(), SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;

        // These starting values are what setHeartParams gives for t = 0.
        this.f_119573_ = VOL_MIN;
        this.f_119574_ = PITCH_MIN;

        this.f_119582_ = true;

        this.f_119575_ = 0.0;
        this.f_119576_ = 0.0;
        this.f_119577_ = 0.0;
    }

    /**
     * Maps t linearly onto both ranges. For t = 0 the result is pitch 1.0 and volume 0.15; for t =
     * 0.5 it is pitch 1.5 and volume 1.575; for t = 1 it is pitch 2.0 and volume 3.0. t is not
     * clamped, so values outside 0..1 give pitch and volume outside these ranges.
     */
    public void setHeartParams(float t) {

        this.f_119574_ = PITCH_MIN + (t * (PITCH_MAX - PITCH_MIN));

        this.f_119573_ = VOL_MIN + (t * (VOL_MAX - VOL_MIN));
    }

    @Override
    public boolean m_7801_() {
        return this.stopping;
    }

    public void requestStop() {
        this.stopping = true;
    }

    @Override
    public void m_7788_() {
        // Stop playback once a stop has been requested.
        if (this.stopping) {
            this.m_119609_();
        }
    }

    @Override
    public boolean m_7767_() {
        return true;
    }

    @Override
    public boolean m_7784_() {
        return true;
    }
}
