// Stand-in for Minecraft 1.20.1 (stubs/): plays sounds by printing them, after PlaySoundEvent; ticks tickable ones.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJson;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    private final ResourceManager resources;
    private final Map<String, Map<String, Object>> soundsJson = new HashMap<>();
    private final List<TickableSoundInstance> tickables = new ArrayList<>();

    public SoundManager(ResourceManager resources) { this.resources = resources; }

    /** play: unknown sound events are skipped with a warning; PlaySoundEvent handlers may replace or mute the sound. */
    public void m_120367_(SoundInstance sound) {
        if (!sound.m_7767_()) return;
        ResourceLocation id = sound.m_7904_();
        if (!known(id)) {
            System.out.println("[client sound] unknown sound event: " + id);
            return;
        }
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance played = event.getSound();
        if (played == null) {
            System.out.println("[client sound muted] " + id);
            return;
        }
        System.out.println("[client sound] " + played.m_7904_());
        if (played instanceof TickableSoundInstance t && !tickables.contains(t)) tickables.add(t);
    }


    /** One client tick: ticks the playing tickable sounds and drops the stopped ones. */
    public void tick() {
        for (TickableSoundInstance t : new ArrayList<>(tickables)) {
            if (!t.m_7801_()) t.m_7788_();
            if (t.m_7801_()) {
                tickables.remove(t);
                System.out.println("[client sound] stopped " + t.m_7904_());
            }
        }
    }

    /** The host's own sounds exist; the mod's must be named in its assets/<ns>/sounds.json. */
    private boolean known(ResourceLocation id) {
        if (ResourceManager.isHost(id)) return true;
        Map<String, Object> defs = soundsJson.computeIfAbsent(id.m_135827_(), ns -> {
            ResourceLocation file = new ResourceLocation(ns, "sounds.json");
            if (!resources.exists(file)) return Map.of();
            try {
                return SimpleJson.object(resources.readJson(file), file.toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return defs.containsKey(id.m_135815_());
    }
}
