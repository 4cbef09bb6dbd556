/*
 * Checks the client side of the Fredbears. It drives the shared GameTest game with console
 * commands, then reads back the rendered frame, the printed client sounds and packets, the local
 * player's view and movement, and the tooltip and tab lines. A listener added once before all
 * tests keeps the latest HeartbeatSound, and pitch() reads a private field from it. Before each
 * test every non-player entity is discarded and 60 ticks pass, so overlays and stuns from earlier
 * tests have run out. summon and tickUntil then stage each case, and red and green sample one
 * channel of a frame pixel to compare against WORLD.
 */
package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalririx.fazbearswrath.client.HeartbeatSound;
import com.zalririx.fazbearswrath.init.FredbearModEntities;

import java.lang.reflect.Field;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client side of the Fredbears: overlays, stun, heartbeat, renderers, client copies, tooltips, tab. */
class FredbearClientTest extends GameTest {
    /**
     * The ten entity types that the rendering test spawns and copies to the client, one after
     * another.
     */
    private static final List<RegistryObject<? extends EntityType<?>>> TYPES = List.of(FredbearModEntities.FRED_BEAR,
            FredbearModEntities.FAKE_FRED_BEAR, FredbearModEntities.HOLLOW_FREDBEAR, FredbearModEntities.ECHO_FREDBEAR,
            FredbearModEntities.GOLDEN_FREDBEAR, FredbearModEntities.OFFICE_FREDBEAR, FredbearModEntities.WATCHER_FREDBEAR,
            FredbearModEntities.FREDBEAR_THUMBHAIL_1, FredbearModEntities.FREDBEAR_THUMBHAIL_2, FredbearModEntities.STUNNED_FREDBEAR);
    /**
     * Checks compare a single channel against this value, so an equal pixel means no overlay was
     * drawn over the world there.
     */
    private static final int WORLD = 0x2B; // grey of the undrawn world in a HUD frame
    /**
     * Written by the listener and shared across tests, so it holds the last heartbeat played and
     * stays null until one plays.
     */
    private static HeartbeatSound heartbeat;

    /** An ear for the heartbeat. */
    @BeforeAll
    static void listenForTheHeartbeat() {
        // Registered once on the global bus; each later HeartbeatSound replaces the stored one.
        MinecraftForge.EVENT_BUS.addListener((PlaySoundEvent e) -> {
            if (e.getSound() instanceof HeartbeatSound h) heartbeat = h;
        });
    }

    /** Each test starts with no Fredbear left and every overlay and stun run out. */
    @BeforeEach
    void calm() {
        // Players are kept so the test player survives; output() then throws away what the 60
        // ticks printed, so each test starts with empty output.
        for (Entity e : level().entities) if (!(e instanceof Player)) e.m_146870_();
        run("tick 60");
        output();
    }

    private static ServerLevel level() { return game.player.m_284548_(); }

    private static Entity summon(String type) {
        // A snapshot taken before the command, so the spawned entity is the first one not in it;
        // throws if the command spawned nothing.
        Set<Entity> before = new HashSet<>(level().entities);
        run("/fazbear summon " + type);
        return level().entities.stream().filter(e -> !before.contains(e)).findFirst().orElseThrow();
    }

    /** Ticks one at a time until the console prints the text; returns everything printed. */
    private static String tickUntil(String text, int max) {
        StringBuilder seen = new StringBuilder();
        // Stops on the first tick whose output holds the text, so the caller's next ticks follow
        // right after it; the test fails if max ticks pass without it.
        for (int i = 0; i < max && seen.indexOf(text) < 0; i++) {
            run("tick");
            seen.append(output());
        }
        assertTrue(seen.indexOf(text) >= 0, "no " + text + " in " + max + " ticks");
        return seen.toString();
    }

    /**
     * Shifts the packed ARGB pixel and masks it to 0..255, so red of 0xFF2B2B2B is 0x2B, which
     * equals WORLD.
     */
    private static int red(int x, int y) { return game.client.getFrame().getRGB(x, y) >> 16 & 0xFF; }
    private static int green(int x, int y) { return game.client.getFrame().getRGB(x, y) >> 8 & 0xFF; }

    private static float pitch(AbstractSoundInstance sound) throws ReflectiveOperationException {
        // The private float f_119574_ of the sound instance, read by reflection, is what these
        // tests compare as the heartbeat's pitch.
        Field f = AbstractSoundInstance.class.getDeclaredField("f_119574_");
        f.setAccessible(true);
        return f.getFloat(sound);
    }

    @Test
    void nearingChaserDarkensTheEdgesQuickensTheHeartbeatAndIsSpotted() throws Exception {
        Entity bear = summon("fredbear");
        // The player moves 60 blocks along x from the bear, keeping its height and z.
        run("tp " + (bear.m_20185_() + 60) + " " + bear.m_20186_() + " " + bear.m_20189_());
        output();
        run("tick 29"); // a chaser's first 30 ticks are let pass
        assertFalse(output().contains("heartbeat"));
        assertEquals(WORLD, green(2, 2));
        run("tick");
        assertTrue(output().contains("[client sound] fazbearswrath:heartbeat"));
        // The pitch with the bear 60 blocks away, kept to compare once the bear has come closer.
        float far = pitch(heartbeat);
        run("tick 5");
        assertTrue(green(240, 100) < WORLD, "the vignette darkens the view");
        // Turning chaseVignette off clears the darkening on the very next tick; it is turned back
        // on for the rest of the test.
        setConfig("chaseVignette", false);
        run("tick");
        assertEquals(WORLD, green(240, 100), "no vignette while chaseVignette is off");
        setConfig("chaseVignette", true);

        String spotted = tickUntil("[packet] SpottedPacket -> client", 60);
        assertTrue(spotted.contains("[client sound] fazbearswrath:spotted"));
        // Near the top edge the red channel must exceed green by more than 20 once the player has
        // been spotted.
        assertTrue(red(240, 5) > green(240, 5) + 20, "red pulse at the edge");
        assertTrue(pitch(heartbeat) > far + 0.2f);
    }

    @Test
    void hitShowsTheScreamerAndFreezesViewAndMovementUntilDeath() {
        Entity bear = summon("fredbear");
        // The player stands 4 blocks from the bear with yaw 30 and pitch 10, the values the frozen
        // view is later checked against.
        run("tp " + (bear.m_20185_() + 4) + " " + bear.m_20186_() + " " + bear.m_20189_() + " 30 10");
        tickUntil("[packet] ScreamerPacket -> client", 60);
        assertTrue(green(240, 100) > 200, "screamer over the screen");

        // While stunned, the player tries to turn to yaw 90 and pitch 45 and to walk forward.
        run("look 90 45", "key W", "tick");
        // Yaw stays 30 on the client player, pitch stays 10 on the server player, and the forward
        // input reads 0.
        assertEquals(30f, game.client.f_91074_.m_146908_());
        assertEquals(10f, game.player.m_146909_());
        assertEquals(0f, game.client.f_91074_.f_108618_.f_108567_);
        assertTrue(game.client.scroll(1), "hotbar scroll refused");

        tickUntil("respawned", 20); // the stun ends with the player's death
        // After the respawn the same look and key input work again: 20 ticks later the yaw has
        // reached 90 and forward input reads 1.
        run("look 90 45", "key W", "tick 20");
        assertEquals(90f, game.player.m_146908_());
        run("key W", "tick");
        assertEquals(1f, game.client.f_91074_.f_108618_.f_108567_);
        assertEquals(WORLD, green(240, 100), "screamer gone");
    }

    @Test
    void goldenFredbearBringsNoVignetteNorHeartbeat() {
        // Created and added directly rather than through the summon command, 60 blocks off along
        // x.
        Entity golden = FredbearModEntities.GOLDEN_FREDBEAR.get().m_20615_(level());
        golden.m_7678_(game.player.m_20185_() + 60, game.player.m_20186_(), game.player.m_20189_(), 0f, 0f);
        level().m_7967_(golden);
        run("tick 40"); // past the 30 ticks a chaser is let pass, before it spots the player
        assertFalse(output().contains("heartbeat"));
        assertEquals(WORLD, green(2, 2));
    }

    @Test
    void everyTypeIsRenderedFromItsModelAnimationAndTextureAndBuiltOnTheClientAsItself() {
        // Each type is spawned 30 blocks away, its spawn packet is applied to the client level,
        // and the client copy must have the same type.
        for (RegistryObject<? extends EntityType<?>> type : TYPES) {
            Entity e = type.get().m_20615_(level());
            e.m_7678_(game.player.m_20185_() + 30, game.player.m_20186_(), game.player.m_20189_(), 0f, 0f);
            level().m_7967_(e);
            Entity copy = ((PlayMessages.SpawnEntity) e.m_5654_()).spawnOn(game.client.f_91073_);
            assertEquals(type.get(), copy.m_6095_());
        }
        run("tick 2"); // a type without a renderer, or a missing model, texture or animation, fails here
    }

    /** Gives the item and selects its hotbar slot. */
    private static void hold(String id) {
        // Checks the first 9 inventory slots by the item's string form; if several hold the item,
        // the last match ends up selected.
        run("give " + id);
        for (int i = 0; i < 9; i++)
            if (game.player.m_150109_().m_8020_(i).m_41720_().toString().equals(id)) run("select " + i);
    }

    @Test
    void fredbearItemsShowTheirLineAndAGoldBorderAndFillTheTabInOrder() {
        // The four spawn eggs share the ending of one tooltip line and the gold border from
        // FFE2B04A to FF6B4A24.
        for (String egg : List.of("fred_bear", "fredbearthumbhail_1", "fredbearthumbhail_2", "stunned_fredbear")) {
            hold("fazbearswrath:" + egg + "_spawn_egg");
            run("tooltip");
            assertTrue(output().contains(" Spawn Egg | Spawns a Fredbear. | border FFE2B04A -> FF6B4A24"), egg);
        }
        hold("fazbearswrath:flashlight");
        run("tooltip");
        assertTrue(output().contains("[tooltip] Flashlight | Right click to switch it on or off. Its light stuns a Fredbear. | border FFE2B04A -> FF6B4A24"));
        // The tab icon item has its own tooltip with a different border.
        hold("fazbearswrath:tab_icon");
        run("tooltip");
        assertTrue(output().contains("[tooltip] Fredbear | border 505000FF -> 5028007F"));

        // The expected text ends in a newline, so the tab holds exactly the flashlight and three
        // eggs in this order, without the fred_bear egg.
        run("tabs");
        assertTrue(output().contains("[tab] fazbearswrath:fazbearswrath_tab \"Fredbears\" icon fazbearswrath:tab_icon: Flashlight (fazbearswrath:flashlight), "
                + "Waving Fredbear Spawn Egg (fazbearswrath:fredbearthumbhail_1_spawn_egg), Standing Fredbear Spawn Egg "
                + "(fazbearswrath:fredbearthumbhail_2_spawn_egg), Stunned Fredbear Spawn Egg (fazbearswrath:stunned_fredbear_spawn_egg)\n"));
    }
}
