/*
 * Tests when and where the ambient spawn manager puts Watcher, Fake and chaser Fredbears around
 * the player. rejoin resets to a known state: it discards the bears, writes a fixed set of
 * settings, logs the player out and in, and sets the time and position. Each test then changes
 * only the settings it needs, ticks, and counts bears(). spawnAfter builds on rejoin to require
 * the first spawn on an exact tick. The other tests cover the guarantees, the nearby cap, the
 * pause during events, a chaser kill that silences the night guarantee, and a logout that ends the
 * events.
 */
package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalririx.fazbearswrath.entity.FakeFredbearEntity;
import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.entity.GoldenFredbearEntity;
import com.zalririx.fazbearswrath.entity.OfficeFredbearEntity;
import com.zalririx.fazbearswrath.entity.WatcherFredbearEntity;

import java.io.IOException;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class FredbearSpawnManagerTest extends GameTest {

    /** The ambient Fredbears alive in the overworld (the events' Golden and Office bears left out). */
    private static List<Entity> bears() {
        // By operator precedence this keeps every Watcher plus FredBearEntity instances that are
        // neither Golden nor Office, and only those that pass the m_213877_ check.
        return game.server.m_129783_().entities.stream()
                .filter(e -> e instanceof WatcherFredbearEntity || e instanceof FredBearEntity
                        && !(e instanceof GoldenFredbearEntity) && !(e instanceof OfficeFredbearEntity))
                .filter(e -> !e.m_213877_()).toList();
    }

    private static double distance(Entity e) {
        // Horizontal distance only, with height ignored: offsets of 12 and 16 give 20.
        return Math.hypot(e.m_20185_() - game.player.m_20185_(), e.m_20189_() - game.player.m_20189_());
    }

    /**
     * A fresh spawn state: the old bears discarded, the player logged out and in again (which clears
     * the spawn manager's record) at the day time and height given, looking at the ground; no grace,
     * a 10 s timer that always spawns 20 blocks away, the guarantees and the night events off.
     */
    private static void rejoin(long dayTime, int y) throws IOException {
        bears().forEach(Entity::m_146870_);
        // All eleven settings are written on every rejoin, so a value changed by an earlier test
        // cannot carry into the next.
        for (String[] kv : new String[][] {{"worldGraceMinutes", "0"}, {"spawnJoinGraceSeconds", "0"},
                {"spawnTimeMin", "10.0"}, {"spawnTimeMax", "10.0"}, {"spawnChance", "1.0"},
                {"spawnMaxDistance", "20.0"}, {"guaranteedNightSpawn", "false"}, {"guaranteedDaySpawn", "false"},
                {"nearbyEntityCap", "5"}, {"spawnPauseDuringEvents", "true"}, {"nightEventsEnabled", "false"}})
            setConfig(kv[0], kv[1]);
        run("logout", "login", "time set " + dayTime, "tp 0.5 " + y + " 0.5 0 90");
    }

    @Test
    void afterTheGracesAChaserComesByNightAndAWatcherOrFakeByDay() throws IOException {
        rejoin(14000, 64);
        setConfig("guaranteedNightSpawn", true);
        setConfig("guaranteedDaySpawn", true);
        setConfig("spawnTimeMin", 3600.0);
        setConfig("spawnTimeMax", 3600.0);
        setConfig("spawnMaxDistance", 100.0);
        setConfig("spawnJoinGraceSeconds", 1);
        // The grace ends two minutes past the world's age in whole minutes: an age of 5000 ticks
        // gives 5000 / 1200 = 4, so 6 minutes, ending at tick 7200.
        long age = game.server.m_129783_().m_46467_();
        int minutes = (int) (age / 1200) + 2;
        setConfig("worldGraceMinutes", minutes);

        // Nothing through the world grace and the 20 ticks of join grace that follow it. (Looked at
        // on the tick of the spawn: an Echo leaves 16 ticks after its scream.)
        run("tick " + (minutes * 1200 - age + 19));
        assertEquals(List.of(), bears());
        run("tick");
        List<Entity> night = bears();
        assertEquals(1, night.size());
        assertTrue(distance(night.get(0)) >= 19 && distance(night.get(0)) <= 101, "" + distance(night.get(0)));
        assertEquals(64, night.get(0).m_20186_());

        night.get(0).m_146870_();
        // 25000 is 1000 ticks into the next day, so the day guarantee now applies.
        run("time set 25000", "tick");
        List<Entity> day = bears();
        assertEquals(1, day.size());
        assertTrue(day.get(0) instanceof WatcherFredbearEntity || day.get(0) instanceof FakeFredbearEntity, "" + day);
        assertTrue(distance(day.get(0)) >= 19 && distance(day.get(0)) <= 101, "" + distance(day.get(0)));
        // 20 more ticks must bring no second day spawn.
        run("tick 20");
        assertEquals(1, bears().size(), "one guaranteed spawn a day");
    }

    /** After a rejoin, nothing for ticks - 1 ticks, then one spawn; returns it. */
    private static Entity spawnAfter(long dayTime, int y, int ticks) throws IOException {
        rejoin(dayTime, y);
        // Together with the next tick, the spawn must land on exactly the given tick and not
        // before.
        run("tick " + (ticks - 1));
        assertEquals(List.of(), bears());
        run("tick");
        assertEquals(1, bears().size());
        return bears().get(0);
    }

    @Test
    void theRandomTimerRunsDoubledByDayAndByTheCaveFactorUnderground() throws IOException {
        // The 10 s timer gives 200 ticks at night (time 14000) and 400 by day (time 1000).
        assertEquals(64, spawnAfter(14000, 64, 200).m_20186_());
        assertEquals(64, spawnAfter(1000, 64, 400).m_20186_());

        // A cave at the bottom of the world: a two-block-high ring 18 to 22 blocks around the
        // player's pocket, so the bear lands in the player's band and cannot reach them.
        ServerLevel level = game.server.m_129783_();
        // Clears a two-block-high layer at y -63 and -62, both at the player's column (r == 0) and
        // in the ring, with flag 3.
        for (int x = -22; x <= 22; x++)
            for (int z = -22; z <= 22; z++) {
                double r = Math.hypot(x, z);
                if (r == 0 || r >= 18 && r <= 22)
                    for (int y = -63; y <= -62; y++) level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
            }
        setConfig("caveSpawnFactor", 0.5);
        // Underground by day the spawn comes after 100 ticks, against 400 at the surface, and on
        // the player's own level.
        Entity cave = spawnAfter(1000, -63, 100);
        assertEquals(-63, cave.m_20186_());
        // Brings the player back up to the surface at y 64.
        run("tp 0.5 64 0.5");
    }

    @Test
    void aChaserKillAtNightKeepsTheNightGuaranteeQuietUntilTheNextNight() throws IOException {
        // Three whole days plus 14000 ticks puts the world at night.
        rejoin(3 * 24000 + 14000, 64);
        setConfig("spawnTimeMin", 3600.0);
        setConfig("spawnTimeMax", 3600.0);
        run("/fazbear summon fredbear");
        // Up to 1000 ticks for the summoned chaser to kill the player.
        for (int i = 0; i < 1000 && game.player.m_6084_(); i++) run("tick");
        assertTrue(output().contains("[death] Dev died (DamageSource(mob, FredBearEntity"));
        bears().forEach(Entity::m_146870_);

        setConfig("guaranteedNightSpawn", true);
        run("tick");   // the respawn, and tonight's guarantee
        assertEquals(List.of(), bears(), "killed by a chaser tonight: no chaser");
        // The same time one day later is the next night, when the guarantee may spawn a chaser
        // again.
        run("time set " + (4 * 24000 + 14000), "tick");
        assertEquals(1, bears().size(), "the next night's chaser");
    }

    @Test
    void theNearbyCapAndARunningEventHoldSpawnsBack() throws IOException {
        rejoin(1000, 64);
        setConfig("guaranteedDaySpawn", true);
        // With a cap of 1, the summoned watcher fills the area, so the day guarantee holds back
        // and only that watcher is counted.
        setConfig("nearbyEntityCap", 1);
        run("/fazbear summon watcher", "tick 5");
        assertEquals(1, bears().size(), "the area is full");
        bears().forEach(Entity::m_146870_);
        run("tick");
        assertEquals(1, bears().size(), "room again: the day's guarantee");

        // The second half shows a running Play event holding the guarantee back until
        // spawnPauseDuringEvents is turned off.
        rejoin(1000, 64);
        setConfig("guaranteedDaySpawn", true);
        run("/fazbear playevent", "tick 20");
        assertTrue(PlayEventManager.isActive(game.player.m_20148_()));
        assertEquals(List.of(), bears());
        setConfig("spawnPauseDuringEvents", false);
        run("tick");
        assertEquals(1, bears().size());
    }

    @Test
    void loggingOutEndsTheEventsAndStartsTheSpawnRecordAfresh() throws IOException {
        rejoin(14000, 64);
        UUID id = game.player.m_20148_();
        // The instant Curtain Call together with the Play event must leave exactly two Golden
        // bears.
        run("/fazbear coolerchaseevent instant", "/fazbear playevent", "tick 5");
        assertTrue(CurtainCallManager.isActive(id) && PlayEventManager.isActive(id));
        List<Entity> golden = game.server.m_129783_().entities.stream().filter(e -> e instanceof GoldenFredbearEntity).toList();
        assertEquals(2, golden.size());
        run("logout", "login");
        assertFalse(CurtainCallManager.isActive(id) || PlayEventManager.isActive(id));
        assertTrue(golden.stream().allMatch(Entity::m_213877_));

        rejoin(1000, 64);
        setConfig("guaranteedDaySpawn", true);
        run("tick 20");
        assertEquals(1, bears().size());
        // The first bear stays, so a second one after the logout and login shows that the day's
        // guarantee was granted again.
        run("logout", "login", "tick");
        assertEquals(2, bears().size(), "the day's guarantee again after a rejoin");
    }
}
