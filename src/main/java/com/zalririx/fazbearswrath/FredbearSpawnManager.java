package com.zalririx.fazbearswrath;

import com.zalririx.fazbearswrath.entity.EchoFredbearEntity;
import com.zalririx.fazbearswrath.entity.FakeFredbearEntity;
import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.entity.GoldenFredbearEntity;
import com.zalririx.fazbearswrath.entity.HollowFredbearEntity;
import com.zalririx.fazbearswrath.entity.OfficeFredbearEntity;
import com.zalririx.fazbearswrath.entity.WatcherFredbearEntity;
import com.zalririx.fazbearswrath.init.FredbearModEntities;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles per-player spawning on every server tick: a once-per-night chaser guarantee, a
 * once-per-day watcher or Fake guarantee, and a random timer. All state lives in static maps keyed
 * by player UUID and is cleared in onPlayerLeft.
 */
@Mod.EventBusSubscriber
public class FredbearSpawnManager {

    private static final Random RNG = new Random();
    private static final Map<UUID, Integer> spawnTimers       = new HashMap<>();
    private static final Map<UUID, Long>    lastNightSpawnDay = new HashMap<>();
    private static final Map<UUID, Long>    lastDaySpawnDay   = new HashMap<>(); // day-time guarantee tracking

    // Post-restart / first-join grace countdowns. Re-created lazily per join.
    private static final Map<UUID, Integer> graceTimer = new HashMap<>();
    // Day a player was last killed by a chaser at night — killers stay quiet
    // for the rest of that night.
    private static final Map<UUID, Long> killerSuppressDay = new HashMap<>();

    // ── Tick ──────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            ServerLevel level = player.m_284548_();
            UUID id = player.m_20148_();

            if (FredbearModConfig.SPAWN_OVERWORLD_ONLY.get()
                    && !level.m_46472_().equals(Level.f_46428_)) {
                // Leaving the overworld drops the random timer and the join grace, so coming back
                // starts a full grace and a newly picked interval.
                spawnTimers.remove(id);
                graceTimer.remove(id);
                continue;
            }

            // Office, Play and Curtain Call events own the moment, so the
            // spawn clock waits while any of them is active.
            if (FredbearModConfig.SPAWN_PAUSE_DURING_EVENTS.get()
                    && (OfficeEventManager.isActive(id) || PlayEventManager.isActive(id)
                        || CurtainCallManager.isActive(id)))
                continue;

            if (!player.m_6084_()) continue;

            // Minutes to ticks at 20 per second: 5 minutes gives 6000 ticks of total world age
            // before anything spawns.
            if (level.m_46467_() < FredbearModConfig.WORLD_GRACE_MINUTES.get() * 1200L) continue;

            // Fresh-join grace — no instant chaser the moment you load in.
            int grace = graceTimer.getOrDefault(id,
                    FredbearModConfig.SPAWN_JOIN_GRACE_SECONDS.get() * 20);
            // This counts down only on ticks that get this far, so event pauses, death and the
            // world grace also hold the join grace. Example: 10 seconds gives 200 ticks.
            if (grace > 0) { graceTimer.put(id, grace - 1); continue; }

            long dayTime = level.m_46468_();
            long day     = dayTime / 24000L;
            long t       = dayTime % 24000L;
            // Night is ticks 13000 to 23000 of the day, both ends included, the same bounds
            // onPlayerKilled uses. Since 23000 is below 24000, a night never spans two day
            // numbers, so "tonight" can be keyed by day alone. Example: dayTime 37500 gives day 1,
            // t 13500, night.
            boolean isNight = t >= 13000L && t <= 23000L;
            // No view of the sky and at or below Y 60 = caves.
            boolean inCave = !level.m_45527_(player.m_20183_())
                && player.m_20186_() <= 60;

            // ── Guaranteed night spawn ────────────────────────────────────
            // At some point during each night, guarantee a chaser nearby — *if*
            // none is already chasing them (no stacking) and no event is mid-run.
            if (FredbearModConfig.GUARANTEED_NIGHT_SPAWN.get() && isNight) {
                // The boxed Long is unboxed against the primitive day, so the comparison is by
                // value. Null means no night has been marked yet for this player.
                Long lastNight = lastNightSpawnDay.get(id);
                // Killed by a chaser tonight, or an event is active / just
                // finished: mark tonight as done without spawning.
                if (killersSuppressed(id, day, isNight)               // killed tonight — stay quiet
                        || NightEventScheduler.isEventActiveOrJustFinished(player)) {
                    // Marking the night done here means an event that ends later that night does
                    // not bring the guarantee back.
                    lastNightSpawnDay.put(id, day);
                } else if (lastNight == null || lastNight != day) {
                    // Any chaser within 64 blocks of the player's box counts as already chasing.
                    boolean chaserNearby = !level.m_45976_(
                            FredBearEntity.class,
                            player.m_20191_().m_82400_(64)).isEmpty();
                    if (chaserNearby) {
                        // A chaser is already acting — mark done, spawn nothing.
                        lastNightSpawnDay.put(id, day);
                    } else {
                        BlockPos spawnPos = findSpawnPos(level, player);
                        // With no position found, tonight stays unmarked, so the guarantee tries
                        // again every tick until it lands or the night ends.
                        if (spawnPos != null) {
                            spawnRandomChaser(level, spawnPos);
                            FredbearMod.LOGGER.info("[Spawn] GUARANTEED night chaser for {} (day {})",
                                    player.m_7755_().getString(), day);
                            lastNightSpawnDay.put(id, day);
                        }
                    }
                }
            }

            // ── Guaranteed day spawn ──────────────────────────────────────
            // Once per day, unless the area is full: a watcher (65%) or a
            // fake chaser (35%).
            if (FredbearModConfig.GUARANTEED_DAY_SPAWN.get() && !isNight && !areaFull(player, level)) {
                // Reached only when the area is not full. A full area or a null position leaves
                // today unmarked, so this retries every tick.
                Long lastDay = lastDaySpawnDay.get(id);
                if (lastDay == null || lastDay != day) {
                    BlockPos spawnPos = findSpawnPos(level, player);
                    if (spawnPos != null) {
                        if (RNG.nextInt(100) < 65) {
                            spawnWatcher(level, spawnPos);
                            FredbearMod.LOGGER.info("[Spawn] GUARANTEED day watcher for {} (day {})",
                                    player.m_7755_().getString(), day);
                        } else {
                            spawnFakeChaser(level, spawnPos);
                            FredbearMod.LOGGER.info("[Spawn] GUARANTEED day Fake for {} (day {})",
                                    player.m_7755_().getString(), day);
                        }
                        lastDaySpawnDay.put(id, day);
                    }
                }
            }

            // ── First-day quiet (no purely random spawns) ─────────────────
            if (FredbearModConfig.NO_FIRST_DAY_SPAWN.get()
                    && level.m_46467_() < 24000L) {          // first in-game day
                // This check comes after both guarantees, so guaranteed spawns still run on the
                // first day once the world grace is over. Only the random timer is held back, and
                // it is cleared so it starts fresh on day two.
                spawnTimers.remove(id);
                continue;
            }

            // Lazy-init timer on first encounter (after join grace has elapsed)
            if (!spawnTimers.containsKey(id)) {
                // The first interval uses the conditions at this tick. Later intervals are picked
                // again each time the timer runs out.
                spawnTimers.put(id, nextTimerTicks(spawnIntervalFactor(isNight, inCave)));
            }

            // The spawn attempt runs on the tick the countdown reaches 0, so a stored value of 1
            // fires at once.
            int timer = spawnTimers.get(id) - 1;
            if (timer > 0) { spawnTimers.put(id, timer); continue; }

            // The timer is rearmed before the chance roll, the population cap and the position
            // search. If any of those fails, the next try waits a whole new interval instead of
            // coming on the next tick.
            spawnTimers.put(id, nextTimerTicks(spawnIntervalFactor(isNight, inCave)));

            // A SPAWN_CHANCE above 1 adds a 1-in-N roll
            double chance = FredbearModConfig.SPAWN_CHANCE.get();
            // Values up to 1 add no roll. Above 1 the value is rounded: 3 skips two attempts in
            // three, 1.4 rounds to 1 and never skips, 2.5 rounds to 3.
            if (chance > 1.0 && RNG.nextInt((int) Math.round(chance)) != 0) continue;

            // Population ceiling — skip the spawn entirely if this player's
            // nearby area is already full. The timer has reset, so the
            // spawn simply re-rolls after the full period, in case things
            // clear out.
            if (areaFull(player, level)) continue;

            BlockPos spawnPos = findSpawnPos(level, player);
            if (spawnPos == null) continue;

            boolean chaserNearby = !level.m_45976_(
                    FredBearEntity.class,
                    player.m_20191_().m_82400_(64)).isEmpty();
            // Square root of the squared distance, used only for the log line.
            double dist = Math.sqrt(player.m_20275_(
                    spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5));

            // With a chaser already near, the type roll is skipped and a watcher spawns instead.
            // The cap check above still applies.
            if (chaserNearby) {
                FredbearMod.LOGGER.info("[Spawn] watcher (chaser nearby) @ {} blocks for {}",
                        String.format("%.0f", dist), player.m_7755_().getString());
                spawnWatcher(level, spawnPos);
                continue;
            }

            // ── Night spawn (or cave spawn underground) ───────────────────
            // Dark mix: 30% chaser, 25% Hollow, 10% Echo, 15% Fake chaser,
            // 20% watcher. While killers are suppressed or an event is
            // active / just finished, dark spawns are watcher 65% / Fake 35%.
            // Daylight spawns are watcher 65% / Fake 35%.
            boolean dark = isNight || inCave;
            String type;
            // One roll drives every table below, and the thresholds are cumulative percentages.
            int roll = RNG.nextInt(100);
            if (dark) {
                if (killersSuppressed(id, day, isNight)
                        || NightEventScheduler.isEventActiveOrJustFinished(player)) {
                    if (roll < 65) { type = "Watcher(suppressed)"; spawnWatcher(level, spawnPos); }
                    else        { type = "Fake(suppressed)";    spawnFakeChaser(level, spawnPos); }
                } else {
                    if (roll < 30)      { type = "fazbearswrath"; spawnChaser(level, spawnPos); }
                    else if (roll < 55) { type = "Hollow";   spawnHollow(level, spawnPos); }
                    else if (roll < 65) { type = "Echo";    spawnEcho(level, spawnPos); }
                    else if (roll < 80) { type = "Fake";  spawnFakeChaser(level, spawnPos); }
                    else             { type = "Watcher"; spawnWatcher(level, spawnPos); }
                }
            } else {
                if (roll < 65) { type = "Watcher"; spawnWatcher(level, spawnPos); }
                else        { type = "Fake";  spawnFakeChaser(level, spawnPos); }
            }
            FredbearMod.LOGGER.info("[Spawn] {} @ {} blocks for {}",
                    type, String.format("%.0f", dist), player.m_7755_().getString());
        }
    }

    // ── Night kill → killer pause ─────────────────────────────────────────────

    /**
     * A chaser (not a Fake, Office or Golden Fredbear) killing a player at
     * night in the overworld stops killer spawns for that player for the
     * rest of that night. Day kills are ignored.
     */
    @SubscribeEvent
    public static void onPlayerKilled(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();
        if (!level.m_46472_().equals(Level.f_46428_)) return;
        long t = level.m_46468_() % 24000L;
        if (t < 13000L || t > 23000L) return;
        if (event.getSource() == null) return;
        Entity src = event.getSource().m_7639_();
        boolean killer = src instanceof FredBearEntity
                && !(src instanceof FakeFredbearEntity)
                && !(src instanceof OfficeFredbearEntity)
                && !(src instanceof GoldenFredbearEntity);
        if (killer) {
            // Stored as a day number. The night sits inside one day number, so this matches the
            // day the tick loop computes for the rest of that night.
            killerSuppressDay.put(player.m_20148_(), level.m_46468_() / 24000L);
            FredbearMod.LOGGER.info("[Spawn] {} killed by a chaser at night — killers paused until next night",
                    player.m_7755_().getString());
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** True when this player's nearby chaser + watcher population has hit the cap. */
    private static boolean areaFull(ServerPlayer player, ServerLevel level) {
        int cap = FredbearModConfig.NEARBY_ENTITY_CAP.get();
        AABB box = player.m_20191_().m_82400_(48);
        int nearbyCount = level.m_45976_(FredBearEntity.class, box).size()
              + level.m_45976_(WatcherFredbearEntity.class, box).size();
        // A cap of 0 or less always counts as full, which blocks random spawns and the day
        // guarantee alike. This box is 48 blocks, narrower than the 64-block chaser check.
        return nearbyCount >= cap;
    }

    /** True when the player with @p id was killed by a chaser on this very night. */
    private static boolean killersSuppressed(UUID id, long day, boolean night) {
        Long suppressedDay = killerSuppressDay.get(id);
        // True only at night: a kill stored for today has no effect on the daytime part of the
        // same day number.
        return night && suppressedDay != null && suppressedDay == day;
    }

    private static int nextTimerTicks() { return nextTimerTicks(1.0); }

    /** Random interval in ticks between the configured min and max seconds, scaled by @p factor. */
    private static int nextTimerTicks(double factor) {
        double min = FredbearModConfig.SPAWN_TIME_MIN.get();
        double max = FredbearModConfig.SPAWN_TIME_MAX.get();
        // A max below min collapses the range to exactly min.
        if (max < min) max = min;
        // Example: min 60, max 120, factor 2 gives 120 to 240 seconds, which is 2400 to 4800
        // ticks.
        double seconds = (min + RNG.nextDouble() * (max - min)) * factor;
        return (int)(seconds * 20);
    }

    /**
     * Spawn-timer stretch factor: caves use the configured cave factor;
     * night topside keeps the base rate; day topside runs at half the rate.
     */
    private static double spawnIntervalFactor(boolean night, boolean inCave) {
        if (inCave)
            return FredbearModConfig.CAVE_SPAWN_FACTOR.get();
        // Day topside doubles the interval. The cave factor replaces this choice rather than
        // multiplying it.
        return night ? 1.0 : 2.0;
    }

    // ── Spawn position ────────────────────────────────────────────────────────

    public static BlockPos findSpawnPos(ServerLevel level, ServerPlayer player) {
        double maxDist = FredbearModConfig.SPAWN_MAX_DISTANCE.get();
        boolean playerInCave = player.m_20186_() <= 60;
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = RNG.nextDouble() * Math.PI * 2;
            // 20 blocks up to the configured maximum distance.
            double dist  = 20 + RNG.nextDouble() * (maxDist - 20);

            double x = player.m_20185_() + Math.cos(angle) * dist;
            double z = player.m_20189_() + Math.sin(angle) * dist;

            int y;
            if (playerInCave) {
                // Under the ground, "surface" is the ceiling — spawn
                // within the player's own cave band instead.
                y = (int) player.m_20186_() + RNG.nextInt(10) - 5;
                y = Math.max(level.m_141937_() + 1, y);
            } else {
                y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) x, (int) z);
            }

            BlockPos candidate = new BlockPos((int) x, y, (int) z);
            // Uses the same Y 60 threshold as the player check, so a cave candidate moved above 60
            // is rejected.
            boolean candidateInCave = candidate.m_123342_() <= 60;

            // Must match the player's depth realm (caves pull caves, the
            // surface pulls the surface) and stand on a sturdy floor with
            // two blocks of air.
            if (playerInCave != candidateInCave) continue;
            if (level.m_8055_(candidate.m_7495_()).m_60783_(level, candidate.m_7495_(), Direction.UP)
                    && level.m_8055_(candidate).m_60795_()
                    && level.m_8055_(candidate.m_7494_()).m_60795_()) {
                return candidate;
            }
        }
        // Returns null after 16 failed tries. Every caller skips the spawn when it gets null.
        return null;
    }

    // ── Spawners ──────────────────────────────────────────────────────────────

    private static void spawnFakeChaser(ServerLevel level, BlockPos pos) {
        FakeFredbearEntity entity = FredbearModEntities.FAKE_FRED_BEAR.get().m_20615_(level);
        if (entity == null) return;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, RNG.nextFloat() * 360, 0);
        entity.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        level.m_7967_(entity);
        entity.initChaseTimer();
        // Scaling goes to the player of this level closest to the spawn block, found by squared
        // distance, which orders the same as true distance.
        ServerPlayer nearest = level.m_6907_().stream()
                .min(Comparator.comparingDouble(
                        p -> p.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())))
                .orElse(null);
        if (nearest != null) entity.applyEncounterScaling(nearest);
    }

    private static void spawnHollow(ServerLevel level, BlockPos pos) {
        HollowFredbearEntity entity = FredbearModEntities.HOLLOW_FREDBEAR.get().m_20615_(level);
        if (entity == null) return;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, RNG.nextFloat() * 360, 0);
        entity.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        level.m_7967_(entity);
        entity.initChaseTimer();
        ServerPlayer nearest = level.m_6907_().stream()
                .min(Comparator.comparingDouble(
                        p -> p.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())))
                .orElse(null);
        if (nearest != null) entity.applyEncounterScaling(nearest);
    }

    private static void spawnEcho(ServerLevel level, BlockPos pos) {
        EchoFredbearEntity entity = FredbearModEntities.ECHO_FREDBEAR.get().m_20615_(level);
        if (entity == null) return;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, RNG.nextFloat() * 360, 0);
        entity.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        level.m_7967_(entity);
        entity.initChaseTimer();
        ServerPlayer nearest = level.m_6907_().stream()
                .min(Comparator.comparingDouble(
                        p -> p.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())))
                .orElse(null);
        if (nearest != null) entity.applyEncounterScaling(nearest);
    }

    private static void spawnChaser(ServerLevel level, BlockPos pos) {
        FredBearEntity entity = FredbearModEntities.FRED_BEAR.get().m_20615_(level);
        if (entity == null) return;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, RNG.nextFloat() * 360, 0);
        entity.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        level.m_7967_(entity);
        entity.initChaseTimer();
        ServerPlayer nearest = level.m_6907_().stream()
                .min(Comparator.comparingDouble(
                        p -> p.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())))
                .orElse(null);
        if (nearest != null) entity.applyEncounterScaling(nearest);
    }

    /** Random night roster out of 10: 6 Classic, 1 Fake, 1 Echo, 2 Hollow. */
    private static void spawnRandomChaser(ServerLevel level, BlockPos pos) {
        int roll = RNG.nextInt(10);
        if (roll < 6)      spawnChaser(level, pos);
        else if (roll < 7) spawnFakeChaser(level, pos);
        else if (roll < 8) spawnEcho(level, pos);
        else               spawnHollow(level, pos);
    }

    /**
     * Watchers get no chase timer and no encounter scaling, unlike the other spawners.
     */
    private static void spawnWatcher(ServerLevel level, BlockPos pos) {
        WatcherFredbearEntity entity = FredbearModEntities.WATCHER_FREDBEAR.get().m_20615_(level);
        if (entity == null) return;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, RNG.nextFloat() * 360, 0);
        entity.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        level.m_7967_(entity);
    }

    // ── API ───────────────────────────────────────────────────────────────────

    public static void resetTimer(UUID playerId) {
        // Uses factor 1.0, the night topside interval, whatever the player's surroundings are.
        spawnTimers.put(playerId, nextTimerTicks());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        onPlayerLeft(event.getEntity().m_20148_());
    }

    /**
     * Clears every per-player record, so a player who rejoins gets a fresh join grace and can
     * receive the day's guaranteed spawns again.
     */
    public static void onPlayerLeft(UUID playerId) {
        spawnTimers.remove(playerId);
        lastNightSpawnDay.remove(playerId);
        lastDaySpawnDay.remove(playerId);
        graceTimer.remove(playerId);
        killerSuppressDay.remove(playerId);
    }
}
