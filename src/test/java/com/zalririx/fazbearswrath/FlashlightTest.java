/*
 * Tests drive the game through console commands passed to run and check the log lines that
 * output() returns since its last call. startOutput holds the log from start-up. reset runs before
 * each test, and removePlacedBlocks after it clears every block that place recorded in the shared
 * placed list. summon returns the bear that one summon command added. tickHolding pins a bear's
 * position for one tick, so distance and beam checks see a fixed spot.
 */
package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.init.FredbearModItems;
import com.zalririx.fazbearswrath.item.FlashlightItem;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The flashlight: its toggle, its model, the light block ahead of the view, the flicker near a
 * Fredbear, the stun, and the cleanup. The player stands at spawn (eyes at 0.5, 65.62, 0.5) looking
 * south (yaw 0) unless a test turns it; Fredbears are put back at their spot before each tick, as
 * they would otherwise come for the player.
 */
class FlashlightTest extends GameTest {
    /**
     * The eyes are at z 0.5, so 2.5 blocks ahead is z 3.0. That falls in block z 3, and y 65 is
     * the block holding eye height 65.62.
     */
    private static final BlockPos AHEAD = new BlockPos(0, 65, 3); // 2.5 blocks ahead of the eyes
    private static final BlockPos LAMP = new BlockPos(5, 64, 5);  // a light source near the player

    private static ServerLevel level() { return game.player.m_284548_(); }
    private static ItemStack held() { return game.player.m_21205_(); }
    private static BlockState at(BlockPos pos) { return level().m_8055_(pos); }
    private static boolean lit(BlockPos pos) { return at(pos).m_60713_(Blocks.f_152480_); }
    /**
     * The list is static and shared by every test; removePlacedBlocks empties it after each one.
     */
    private static final List<BlockPos> placed = new ArrayList<>();

    /** Places a block for one test (removed after it). */
    private static void place(BlockPos pos, Block block) {
        level().m_7731_(pos, block.m_49966_(), 3);
        // Recording pos is what lets removePlacedBlocks set the block back after the test.
        placed.add(pos);
    }

    /** Spawn, looking south, the flashlight (given again after a death) selected and off, no Fredbear about. */
    @BeforeEach
    void reset() {
        // The isInstance filter also removes subclasses of FredBearEntity.
        level().entities.stream().filter(FredBearEntity.class::isInstance).forEach(Entity::m_146870_);
        run("tick"); // with no Fredbear about, a lit flashlight puts back what it dimmed
        if (held().m_41720_() != FredbearModItems.FLASHLIGHT.get()) run("give fazbearswrath:flashlight");
        run("select 0", "tp 0.5 64 0.5 0 0");
        // use toggles the flashlight, so it is sent only when the flashlight is on, which always
        // leaves it off.
        if (FlashlightItem.isOn(held())) run("use");
        // This tick lets the switched-off flashlight take its light block away before the test
        // starts. The output() call that follows drops the log of this setup.
        run("tick");
        output();
    }

    @AfterEach
    void removePlacedBlocks() {
        placed.forEach(p -> level().m_7731_(p, Blocks.f_50016_.m_49966_(), 3));
        placed.clear();
    }

    private static FredBearEntity summon() {
        // The snapshot makes the returned bear one that did not exist before the command.
        // orElseThrow fails the test if the command added none.
        Set<Entity> before = new HashSet<>(level().entities);
        run("/fazbear summon fredbear");
        return (FredBearEntity) level().entities.stream()
                .filter(e -> e instanceof FredBearEntity && !before.contains(e)).findFirst().orElseThrow();
    }

    /** One tick with the bear held at (x, 64, z). */
    private static void tickHolding(FredBearEntity bear, double x, double z) {
        // The position is set just before the tick, with yaw and pitch 0, so everything that tick
        // computes sees the bear at (x, 64, z).
        bear.m_7678_(x, 64, z, 0f, 0f);
        run("tick");
    }

    @Test
    void useTogglesTheTagWithItsSoundAndTheFlashlightStacksToOne() {
        run("use");
        assertTrue(held().m_41783_().m_128471_("FlashlightOn"));
        assertTrue(output().contains("[sound] fazbearswrath:flashlight_toggle at (0.5, 64.0, 0.5)"));
        run("use");
        assertFalse(held().m_41783_().m_128471_("FlashlightOn"));
        assertTrue(output().contains("[sound] fazbearswrath:flashlight_toggle"));

        List<Component> tooltip = new ArrayList<>();
        held().m_41720_().m_7373_(held(), level(), tooltip, TooltipFlag.f_256752_);
        assertEquals("Right click to switch it on or off. Its light stuns a Fredbear.", tooltip.get(0).getString());

        // Together with the flashlight from reset, these two gives make three. Counting three
        // separate slots shows that the flashlights did not merge into one stack.
        run("give fazbearswrath:flashlight", "give fazbearswrath:flashlight");
        int stacks = 0;
        for (int i = 0; i < game.player.m_150109_().m_6643_(); i++)
            if (game.player.m_150109_().m_8020_(i).m_41720_() == FredbearModItems.FLASHLIGHT.get()) stacks++;
        assertEquals(3, stacks);
    }

    @Test
    void theOnPropertyFollowsTheTagAndEveryItemModelResolves() throws Exception {
        ClampedItemPropertyFunction on = ItemProperties.m_117829_(FredbearModItems.FLASHLIGHT.get(), new ResourceLocation("fazbearswrath", "on"));
        // The property reads 0 while the tag is off and 1 after a single use.
        assertEquals(0f, on.m_142187_(held(), game.client.f_91073_, game.player, 0));
        run("use");
        assertEquals(1f, on.m_142187_(held(), game.client.f_91073_, game.player, 0));
        assertFalse(startOutput.contains("[error] missing model"), "item/flashlight_on is registered and present");

        // Every registered item has its model; the mod's textures, override models and predicates exist.
        Matcher items = Pattern.compile("\\[registry\\] minecraft:item fazbearswrath:(\\w+)").matcher(startOutput);
        // Counts each item that the start-up registry log lists under the mod namespace. Exactly
        // six must have model files.
        int models = 0;
        while (items.find()) {
            String json = resource("models/item/" + items.group(1) + ".json");
            // Picks "layerN" and "model" keys whose value is in the mod namespace. A model
            // reference must exist as JSON under models. A layer reference must load as a PNG
            // under textures, so "layer0": "fazbearswrath:item/x" checks textures/item/x.png.
            Matcher ref = Pattern.compile("\"(layer\\d|model)\"\\s*:\\s*\"fazbearswrath:([^\"]+)\"").matcher(json);
            while (ref.find()) {
                if (ref.group(1).equals("model")) resource("models/" + ref.group(2) + ".json");
                else try (InputStream png = FlashlightTest.class.getResourceAsStream("/assets/fazbearswrath/textures/" + ref.group(2) + ".png")) {
                    assertNotNull(ImageIO.read(png), ref.group(2));
                }
            }
            // Only the first key of each predicate object is read, and it is looked up as a
            // property of the flashlight, whichever item's model is being scanned.
            Matcher predicate = Pattern.compile("\"predicate\"\\s*:\\s*\\{\\s*\"([^\"]+)\"").matcher(json);
            while (predicate.find())
                assertNotNull(ItemProperties.m_117829_(FredbearModItems.FLASHLIGHT.get(), new ResourceLocation(predicate.group(1))));
            models++;
        }
        assertEquals(6, models);
        assertTrue(resource("models/item/flashlight.json").contains("\"fazbearswrath:item/flashlight_on\""));
    }

    private static String resource(String path) throws Exception {
        // A missing resource fails the test with its path as the message; a resource that exists
        // is read as UTF-8 text.
        try (InputStream in = FlashlightTest.class.getResourceAsStream("/assets/fazbearswrath/" + path)) {
            assertNotNull(in, path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void theLightBlockFollowsTheViewAndGoesWhenSwitchedOff() {
        run("use", "tick");
        assertTrue(lit(AHEAD));
        // Facing west, 2.5 blocks along -x from eye x 0.5 lands at x -2.0, which is block -2. The
        // old spot at AHEAD must then be empty.
        run("look 90 0", "tick"); // west
        assertTrue(lit(new BlockPos(-2, 65, 0)));
        assertTrue(at(AHEAD).m_60795_());
        assertTrue(output().contains("[light] minecraft:light[level=15] at BlockPos{x=-2, y=65, z=0}"));
        run("use", "tick");
        assertTrue(at(new BlockPos(-2, 65, 0)).m_60795_());
    }

    @Test
    void theLightStopsOneBlockShortOfAWallAndNeverTakesABlocksPlace() {
        BlockPos wall = new BlockPos(0, 65, 5), close = new BlockPos(0, 65, 1);
        // With stone at z 5, the light is expected at z 4, the last free block before the stone.
        // AHEAD at z 3 stays empty.
        place(wall, Blocks.f_50069_);
        run("use", "tick");
        assertTrue(lit(new BlockPos(0, 65, 4)));
        assertTrue(at(AHEAD).m_60795_());

        place(close, Blocks.f_50069_); // half a block from the eyes: the light would go into it
        run("tick");
        assertTrue(at(close).m_60713_(Blocks.f_50069_));
        // After stone is placed at z 1, the light at z 4 goes too, so no light is placed beyond
        // the nearby block.
        assertTrue(at(new BlockPos(0, 65, 4)).m_60795_());
    }

    @Test
    void aFredbearNearbyFlickersTheBeamDimsLightsAndPlaysTheChaseMusicUntilItIsGone() {
        place(LAMP, Blocks.f_50141_);
        FredBearEntity bear = summon();
        run("use");
        boolean lampOut = false, lampBack = false, beamOut = false, beamOn = false, music = false;
        // 401 ticks is enough to include at least one game time that is a multiple of 400, where
        // the music check runs. The loop stops early once all four observations are seen.
        for (int i = 0; i < 401 && !(lampBack && beamOut && beamOn && music); i++) {
            tickHolding(bear, 0.5, -25.5); // behind the player, 26 blocks away
            boolean lamp = at(LAMP).m_60713_(Blocks.f_50141_);
            lampOut |= !lamp;
            lampBack |= lampOut && lamp;
            beamOut |= !lit(AHEAD);
            beamOn |= lit(AHEAD);
            // output() is called only on ticks where the game time is a multiple of 400. The log
            // it returns then covers every tick since the last read.
            music |= level().m_46467_() % 400 == 0 && output().contains("[sound] fazbearswrath:chase_music");
        }
        assertTrue(lampOut && lampBack && beamOut && beamOn && music);

        // Out of range: the lamp is back at the next tick and stays, the beam steady, no music.
        while (at(LAMP).m_60713_(Blocks.f_50141_)) tickHolding(bear, 0.5, -25.5);
        // The loop above ends on a tick where the lamp is dimmed. This step moves the bear 41
        // blocks away, and the following loop needs the lamp restored and the beam lit on every
        // one of 401 ticks.
        tickHolding(bear, 0.5, -40.5);
        output();
        for (int i = 0; i < 401; i++) {
            assertTrue(at(LAMP).m_60713_(Blocks.f_50141_) && lit(AHEAD));
            tickHolding(bear, 0.5, -40.5);
        }
        assertFalse(output().contains("chase_music"));
    }

    @Test
    void aFredbearHeldInTheBeamIsStunnedAndThePlayerFeelsIt() {
        FredBearEntity bear = summon();
        run("use");
        // The bear is held 20 blocks straight ahead on the beam's axis, with at most 100 ticks
        // allowed for the stun.
        for (int i = 0; i < 100 && !bear.isStunned(); i++) tickHolding(bear, 0.5, 20.5);
        assertTrue(bear.isStunned());
        String out = output();
        assertTrue(out.contains("procedure flash"), out);
        assertTrue(out.contains("[sound] fazbearswrath:flash at"), out);
        assertTrue(out.contains("[action bar] Faster..."), out);
        assertTrue(game.player.m_21023_(MobEffects.f_19604_));
    }

    @Test
    void theBeamExposesOnlyTheVisibleFredbearNearestItsMiddle() {
        // Four stacked blocks at z 10, from y 64 to 67, block the line from the eyes to the bear
        // at x 0.5.
        List<BlockPos> wall = List.of(new BlockPos(0, 64, 10), new BlockPos(0, 65, 10), new BlockPos(0, 66, 10), new BlockPos(0, 67, 10));
        wall.forEach(p -> place(p, Blocks.f_50069_));
        FredBearEntity hidden = summon(), nearest = summon(), aside = summon();
        run("use");
        for (int i = 0; i < 100 && !nearest.isStunned(); i++) {
            hidden.m_7678_(0.5, 64, 20.5, 0f, 0f);  // dead centre, behind the wall
            aside.m_7678_(4.0, 64, 20.5, 0f, 0f);   // inside the beam, farther from its middle
            // nearest sits 2 blocks off the axis and aside sits 3.5 off, both 20 blocks ahead.
            // Only the closer one may be stunned, and hidden must not be stunned even though it is
            // dead centre.
            tickHolding(nearest, 2.5, 20.5);
        }
        assertTrue(nearest.isStunned());
        assertFalse(hidden.isStunned() || aside.isStunned());
    }

    @Test
    void logoutDeathAndStopPutBackTheDimmedLightsAndTakeTheBeam() {
        for (String leave : List.of("logout", "kill", "stop")) {
            // @BeforeEach runs once per test method, so each of the three rounds calls reset
            // itself.
            reset();
            place(LAMP, Blocks.f_50141_);
            FredBearEntity bear = summon();
            run("use");
            // The loop waits for a tick where the beam is lit and the lamp is dimmed, so the leave
            // command starts from that state.
            for (int i = 0; i < 400 && !(lit(AHEAD) && at(LAMP).m_60795_()); i++) tickHolding(bear, 0.5, -25.5);
            assertTrue(lit(AHEAD) && at(LAMP).m_60795_());
            run(leave);
            assertTrue(at(AHEAD).m_60795_(), leave);
            assertTrue(at(LAMP).m_60713_(Blocks.f_50141_), leave);
            // Logging back in restores the player for the next round and for later tests.
            run("login");
        }
    }

    @Test
    void theFlickerSparesBlockEntitiesAndPutsBackWhatItDimmedWhenTheBeamGoesOffOrIntoTheLevelItCameFrom() {
        BlockPos campfire = new BlockPos(-5, 64, 5);
        ServerLevel overworld = level();
        // The office level is looked up by the key fazbearswrath:office.
        ServerLevel office = game.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("fazbearswrath", "office")));
        // The three ways the beam goes off. Only "a dimension change" is not a console command; it
        // is told apart by its "a " prefix.
        for (String off : List.of("use", "select 1", "a dimension change")) {
            reset();
            place(LAMP, Blocks.f_50141_);
            place(campfire, Blocks.f_50683_);
            // The office's block at LAMP is recorded first, to show that the cleanup leaves the
            // office unchanged.
            BlockState officeLamp = office.m_8055_(LAMP);
            FredBearEntity bear = summon();
            run("use");
            for (int i = 0; i < 400 && !(lit(AHEAD) && at(LAMP).m_60795_()); i++) tickHolding(bear, 0.5, -25.5);
            assertTrue(lit(AHEAD) && at(LAMP).m_60795_());
            assertTrue(at(campfire).m_60713_(Blocks.f_50683_), "a block entity's light is left burning");
            if (off.startsWith("a ")) game.player.m_8999_(office, 0.5, 64, 0.5, 0f, 0f);
            else run(off);
            run("tick");
            assertTrue(overworld.m_8055_(LAMP).m_60713_(Blocks.f_50141_), off);
            assertTrue(overworld.m_8055_(AHEAD).m_60795_(), off);
            assertEquals(officeLamp, office.m_8055_(LAMP), off);
            // Returning to the overworld makes the next round, and reset, run there.
            game.player.m_8999_(overworld, 0.5, 64, 0.5, 0f, 0f);
        }
    }

    @Test
    void theOfficeTeleportTakesTheBeamOutOfTheOverworld() {
        ServerLevel overworld = level();
        run("use", "tick");
        assertTrue(lit(AHEAD));
        // The office event moves the player. After a relog, a turn to face north and a tick, the
        // overworld block at AHEAD must be empty.
        run("/fazbear officeevent", "tick", "logout", "login", "look 180 0", "tick");
        assertTrue(overworld.m_8055_(AHEAD).m_60795_());
    }

    @Test
    void theFlashlightRestsDuringThePlayAndOfficeEvents() {
        run("use", "tick");
        for (String event : List.of("/fazbear playevent", "/fazbear officeevent")) {
            output();
            // Twenty ticks after facing west, the log must show that the event started and that no
            // light block was placed.
            run(event, "look 90 0", "tick 20");
            String out = output();
            assertTrue(out.contains("started for Dev"), out);
            assertFalse(out.contains("[light] minecraft:light"), out);
            // The relog and teleport to spawn give the next event a clean start.
            run("logout", "login", "tp 0.5 64 0.5 0 0", "tick");
        }
    }
}
