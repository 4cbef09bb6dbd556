package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalririx.fazbearswrath.entity.FakeFredbearEntity;
import com.zalririx.fazbearswrath.entity.ThumbhailFredbearEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;

/** Fake, Hollow, Echo, Watcher and the display bears, each next to the player. */
class FredbearVariantsTest extends GameTest {

    /**
     * With the maximum also at 20, the distance formula gives 20 + r * (20 - 20) = 20, so every
     * summon lands exactly 20 blocks from the player.
     */
    @BeforeAll
    static void summonAtTwentyBlocks() throws Exception {
        setConfig("spawnMaxDistance", 20.0); // spawn positions 20 + random * (max - 20) blocks away
    }

    @BeforeEach
    void emptyWorld() {
        // Walks a copy of the level's list and applies m_146870_ to every entity except players,
        // leaving only the player that the console drives.
        for (Entity e : List.copyOf(level().entities))
            if (!(e instanceof Player)) e.m_146870_();
        // A stun from an earlier hit holds the view for 60 ticks.
        run("tick 61", "time set 1000", "tp 0.5 64 0.5 0 0", "select 0");
        // Throws away what the setup printed, so each test's assertions see only its own output.
        output();
    }

    private static ServerLevel level() {
        return game.player.m_284548_();
    }

    /**
     * Relies on the summoned entity being the last one in the level's list when the command
     * returns.
     */
    private static Entity summon(String type) {
        run("/fazbear summon " + type);
        List<Entity> all = level().entities;
        return all.get(all.size() - 1);
    }

    /** Turns the player's view to the entity's eyes, then yawOffset degrees aside. */
    private static void lookAt(Entity e, double yawOffset) {
        // The vector runs from the player's eyes to the entity's eyes, so the angles aim the view
        // at the entity's eyes.
        Vec3 d = e.m_146892_().m_82546_(game.player.m_146892_());
        // Uses yaw 0 facing +z and 90 facing -x: an entity straight ahead on +z gives atan2(0, dz)
        // = 0, and one on -x gives atan2(+, 0) = 90.
        double yaw = Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)) + yawOffset;
        // Pitch is the negated elevation angle, so an entity 2 blocks up and 2 blocks away gives
        // -45 (looking up), and one below gives a positive pitch.
        double pitch = -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_)));
        run("look " + yaw + " " + pitch);
    }

    /** Moves the player to `blocks` from the entity, on the line between them. */
    private static void walkUpTo(Entity e, double blocks) {
        // d points from the entity back towards the player, so scaling it keeps the player on the
        // same side of the entity.
        Vec3 d = game.player.m_20182_().m_82546_(e.m_20182_());
        // k scales only the horizontal length. With the entity at z 20 and the player at z 0, d.z
        // = -20, k = 6 / 20 = 0.3, and the player is put at z 14.
        double k = blocks / Math.hypot(d.f_82479_, d.f_82481_);
        // Height is fixed at 64, which is where every test stands.
        run("tp " + (e.m_20185_() + d.f_82479_ * k) + " 64 " + (e.m_20189_() + d.f_82481_ * k));
    }

    /** The yaw (degrees) from the entity to the player, minus the entity's yaw, wrapped. */
    private static float yawOffPlayer(Entity e) {
        // Gives 0 when the player is on +z of the entity and 90 when on -x, the same convention as
        // lookAt, so the difference from the entity's yaw is meaningful.
        float yaw = (float) Math.toDegrees(Math.atan2(game.player.m_20189_() - e.m_20189_(), game.player.m_20185_() - e.m_20185_())) - 90f;
        // A result of 0 means the entity faces the player exactly. Wrapping keeps, for example,
        // 359 and -1 from reading as different facings.
        return Mth.m_14177_(yaw - e.m_146908_());
    }

    @Test
    void fakeVanishesWhenWalkedUpToAndItsHitStunsOnlyWhenItLands() {
        Entity fake = summon("fake");
        walkUpTo(fake, 6);
        run("tick 2"); // checked at 6 and 5.3 blocks (it runs 0.7 a tick at the player)
        // After two ticks the fake is still there.
        assertFalse(fake.m_213877_());
        run("tick");
        // The third tick, at about 4.6 blocks, removes it. This places the vanishing distance
        // between 5.3 and 4.6.
        assertTrue(fake.m_213877_());
        // The player still has 20, so the fake never got a hit in.
        assertEquals(20, game.player.m_21223_());

        // No tick brings it into reach before it vanishes, so its hit is made here.
        FakeFredbearEntity other = (FakeFredbearEntity) summon("fake");
        // Clears the summon's output so the stun check below sees only the hit.
        output();
        assertTrue(other.m_7327_(game.player));
        // The hit takes 6 from 20.
        assertEquals(14, game.player.m_21223_());
        assertTrue(output().contains("[packet] StunPacket -> client: ticks=60"));
        game.player.m_20331_(true); // a hit that does no damage sends no stun
        // m_20331_(true) makes this hit do nothing, so it returns false.
        assertFalse(other.m_7327_(game.player));
        game.player.m_20331_(false);
        // Only the second hit's output remains here, since the earlier output() call consumed the
        // first one's.
        assertFalse(output().contains("StunPacket"));
    }

    @Test
    void hollowStandsStillWhileLookedAtAndChasesOtherwise() {
        Entity hollow = summon("hollow");
        lookAt(hollow, 0);
        run("tick"); // the chase goal's first step
        // The start is taken after that first step, so any later movement counts as a chase.
        Vec3 start = hollow.m_20182_();
        run("tick 10");
        // Looked at straight on (dot 1), the bear has not moved in 10 ticks.
        assertEquals(start, hollow.m_20182_());
        lookAt(hollow, 45); // still within the view cone (dot 0.71 > 0.6)
        run("tick 10");
        assertEquals(start, hollow.m_20182_());
        lookAt(hollow, 60); // dot 0.5: not watched
        run("tick 5");
        // It starts 20 blocks away, and 5 ticks at 1.54 cover about 7.7, leaving about 12.3, under
        // the 14 asserted.
        assertTrue(hollow.m_20270_(game.player) < 14, "rushes at 1.54 a tick: " + hollow.m_20270_(game.player));
    }

    @Test
    void echoAppearsInFrontFacingThePlayerScreamsAndIsGoneAfter16Ticks() {
        // The player stands at (0.5, 64, 0.5) after emptyWorld.
        run("look 90 30"); // looking along -x and down
        Entity echo = summon("echo");
        // Discards the summon's output so out holds only the first tick.
        output();
        run("tick");
        String out = output();
        // 2.5 blocks along -x from x 0.5 gives x -2.0. The y stays 64 even though the view is
        // pitched 30 down.
        assertTrue(out.contains("[sound] fazbearswrath:screamer at (-2.0, 64.0, 0.5)"), out);
        assertTrue(out.contains("[packet] ScreamerPacket -> client"));
        assertEquals(0, echo.m_20182_().m_82554_(new Vec3(-2.0, 64, 0.5)), 1e-9); // 2.5 blocks along the view, whatever the pitch
        // The echo is turned to face the player.
        assertEquals(0, yawOffPlayer(echo), 1e-3);
        run("tick 15");
        // Sixteen ticks after summoning, the echo is still there.
        assertFalse(echo.m_213877_());
        run("tick");
        // The seventeenth tick removes it, with the 25 large_smoke particles checked next.
        assertTrue(echo.m_213877_());
        assertTrue(output().contains("[particles] minecraft:large_smoke x25"));
    }

    @Test
    void echoFindsThePlayerAtAnyDistanceAndLookingStraightDownPlacesItByYaw() {
        Entity echo = summon("echo");
        // The echo was summoned near the origin; the player is then moved 500 blocks away on both
        // axes before its first tick.
        run("tp 500.5 64 500.5 0 0");
        output();
        run("tick");
        // Yaw 0 faces +z, so 2.5 ahead of z 500.5 is 503.0. The echo found the player despite the
        // distance.
        assertTrue(output().contains("[sound] fazbearswrath:screamer at (500.5, 64.0, 503.0)"));

        // Yaw 180 faces -z and pitch 90 looks straight down.
        run("tp 0.5 64 0.5 180 90");
        echo = summon("echo");
        run("tick");
        assertEquals(0.5, echo.m_20185_(), 1e-9);
        // The echo lands 2.5 along -z from z 0.5, at -2.0, with x unchanged. Its placement follows
        // the yaw alone.
        assertEquals(-2.0, echo.m_20189_(), 1e-9);
    }

    @Test
    void watcherTurnsToThePlayerPlaysHidingAndVanishesWhenStaredAtWithTheFlashlight() {
        Entity watcher = summon("watcher");
        // A 180 offset turns the player's back to the watcher.
        lookAt(watcher, 180);
        run("tick 119");
        // No hiding sound through 119 ticks.
        assertFalse(output().contains("hiding"));
        run("tick");
        assertTrue(output().contains("[sound] fazbearswrath:hiding"));
        // When the sound plays, the watcher is within half a degree of facing the player.
        assertEquals(0, yawOffPlayer(watcher), 0.5);

        lookAt(watcher, 0); // the flashlight is in hand (slot 0)
        // Facing the watcher with the flashlight in hand, it survives 59 ticks.
        run("tick 59");
        assertFalse(watcher.m_213877_());
        run("tick");
        // It goes on the 60th tick, with 20 large_smoke particles.
        assertTrue(watcher.m_213877_());
        assertTrue(output().contains("[particles] minecraft:large_smoke x20"));
    }

    @Test
    void watcherVanishesAfter70TicksOfBareGazeOrWhenThePlayerComesWithin8Blocks() {
        // Slot 8 is selected, so the gaze below is made without the flashlight.
        run("select 8");
        Entity watcher = summon("watcher");
        lookAt(watcher, 0);
        run("tick 69");
        assertFalse(watcher.m_213877_());
        run("tick");
        // Seventy ticks of bare gaze remove the watcher, one tick later than under the flashlight.
        assertTrue(watcher.m_213877_());

        watcher = summon("watcher");
        // The new watcher also starts 20 blocks out; this puts the player 7.9 blocks away, just
        // inside 8.
        walkUpTo(watcher, 7.9);
        run("tick");
        // A single tick at 7.9 blocks is enough to remove it.
        assertTrue(watcher.m_213877_());
    }

    @Test
    void displayBearsFromTheirEggsStandFaceThePlayerAndLoopTheirAnimation() {
        // The eggs, their animations and the yaws line up by index.
        String[] eggs = {"fredbearthumbhail_1", "fredbearthumbhail_2", "stunned_fredbear"};
        String[] animations = {"Hi", "Idle", "FlashFrozen"};
        int[] yaws = {0, 90, -90}; // the egg goes on the block 4 ahead: z+4, x-4, x+4
        // Slot 0 holds the flashlight, so the eggs, given one at a time, are selected from slot 1
        // onwards.
        for (int i = 0; i < 3; i++)
            run("give fazbearswrath:" + eggs[i] + "_spawn_egg", "select " + (i + 1), "look " + yaws[i] + " 22", "use");
        // The player moves to z -5.5 so that all three bears have to turn to a new spot, and 30
        // ticks give them time to do it.
        run("tp 0.5 64 -5.5", "tick 30");

        // The bears are read in the order the eggs were used.
        List<Entity> bears = level().entities.stream().filter(e -> e instanceof ThumbhailFredbearEntity).toList();
        assertEquals(3, bears.size());
        // Four blocks ahead of (0.5, 64, 0.5): yaw 0 gives z 4.5, 90 gives x -3.5, and -90 gives x
        // 4.5.
        Vec3[] spots = {new Vec3(0.5, 64, 4.5), new Vec3(-3.5, 64, 0.5), new Vec3(4.5, 64, 0.5)};
        for (int i = 0; i < 3; i++) {
            ThumbhailFredbearEntity bear = (ThumbhailFredbearEntity) bears.get(i);
            // Each bear's type id matches the egg it came from.
            assertEquals("fazbearswrath:" + eggs[i], bear.m_6095_().toString());
            assertEquals(spots[i], bear.m_20182_());
            assertEquals(0, yawOffPlayer(bear), 1e-3);
            // The geckolib manager is looked up by the bear's m_19879_ value, and its controller
            // named main is checked.
            AnimationController<?> main = bear.getAnimatableInstanceCache().getManagerForId(bear.m_19879_())
                    .getAnimationControllers().get("main");
            assertEquals(AnimationController.State.RUNNING, main.getAnimationState());
            // The controller holds exactly one stage, the egg's animation set to loop.
            assertEquals(List.of(new RawAnimation.Stage(animations[i], RawAnimation.LoopType.LOOP)),
                    main.getCurrentRawAnimation().getAnimationStages());
        }
    }
}
