/*
 * Drives the fred_bear chaser through console commands and ticks, then checks the printed output,
 * the blocks and the player's data. Each test places the player and the bear with run(...), builds
 * walls with wall(...), and ticks while gathering output() text. The assertions then look for
 * logged packets, sounds, particles, broken and restored blocks and deaths. bear() takes the first
 * FredBearEntity it finds, so each test expects only one in the level. The game, its player and
 * the config come from the shared GameTest base through run, output and setConfig.
 */
package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.init.FredbearModItems;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The chaser (fred_bear): from its spawn egg and from the summon command. */
class FredbearChaserTest extends GameTest {

    private static ServerLevel level() {
        return game.player.m_284548_();
    }

    /**
     * Returns the first FredBearEntity in the level that passes the m_213877_ filter, and throws
     * if there is none; with several present, the pick follows the level's entity order.
     */
    private static FredBearEntity bear() {
        return level().entities.stream().filter(e -> e instanceof FredBearEntity && !e.m_213877_())
                .map(e -> (FredBearEntity) e).findFirst().orElseThrow();
    }

    /** A stone wall across z, x0..x1, feet to head height (y 64..67). */
    private static void wall(int x0, int x1, int z) {
        // Inclusive on both ends, so wall(-1002, -998, 14) sets 5 columns by 4 rows, 20 blocks,
        // each with update flag 3.
        for (int x = x0; x <= x1; x++)
            for (int y = 64; y <= 67; y++) level().m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
    }

    private static Block block(int x, int y, int z) {
        return level().m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    @Test
    void eggBearChasesThroughAWallHitsWithAScreamerAndThePlayerDiesLater() {
        // The egg goes on the block 4 ahead: the bear stands at (-999.5, 64, 4.5); the player 22 blocks on.
        run("tp -999.5 64 0.5 0 22", "give fazbearswrath:fred_bear_spawn_egg", "select 1", "use");
        // The wall stands 9.5 blocks past the bear's z of 4.5 and 12.5 before the player's new z
        // of 26.5, so the bear must break through it.
        wall(-1002, -998, 14);
        run("tp -999.5 64 26.5 180 0");
        FredBearEntity bear = bear();
        ServerPlayer victim = game.player;
        // Read before the chase so the later check can require exactly one more encounter.
        int encounters = victim.getPersistentData().m_128451_("FazbearswrathEncounterCount");
        // Empties the printed text so the next output() holds only the two ticks that follow.
        output();
        run("tick 2");
        assertFalse(output().contains("SpottedPacket"), "sent only within 20 blocks");

        StringBuilder out = new StringBuilder();
        // At most 60 single ticks, ending early once the bear passes the m_213877_ check after its
        // hit; all printed text is kept for the checks below.
        for (int i = 0; i < 60 && !bear.m_213877_(); i++) {
            run("tick");
            out.append(output());
        }
        String chase = out.toString();
        // A limit of -1 keeps the trailing empty piece, so the piece count minus one is the exact
        // number of SpottedPacket lines, and the chase must send exactly one.
        assertEquals(1, chase.split("\\[packet\\] SpottedPacket -> client", -1).length - 1);
        assertTrue(chase.contains("[block] destroyed minecraft:stone at (-1000.0, 65.0, 14.0)"), chase);
        assertTrue(chase.contains("[packet] StunPacket -> client: ticks=50"));
        assertTrue(chase.contains("[packet] ScreamerPacket -> client"));
        assertTrue(chase.contains("[sound] fazbearswrath:screamer"));
        assertTrue(chase.contains("[particles] minecraft:large_smoke x40"));
        // Every one of the 20 wall blocks, including the one logged as destroyed, must be back by
        // the end of the chase.
        for (int x = -1002; x <= -998; x++)
            for (int y = 64; y <= 67; y++) assertSame(Blocks.f_50069_, block(x, y, 14), "restored " + x + " " + y);
        assertEquals(encounters + 1, victim.getPersistentData().m_128451_("FazbearswrathEncounterCount"));

        // The kill queued for 15 ticks runs at the end of the 14th tick after the hit's own.
        run("tick 13");
        assertTrue(victim.m_6084_());
        run("tick");
        assertFalse(victim.m_6084_());
        // Dev is the test player's name as the death line prints it.
        assertTrue(output().contains("[death] Dev died"));
    }

    @Test
    void aCatchUnderTheGroundPutsTheDigBackOnlyWhileRegenerateBlocksIsOn() throws Exception {
        // The same catch runs twice, first with regenerateBlocks off and then on, at x 400.5 and
        // then 200.5, so the second pass starts in untouched ground.
        for (boolean regenerate : new boolean[] {false, true}) {
            setConfig("regenerateBlocks", regenerate);
            // A player killed by an earlier catch dies and respawns first.
            double x = regenerate ? 200.5 : 400.5;
            run("tick 20", "tp " + x + " 64 0.5 0 30", "give fazbearswrath:fred_bear_spawn_egg");
            // After a death and respawn the egg's hotbar slot can move, so the slot holding it
            // among the first 9 is looked up and selected.
            for (int i = 0; i < 9; i++)
                if (game.player.m_150109_().m_8020_(i).m_41720_() == FredbearModItems.FRED_BEAR_SPAWN_EGG.get()) run("select " + i);
            // Dropping the player to y 40, below the bear's ground level of 64, makes the bear dig
            // to reach them.
            run("use", "tp " + x + " 40 0.5");
            FredBearEntity bear = bear();
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < 600 && !bear.m_213877_(); i++) {
                run("tick");
                out.append(output());
            }
            assertTrue(out.toString().contains("[packet] ScreamerPacket -> client"), "caught");
            // Matches every destroyed-block line; each pass checks every logged position, parsed
            // from doubles into a BlockPos.
            Matcher dug = Pattern.compile("\\[block\\] destroyed \\S+ at \\((\\S+), (\\S+), (\\S+)\\)").matcher(out);
            assertTrue(dug.find());
            do {
                BlockPos pos = BlockPos.m_274561_(Double.parseDouble(dug.group(1)), Double.parseDouble(dug.group(2)), Double.parseDouble(dug.group(3)));
                // With regeneration on, every dug spot must be filled again; with it off, every
                // one must stay open, where open means m_60795_ is true.
                assertEquals(regenerate, !level().m_8055_(pos).m_60795_(), "put back: " + pos);
            } while (dug.find());
        }
    }

    @Test
    void aBearKilledInTheChasePutsBackTheBlocksItBroke() {
        run("tick 20", "tp 600.5 64 0.5");
        run("/fazbear summon fredbear");
        FredBearEntity bear = bear();
        // A wall with a bedrock block at head height stops the bear while the player runs off along +z.
        int n = (int) Math.floor(bear.m_20185_()), wz = (int) Math.floor(bear.m_20189_()) + 10;
        wall(n - 2, n + 2, wz);
        level().m_7731_(new BlockPos(n, 66, wz), Blocks.f_50752_.m_49966_(), 3);
        // The player moves 150 blocks on along +z, and after 60 ticks the bear must have broken
        // the foot block in front of it.
        run("tp " + bear.m_20185_() + " 64 " + (bear.m_20189_() + 150), "tick 60");
        assertTrue(level().m_8055_(new BlockPos(n, 64, wz)).m_60795_());

        // 1000 damage from a source built on the player, far above the bear's health, kills it
        // during the chase.
        bear.m_6469_(game.player.m_269291_().m_269075_(game.player), 1000f);
        run("tick 20");
        assertTrue(bear.m_213877_());
        // Both the broken foot block and the top corner at n - 1, 67 must be back once the bear is
        // gone.
        assertSame(Blocks.f_50069_, block(n, 64, wz));
        assertSame(Blocks.f_50069_, block(n - 1, 67, wz));
    }

    @Test
    void summonedBearIsScaledByEncountersAndVanishesWhenItsChaseTimerEnds() throws Exception {
        setConfig("chaseTimeMin", 0.1);
        setConfig("chaseTimeMax", 0.1); // 0.1 minutes: 120 ticks
        run("tick", "tp 0.5 64 0.5");
        // With 12 encounters only 10 count, adding 30 health and 0.15 speed, so the base values
        // the checks imply are 100 health and 0.35 speed.
        game.player.getPersistentData().m_128405_("FazbearswrathEncounterCount", 12);
        run("/fazbear summon fredbear");
        FredBearEntity bear = bear();
        // +3 health and +0.015 speed per encounter, counted up to 10
        assertEquals(130, bear.m_21233_());
        assertEquals(130, bear.m_21223_());
        assertEquals(0.5, bear.m_21133_(Attributes.f_22279_), 1e-9);

        // The player runs off along +z; a wall with a bedrock block at head height stops the bear.
        int n = (int) Math.floor(bear.m_20185_()), wz = (int) Math.floor(bear.m_20189_()) + 10;
        wall(n - 2, n + 2, wz);
        level().m_7731_(new BlockPos(n, 66, wz), Blocks.f_50752_.m_49966_(), 3);
        run("tp " + bear.m_20185_() + " 64 " + (bear.m_20189_() + 150));
        run("tick 60");
        // The head-height block survives, while the foot block and the block beside it at n + 1,
        // 66 are broken.
        assertSame(Blocks.f_50752_, block(n, 66, wz));
        assertTrue(level().m_8055_(new BlockPos(n, 64, wz)).m_60795_());
        assertTrue(level().m_8055_(new BlockPos(n + 1, 66, wz)).m_60795_());
        // A broken spot filled again before the bear vanishes keeps its new block.
        level().m_7731_(new BlockPos(n + 1, 66, wz), Blocks.f_50752_.m_49966_(), 3);

        // 60 ticks have already passed since the summon, so 59 more make 119 of the 120-tick timer
        // and the bear must still be there; the next tick is the 120th.
        run("tick 59");
        assertFalse(bear.m_213877_());
        // Empties the printed text so the smoke check below sees only the vanishing tick.
        output();
        run("tick");
        assertTrue(bear.m_213877_());
        assertTrue(output().contains("[particles] minecraft:large_smoke x40"));
        assertSame(Blocks.f_50069_, block(n, 64, wz));
        assertSame(Blocks.f_50069_, block(n - 1, 67, wz));
        // The refilled spot keeps its new block rather than being put back to the wall block.
        assertSame(Blocks.f_50752_, block(n + 1, 66, wz));
    }
}
