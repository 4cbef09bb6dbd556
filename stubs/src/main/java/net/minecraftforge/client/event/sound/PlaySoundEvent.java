// Stand-in for Forge 47 (stubs/): fired before a client sound plays; setting the sound to null mutes it.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

public class PlaySoundEvent extends Event {
    private final String name;
    private final SoundInstance original;
    private SoundInstance sound;

    public PlaySoundEvent(SoundInstance sound) {
        this.original = sound;
        this.sound = sound;
        this.name = sound.m_7904_().m_135815_(); // the path only, as in Forge 47
    }

    public String getName() { return name; }

    public SoundInstance getOriginalSound() { return original; }

    public SoundInstance getSound() { return sound; }

    public void setSound(SoundInstance sound) { this.sound = sound; }
}
