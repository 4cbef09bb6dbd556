package com.zalririx.fazbearswrath.client;

import java.util.Set;

import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mutes non-essential sounds during the Curtain Call event for immersion.
 * Normally only this mod's sounds and a few essential vanilla sounds are allowed.
 * During the kill sequence, only the screamer and this mod's MASTER-source sounds are allowed.
 * During the chase, this mod's MASTER-source sounds, step sounds, and the screamer are allowed.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class CurtainCallSoundMuter {

    private static final Set<String> ALLOWED_VANILLA = Set.of(
        "minecraft:entity.generic.explode",
        "minecraft:block.anvil.land",
        "minecraft:entity.wither.break_block",
        "minecraft:entity.generic.big_fall",
        "minecraft:entity.lightning_bolt.thunder",
        "minecraft:entity.lightning_bolt.impact"
    );

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        // Outside the Curtain Call event this handler never changes a sound.
        if (!CurtainCallOverlay.isEventActive()) return;

        // getName() is only the sound's path, so the full namespaced id comes from the sound.
        String name = event.getSound() != null ? event.getSound().m_7904_().toString() : null;
        SoundSource source = event.getSound() != null ? event.getSound().m_8070_() : null;
        // A sound with a null name is always let through. Source is null when getSound() is null,
        // which never matches MASTER.
        if (name == null) return;

        // During kill sequence, allow the screamer and mod MASTER sounds only
        if (CurtainCallOverlay.isKillSequenceActive()) {
            // This is a substring match on the full id, so any namespace containing "ahhscreamer"
            // passes.
            if (name.contains("ahhscreamer")) return;
            // Allow mod sounds on the MASTER source
            if (source == SoundSource.MASTER && name.startsWith("fazbearswrath:")) return;
            // Setting the sound to null stops it from playing.
            event.setSound(null);
            return;
        }

        // During chase, allow mod MASTER sounds, screamer and step sounds
        if (CurtainCallOverlay.isChaseActive()) {
            // Allow mod sounds on the MASTER source
            if (source == SoundSource.MASTER && name.startsWith("fazbearswrath:")) return;
            // Allow screamer
            if (name.contains("ahhscreamer")) return;
            // Allow any step sound
            if (name.contains("step")) return;
            event.setSound(null);
            return;
        }

        // Normal mode: allow mod sounds and select vanilla sounds
        if (name.startsWith("fazbearswrath:")) return;
        // This is an exact match against the full namespaced id.
        if (ALLOWED_VANILLA.contains(name)) return;

        event.setSound(null);
    }
}
