/*
 * Plays the Play event end to end through GameTest's shared game: start() runs the command,
 * toYourTurn() ticks while collecting the cued directions until the input window opens, and
 * flash() turns and clicks for each cue. The tests then assert on the printed cues, the arena
 * blocks, the hidden bear and the player's state. The static facing and window fields carry state
 * between these helpers, so flash() gives correct turns only after start() has reset facing.
 * Blocks are snapshotted with arena() before an event and compared with assertArenaBack() after
 * it, and endAnyEvent() kills any event still running once each test ends.
 */
package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.zalririx.fazbearswrath.client.PlayEventOverlay;
import com.zalririx.fazbearswrath.entity.GoldenFredbearEntity;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.item.FlashlightItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Play event, driven as a player plays it: the command, ticks, LEFT/RIGHT presses and `use` clicks. */
class PlayEventTest extends GameTest {
    /**
     * Index i is the direction i quarter turns to the right of where the event began; the win test
     * checks this as i * 90 degrees added to the starting yaw.
     */
    private static final String[] DIRS = {"ahead", "right", "behind", "left"};
    /**
     * Matches one direction sound line; group 1 is the direction word, which toYourTurn() turns
     * into its DIRS index.
     */
    private static final Pattern CUE = Pattern.compile("\\[sound\\] fazbearswrath:game_(ahead|right|behind|left)");
    /** The direction the client faces, counted as the overlay counts it (reset by each START). */
    private static int facing;
    /** The input window that the last YOUR_TURN gave, in ticks. */
    private static int window;

    private static ServerLevel level() { return game.player.m_284548_(); }

    private static void start() {
        // Earlier output is read first so that the START check sees only this command's cues;
        // facing goes back to 0 because the overlay counts from 0 again at START.
        output();
        run("/fazbear playevent");
        assertTrue(output().contains("cue=START"));
        facing = 0;
    }

    /** Ticks until YOUR_TURN and returns the directions cued since the stage began. */
    private static List<Integer> toYourTurn() {
        // Cues gathered over at most 400 ticks; a LISTEN line restarts the list, because a
        // replayed stage cues its whole sequence again and only that sequence must be flashed.
        List<Integer> cues = new ArrayList<>();
        for (int t = 0; t < 400; t++) {
            run("tick");
            String out = output();
            if (out.contains("cue=LISTEN")) cues.clear();
            Matcher m = CUE.matcher(out);
            while (m.find()) cues.add(List.of(DIRS).indexOf(m.group(1)));
            Matcher turn = Pattern.compile("cue=YOUR_TURN payload=(\\d+)").matcher(out);
            if (turn.find()) {
                // The YOUR_TURN payload is the input window in ticks, kept in window for the
                // timeout test.
                window = Integer.parseInt(turn.group(1));
                return cues;
            }
        }
        // fail throws, so this return only satisfies the compiler through fail's generic return
        // type.
        return fail("no YOUR_TURN");
    }

    /** Turns to the direction one arrow press at a time (a free tick between presses) and clicks; returns the output. */
    private static String flash(int dir) {
        // Quarter turns to the right, 0 to 3; three right turns are made as one LEFT press
        // instead. For example, facing 1 and dir 0 gives floorMod(-1, 4) = 3, so one LEFT press;
        // facing 0 and dir 2 gives two RIGHT presses.
        int turns = Math.floorMod(dir - facing, 4);
        for (int i = 0; i < (turns == 3 ? 1 : turns); i++) run(turns == 3 ? "key LEFT" : "key RIGHT", "tick", "tick");
        // facing is set to the target without reading the client, so it stays correct only while
        // every turn goes through this method.
        facing = dir;
        // Output from the turns is dropped so that the returned text belongs to the click alone.
        output();
        run("use");
        return output();
    }

    private static GoldenFredbearEntity bear() {
        // The first GoldenFredbearEntity that carries PLAY_EVENT_TAG and for which m_213877_ is
        // false, or null when the event has none left.
        return (GoldenFredbearEntity) level().entities.stream()
                .filter(e -> e instanceof GoldenFredbearEntity && !e.m_213877_() && e.m_19880_().contains(GoldenFredbearEntity.PLAY_EVENT_TAG))
                .findFirst().orElse(null);
    }

    private static Map<BlockPos, BlockState> arena(BlockPos feet) {
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        // Snapshot of a 9 by 9 square, from one block below the feet to three above: 9 * 9 * 5 =
        // 405 positions, covering the floor and the walls four blocks out.
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++)
                for (int dy = -1; dy <= 3; dy++) blocks.put(feet.m_7918_(dx, dy, dz), level().m_8055_(feet.m_7918_(dx, dy, dz)));
        return blocks;
    }

    private static void assertArenaBack(Map<BlockPos, BlockState> before) {
        // Every snapshot position must hold the same state as before; the message names the block
        // that differs.
        before.forEach((pos, state) -> assertEquals(state, level().m_8055_(pos), "block at " + pos));
    }

    /** A failed test must not leave its event running into the next one. */
    @AfterEach
    void endAnyEvent() {
        // login comes first because a test can end logged out; the kill only runs while an event
        // is still active for this player.
        run("login");
        if (PlayEventManager.isActive(game.player.m_20148_())) run("kill");
        run("tick");
    }

    @Test
    void wonRunRevealsTheBearWhereEachCorrectFlashPointsAndGivesTheArenaBack() throws Exception {
        // Two stages mean cue lists of 3 and then 4 directions, stage + 2, as asserted below.
        setConfig("playStages", 2);
        setConfig("playMaxMistakes", 3);
        BlockPos feet = game.player.m_20183_();
        level().m_7731_(feet.m_7918_(2, 1, 2), Blocks.f_50069_.m_49966_(), 3); // cleared inside the arena
        level().m_7731_(feet.m_7918_(1, -1, 1), Blocks.f_50016_.m_49966_(), 3); // a hole in the floor
        BlockPos chest = feet.m_7918_(-4, 0, 1);
        level().m_7731_(chest, Blocks.f_50087_.m_49966_(), 3); // in the wall, but its items could not be put back
        // The snapshot is taken after these edits, so the state at the end must match the edited
        // world, chest included.
        Map<BlockPos, BlockState> before = arena(feet);
        // The yaw before the event is the reference against which the bear's positions are
        // checked.
        float baseYaw = game.player.m_146908_();
        // Slot 3 is selected so that the end can check the same slot is selected again after the
        // flashlight was put in the hand.
        run("select 3");
        start();
        assertTrue(level().m_8055_(feet.m_7918_(4, 0, 0)).m_60713_(Blocks.f_50375_));
        assertTrue(level().m_8055_(feet.m_7918_(2, 1, 2)).m_60795_());
        assertFalse(level().m_8055_(feet.m_7918_(1, -1, 1)).m_60795_());
        assertTrue(level().m_8055_(chest).m_60713_(Blocks.f_50087_), "left standing");
        assertTrue(game.player.m_21205_().m_41720_() instanceof FlashlightItem);
        assertFalse(game.player.m_20145_()); // hidden only while someone watches from its place
        GoldenFredbearEntity bear = bear();
        assertTrue(bear.m_20145_());

        String out = "";
        for (int stage = 1; stage <= 2; stage++) {
            List<Integer> cues = toYourTurn();
            assertEquals(stage + 2, cues.size());
            if (stage == 1) { // the timer bar, full, in the input window; the hotbar faded out
                int w = game.client.getFrame().getWidth(), h = game.client.getFrame().getHeight();
                assertEquals(0xFFF0F0F0, game.client.getFrame().getRGB(w / 2 + 50, h - 38));
                assertEquals(0xFF2B2B2B, game.client.getFrame().getRGB(w / 2 + 80, h - 3));
                assertTrue(game.player.m_21023_(MobEffects.f_19610_));
            }
            for (int i = 0; i < cues.size(); i++) {
                out = flash(cues.get(i));
                assertTrue(out.contains("facingIndex=" + cues.get(i)) && out.contains("cue=CORRECT"), out);
                // The last correct flash of the last stage wins and removes the bear, so the
                // reveal checks stop there.
                if (stage == 2 && i == cues.size() - 1) break;
                assertTrue(bear.m_6084_() && !bear.m_20145_(), "revealed");
                // The bear stands 3 blocks out along the cued direction: x = px - sin(yaw) * 3 and
                // z = pz + cos(yaw) * 3. With a starting yaw of 0, cue 0 puts it 3 blocks toward
                // +z and cue 1 (yaw 90) puts it 3 blocks toward -x.
                double rad = Math.toRadians(baseYaw + cues.get(i) * 90.0);
                assertEquals(game.player.m_20185_() - Math.sin(rad) * 3.0, bear.m_20185_(), 1e-6);
                assertEquals(game.player.m_20189_() + Math.cos(rad) * 3.0, bear.m_20189_(), 1e-6);
                // inside the walls, lit at the player's eye height (its own eyes are in the roof)
                BlockPos light = BlockPos.m_274561_(bear.m_20185_(), game.player.m_20188_(), bear.m_20189_());
                assertTrue(level().m_8055_(light).m_60713_(Blocks.f_152480_), level().m_8055_(light).toString());
                // Within 20 ticks the reveal ends: the bear is hidden again and its light is gone.
                run("tick 20");
                assertTrue(bear.m_20145_(), "hidden again");
                assertFalse(level().m_8055_(light).m_60713_(Blocks.f_152480_));
            }
        }
        // out still holds the output of the last flash, which carries the laugh and the win.
        assertTrue(out.contains("fazbearswrath:laugh") && out.contains("cue=WIN"), out);
        assertNull(bear());
        assertArenaBack(before);
        // END follows WIN within 100 ticks; after it, the overlay is off, the selected slot is
        // back and the effect from the input window is gone.
        run("tick 100");
        assertTrue(output().contains("cue=END"));
        assertFalse(PlayEventOverlay.isActive());
        assertEquals(3, game.player.m_150109_().f_35977_);
        assertFalse(game.player.m_21023_(MobEffects.f_19610_));
        // The slot and the chest are reset for later tests, which share this world.
        run("select 0");
        level().m_7731_(chest, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void lostRunReplaysTheStageAfterEachMistakeAndKillsThePlayer() throws Exception {
        // Two mistakes end the run, so the second wrong flash below loses.
        setConfig("playMaxMistakes", 2);
        Map<BlockPos, BlockState> before = arena(game.player.m_20183_());
        start();
        // Adding 1 here, and 2 below, mod 4 always gives a direction other than the first cue, so
        // the flash is wrong. WRONG payload 1 counts the mistakes, and LISTEN payload 1 shows
        // stage 1 playing again.
        String out = flash((toYourTurn().get(0) + 1) % 4);
        assertTrue(out.contains("cue=WRONG payload=1") && out.contains("cue=LISTEN payload=1"), out);
        assertFalse(out.contains("cue=LOSE"));
        out = flash((toYourTurn().get(0) + 2) % 4);
        assertTrue(out.contains("cue=WRONG payload=2") && out.contains("StunPacket") && out.contains("ScreamerPacket")
                && out.contains("cue=LOSE") && out.contains("cue=END"), out);
        assertNull(bear());
        assertArenaBack(before);
        // Death comes exactly 30 ticks after the loss: not after 29 ticks, but on the next one.
        run("tick 29");
        assertFalse(output().contains("[death]"));
        run("tick");
        assertTrue(output().contains("[death] Dev died"));
    }

    @Test
    void timeoutIsAMistakeThatReplaysTheSameStageAndClicksOutsideTheWindowAreIgnored() throws Exception {
        setConfig("playStages", 3);
        setConfig("playMaxMistakes", 3);
        start();
        // Flashing every cue clears stage 1, so the next sequence cued is stage 2 with 4
        // directions.
        for (int cue : toYourTurn()) flash(cue);
        run("use");
        assertFalse(output().contains("PlayInputPacket"), "a click while the cues play sends nothing");
        List<Integer> cues = toYourTurn();
        flash(cues.get(0));
        // One right flash and then a wrong one give mistake 1, and LISTEN payload 2 shows the same
        // stage replayed rather than a return to stage 1.
        String out = flash((cues.get(1) + 1) % 4);
        assertTrue(out.contains("cue=WRONG payload=1") && out.contains("cue=LISTEN payload=2"), out);

        toYourTurn();
        // Stage 2 has 4 cues, and its window is checked as 200 + 4 * 50 = 400 ticks.
        assertEquals(200 + 4 * 50, window);
        // One tick short of the window is no mistake; the tick that reaches it is, counted as
        // mistake 2, with stage 2 cued again.
        run("tick " + (window - 1));
        assertFalse(output().contains("cue=WRONG"));
        run("tick");
        out = output();
        assertTrue(out.contains("cue=WRONG payload=2") && out.contains("cue=LISTEN payload=2"), out);
    }

    @Test
    void mobAttacksAndTossesAreCancelledUntilDeathEndsTheEvent() {
        // The mob is the damage source for the hurt checks and the target for the targeting check.
        Mob mob = FredbearModEntities.FREDBEAR_THUMBHAIL_1.get().m_20615_(level());
        mob.m_7678_(game.player.m_20185_() + 6, game.player.m_20186_(), game.player.m_20189_(), 0f, 0f);
        level().m_7967_(mob);
        BlockPos wall = game.player.m_20183_().m_7918_(4, 0, 0);
        start();
        float health = game.player.m_21223_();
        // While the event runs, hurt returns false and health stays unchanged.
        assertFalse(game.player.m_6469_(game.player.m_269291_().m_269333_(mob), 4f));
        assertEquals(health, game.player.m_21223_());
        run("drop");
        assertTrue(game.player.m_21205_().m_41720_() instanceof FlashlightItem, "the tossed flashlight is back in the hand");
        // A target set on the mob is gone after one tick.
        mob.m_6710_(game.player);
        run("tick");
        assertNull(mob.m_5448_());

        // Death ends the event: the walls and the bear are gone, and a tick later the same hurt
        // call succeeds again.
        run("kill");
        assertTrue(output().contains("cue=END"));
        assertTrue(level().m_8055_(wall).m_60795_());
        assertNull(bear());
        run("tick");
        assertTrue(game.player.m_6469_(game.player.m_269291_().m_269333_(mob), 4f));
        mob.m_146870_();
    }

    @Test
    void logoutEndsTheEventAndLoginClearsAnOrphanedArena() {
        BlockPos wall = game.player.m_20183_().m_7918_(-4, 1, 0);
        start();
        // Logging out ends the event on both sides and removes the arena record from the player's
        // persistent data.
        run("logout");
        assertFalse(PlayEventOverlay.isActive(), "the client left the event with the server");
        assertTrue(level().m_8055_(wall).m_60795_());
        assertNull(bear());
        CompoundTag data = game.player.getPersistentData();
        assertFalse(data.m_128441_("FazbearswrathArenaDim"));
        run("login");
        start(); // a second event may start

        // a crash leaves walls and the record behind: the next login clears the walls and only them
        BlockPos center = new BlockPos(100, 64, 100);
        BlockPos stone = center.m_7918_(0, 1, 0);
        run("logout");
        // The record is written by hand at (100, 64, 100), with a wall block at the corner (4, 3,
        // -4) and stone just above the centre. Login must remove the wall block, keep the stone
        // and drop the record.
        data.m_128405_("FazbearswrathArenaX", 100);
        data.m_128405_("FazbearswrathArenaY", 64);
        data.m_128405_("FazbearswrathArenaZ", 100);
        data.m_128359_("FazbearswrathArenaDim", "minecraft:overworld");
        BlockPos orphanWall = center.m_7918_(4, 3, -4);
        level().m_7731_(orphanWall, Blocks.f_50375_.m_49966_(), 3);
        level().m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        run("login");
        assertTrue(level().m_8055_(orphanWall).m_60795_());
        assertTrue(level().m_8055_(stone).m_60713_(Blocks.f_50069_));
        assertFalse(data.m_128441_("FazbearswrathArenaDim"));
    }

    @Test
    void aNearbyPlayerWatchesFromThePlayersPlaceAndIsPutBackAtTheEnd() {
        // A second player 10 blocks east at yaw 45, which the event pulls in as a watcher.
        ServerPlayer guest = new ServerPlayer(game.server, level(), "Guest");
        guest.m_7678_(game.player.m_20185_() + 10, game.player.m_20186_(), game.player.m_20189_(), 45f, 0f);
        game.server.m_6846_().placeNewPlayer(guest);
        output();
        // Within 60 ticks the guest gets SPECTATE and TEXT cues and is moved to the player's x and
        // yaw, hidden like the player.
        run("/fazbear playevent", "tick 60");
        String out = output();
        assertTrue(out.contains("PlayEventPacket -> Guest (not the local client): cue=SPECTATE")
                && out.contains("PlayEventPacket -> Guest (not the local client): cue=TEXT"), out);
        assertTrue(guest.m_20145_() && game.player.m_20145_() && guest.m_21023_(MobEffects.f_19610_));
        assertEquals(game.player.m_20185_(), guest.m_20185_());
        assertEquals(game.player.m_146908_(), guest.m_146908_());
        Mob mob = FredbearModEntities.FREDBEAR_THUMBHAIL_1.get().m_20615_(level());
        assertFalse(guest.m_6469_(guest.m_269291_().m_269333_(mob), 4f));
        assertFalse(PlayEventManager.triggerEventForPlayer(guest), "a watcher starts no event of its own");
        // A player coming by later starts one, watched by neither of the two in the first.
        ServerPlayer late = new ServerPlayer(game.server, level(), "Late");
        late.m_7678_(game.player.m_20185_() + 20, game.player.m_20186_(), game.player.m_20189_(), 0f, 0f);
        game.server.m_6846_().placeNewPlayer(late);
        double x = game.player.m_20185_();
        // A third player 20 blocks east starts its own event, and neither the first player nor the
        // guest moves, so neither watches it.
        assertTrue(PlayEventManager.triggerEventForPlayer(late));
        assertEquals(x, game.player.m_20185_());
        assertEquals(x, guest.m_20185_());
        // late is killed and removed so that no event of its own stays running.
        late.m_6074_();
        game.server.m_6846_().remove(late);

        run("kill");
        assertTrue(output().contains("PlayEventPacket -> Guest (not the local client): cue=END"));
        // After the kill the guest is back at its own place: 10 blocks east of the unmoved player,
        // at yaw 45, visible and without the effect.
        assertEquals(game.player.m_20185_() + 10, guest.m_20185_());
        assertEquals(45f, guest.m_146908_());
        assertFalse(guest.m_20145_() || guest.m_21023_(MobEffects.f_19610_));
        game.server.m_6846_().remove(guest);
    }
}
