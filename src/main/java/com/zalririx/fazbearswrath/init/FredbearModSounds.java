/*
 * Declares the mod's sound events in a deferred register for the fazbearswrath namespace, so they
 * are created when Forge fills the sound event registry. Each entry pairs a registry name with a
 * ResourceLocation whose path is the same string. Other code reaches a sound through the
 * RegistryObject returned here, as FlashlightItem does with FLASHLIGHT_TOGGLE. A holder resolves
 * only after registration has run, so get() belongs in game-time code, not in static initialisers.
 */
package com.zalririx.fazbearswrath.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FredbearModSounds {
    /**
     * This namespace must equal the one in every ResourceLocation below. The register then stores
     * each event under the same id that the event carries, fazbearswrath:<name>.
     */
    public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "fazbearswrath");

    /**
     * The SoundEvent's id is the key that a sounds.json entry in the fazbearswrath assets must use
     * for the event to have audio. Renaming the Java field is harmless, but changing either string
     * breaks that link. Each supplier builds its own ResourceLocation when it is called.
     */
    public static final RegistryObject<SoundEvent> DOING1 = REGISTRY.register("doing1", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "doing1")));
    public static final RegistryObject<SoundEvent> DOING2 = REGISTRY.register("doing2", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "doing2")));
    public static final RegistryObject<SoundEvent> DOING3 = REGISTRY.register("doing3", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "doing3")));
    public static final RegistryObject<SoundEvent> HIDING = REGISTRY.register("hiding", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "hiding")));
    public static final RegistryObject<SoundEvent> FLASH = REGISTRY.register("flash", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "flash")));
    public static final RegistryObject<SoundEvent> FLASHZAP = REGISTRY.register("flashzap", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "flashzap")));
    public static final RegistryObject<SoundEvent> SHAKE = REGISTRY.register("shake", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "shake")));
    public static final RegistryObject<SoundEvent> FLASHLIGHT_TOGGLE = REGISTRY.register("flashlight_toggle", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "flashlight_toggle")));
    public static final RegistryObject<SoundEvent> DREAD_RISER = REGISTRY.register("dread_riser", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "dread_riser")));
    /**
     * The four numbered step events are separate ids, so each one needs its own sounds.json entry
     * and its own field reference in calling code.
     */
    public static final RegistryObject<SoundEvent> STEP1 = REGISTRY.register("step1", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "step1")));
    public static final RegistryObject<SoundEvent> STEP2 = REGISTRY.register("step2", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "step2")));
    public static final RegistryObject<SoundEvent> STEP3 = REGISTRY.register("step3", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "step3")));
    public static final RegistryObject<SoundEvent> STEP4 = REGISTRY.register("step4", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "step4")));
    /**
     * MUSIC, CHASE_MUSIC and COMMERCIAL are ordinary events like the rest. Whether they stream or
     * loop is decided by the sounds.json and by the caller, not here.
     */
    public static final RegistryObject<SoundEvent> MUSIC = REGISTRY.register("music", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "music")));
    public static final RegistryObject<SoundEvent> SCREAMER = REGISTRY.register("screamer", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "screamer")));
    public static final RegistryObject<SoundEvent> LIGHT = REGISTRY.register("light", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "light")));
    public static final RegistryObject<SoundEvent> BREATHING = REGISTRY.register("breathing", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "breathing")));
    public static final RegistryObject<SoundEvent> LEFT_TO_RIGHT = REGISTRY.register("left_to_right", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "left_to_right")));
    public static final RegistryObject<SoundEvent> RIGHT_TO_LEFT = REGISTRY.register("right_to_left", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "right_to_left")));
    public static final RegistryObject<SoundEvent> LAUGH = REGISTRY.register("laugh", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "laugh")));
    public static final RegistryObject<SoundEvent> VENT = REGISTRY.register("vent", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "vent")));
    public static final RegistryObject<SoundEvent> MB2 = REGISTRY.register("mb2", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "mb2")));
    public static final RegistryObject<SoundEvent> CHASE_MUSIC = REGISTRY.register("chase_music", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "chase_music")));
    public static final RegistryObject<SoundEvent> COMMERCIAL = REGISTRY.register("commercial", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "commercial")));
    public static final RegistryObject<SoundEvent> NIGHTMARE_LAUGH = REGISTRY.register("nightmare_laugh", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "nightmare_laugh")));
    public static final RegistryObject<SoundEvent> HEARTBEAT = REGISTRY.register("heartbeat", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "heartbeat")));
    public static final RegistryObject<SoundEvent> SPOTTED = REGISTRY.register("spotted", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "spotted")));
    /**
     * Here the field name and the id differ: AHH_SCREAMER registers as ahhscreamer, without the
     * underscore. Any lookup by string id must use that spelling.
     */
    public static final RegistryObject<SoundEvent> AHH_SCREAMER = REGISTRY.register("ahhscreamer", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "ahhscreamer")));
    /**
     * The five game_ events are independent ids. Nothing in this class groups them, so callers
     * choose among them by field.
     */
    public static final RegistryObject<SoundEvent> GAME_AHEAD = REGISTRY.register("game_ahead", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "game_ahead")));
    public static final RegistryObject<SoundEvent> GAME_BEHIND = REGISTRY.register("game_behind", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "game_behind")));
    public static final RegistryObject<SoundEvent> GAME_LEFT = REGISTRY.register("game_left", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "game_left")));
    public static final RegistryObject<SoundEvent> GAME_RIGHT = REGISTRY.register("game_right", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "game_right")));
    public static final RegistryObject<SoundEvent> GAME_WRONG = REGISTRY.register("game_wrong", () -> SoundEvent.m_262824_(new ResourceLocation("fazbearswrath", "game_wrong")));
}
