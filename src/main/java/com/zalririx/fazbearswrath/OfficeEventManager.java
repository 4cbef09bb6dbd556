package com.zalririx.fazbearswrath;

import com.zalririx.fazbearswrath.entity.OfficeFredbearEntity;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.init.FredbearModItems;
import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.item.FlashlightItem;
import com.zalririx.fazbearswrath.network.OfficeEventPacket;
import com.zalririx.fazbearswrath.network.ScreamerPacket;
import com.zalririx.fazbearswrath.network.StunPacket;
import com.zalririx.fazbearswrath.procedures.FlashlightLogicProcedure;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;

/**
 * The forest nightmare. Sleeping at night can pull the player into the office
 * dimension, where the bear stalks them. Shaking the flashlight charges it; a
 * charged flash into an approaching bear blinds it. During a stop the player
 * must hold still until the bear walks off, or it notices them.
 *
 * Reaching the cross at the heart of the forest (or the safety timeout)
 * starts the climax: the bear appears behind the player and lunges.
 */
@Mod.EventBusSubscriber
public class OfficeEventManager {

    /** Where in the sequence this player is. */
    private enum Phase { IDLE, INTRO, ACTIVE, ENDING }
    /** The current beat of an ACTIVE event. */
    private enum Sub { GAP, APPROACH, STOP }
    /** What happens when the event's finale finally lands. */
    private enum End { CAUGHT, NOTICE, CLIMAX }

    /**
     * Per-player state is kept in static maps keyed by the player's UUID, so it lives only as long
     * as the server process. cleanupMaps empties all of them except the bear maps, which
     * discardBears empties, and nightmareCooldownUntil, which has to outlive the event to enforce
     * the cooldown.
     */
    private static final Map<UUID, Phase> phases = new HashMap<>();
    private static final Map<UUID, Sub> sub = new HashMap<>();
    private static final Map<UUID, End> endKind = new HashMap<>();
    /** Flashlight charge, 0 to CHARGE_MAX. */
    private static final Map<UUID, Float> charge = new HashMap<>();
    /**
     * The bear that can catch the player. A stop bear is moved in here when it notices the player,
     * so that discardBears removes it.
     */
    private static final Map<UUID, OfficeFredbearEntity> bears = new HashMap<>();
    /**
     * The bear of the current stop, kept apart from the chaser until it notices the player or
     * walks off.
     */
    private static final Map<UUID, OfficeFredbearEntity> stopBears = new HashMap<>();
    /** Flashlight-as-world-light: the position the invisible lamp is set at. */
    private static final Map<UUID, BlockPos> lightPos = new HashMap<>();
    /**
     * The {x, z} point on the far side of the player's view that the stop bear creeps toward.
     */
    private static final Map<UUID, double[]> stopTarget = new HashMap<>();
    /**
     * Shared by the approach, stop, exit walk and lunge: ticks left until the next repath.
     */
    private static final Map<UUID, Integer> navTimer = new HashMap<>();
    /** Ticks the bear stays frozen from the last flash. */
    private static final Map<UUID, Integer> blindTimer = new HashMap<>();
    /**
     * Ticks until the approaching bear's next call.
     */
    private static final Map<UUID, Integer> callTimer = new HashMap<>();
    private static final Map<UUID, Integer> gapTimer = new HashMap<>();
    private static final Map<UUID, Integer> heartTimer = new HashMap<>();
    /** Ticks the current stop has left; the bear walks off once it runs out. */
    private static final Map<UUID, Integer> stopTimer = new HashMap<>();
    /** Where the player stood when the stillness check began. */
    private static final Map<UUID, double[]> stopAnchor = new HashMap<>();
    /** The light block position of the bear's current blink, if any. */
    private static final Map<UUID, BlockPos> blinkPos = new HashMap<>();
    /**
     * Set when the scream has played, so each ending screams only once.
     */
    private static final Map<UUID, Boolean> screamed = new HashMap<>();
    /** Inventory selected-slot before we force the flashlight, restored at end. */
    private static final Map<UUID, Integer> savedSlot = new HashMap<>();
    /**
     * Ticks left in a caught or notice reel, or in the current climax step.
     */
    private static final Map<UUID, Integer> endTimers = new HashMap<>();
    /** Saved pre-event position, dimension and day time; persisted on logout to rescue the player. */
    private static final Map<UUID, double[]> returnPos = new HashMap<>();
    private static final Map<UUID, ResourceKey<Level>> returnDim = new HashMap<>();
    private static final Map<UUID, Long> returnTime = new HashMap<>();
    /** Starts the climax after this many active ticks no matter what - no night is ever infinite. */
    private static final Map<UUID, Integer> safetyTimers = new HashMap<>();

    // ── Tuning ─────────────────────────────────────────────────────────────

    private static final int TRIGGER_CHANCE = 10;

    private static final float CHARGE_MAX = 100f;
    private static final float DRAIN = 0.75f;
    private static final float SHAKE = 7f;
    /** A flash must carry at least this much charge - a charged flash can blind. */
    private static final float FLASH_THRESHOLD = 78.6f;

    /** Brightness of the flashlight's light block. */
    private static final int MAX_LIGHT = 10;

    private static final double STALKER_SPEED = 0.32d;
    /** Distance from the player at which an approaching bear spawns. */
    private static final double SPAWN_DIST = 16d;
    private static final double CATCH_DIST = 2.2d;
    /** Facing cosine above which the player counts as looking at the bear. */
    private static final double HIT_DOT = 0.60d;

    /** Ticks the bear stays frozen by a flash. */
    private static final int BLIND_HOLD = 55;

    /** Gap between approaches, in ticks. */
    private static final int GAP_MIN = 40, GAP_MAX = 120;
    /** Grace ticks at the start of a stop before stillness is checked. */
    private static final int STOP_GRACE = 40;
    /** Stand still for this many ticks (~4.5 s) of the stop and the bear walks off. */
    private static final int STOP_CHECK = 90;
    /** How far the player may drift during the stop. */
    private static final double STOP_MOVE_LIMIT = 0.6d;

    /** Safety net that ends forgotten events so no player is stuck out there. */
    private static final int SAFETY_TIMEOUT = 14000;

    /** Walking onto the cross at the heart of the forest trips the final chase. */
    private static final double CROSS_REACH_DIST = 6d;

    /** Speed an approaching bear starts at, ramped up to STALKER_SPEED. */
    private static final double APPROACH_START_SPEED = 0.12;
    /** Ticks over which the approach speed ramps up. */
    private static final int APPROACH_RAMP_TICKS = 90;

    /** ENDING ticks for a close stop - shorter than a full caught reel. */
    private static final int NOTICE_TICKS = 70;

    private static final Random RNG = new Random();

    /** Global counter so each event's forest is placed at a unique offset. */
    private static int eventCounter = 0;
    /**
     * Static, so the counter is read back from player data once per server run.
     */
    private static boolean counterLoaded = false;

    /**
     * Stored in each player's persistent data so the counter survives a restart.
     */
    private static final String COUNTER_KEY = "FazbearswrathOfficeCounter";

    private static final ResourceKey<Level> OFFICE_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("fazbearswrath", "office"));

    // ── Triggers ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // While an event runs, sleeping again does not start a second one.
        if (isActive(player.m_20148_())) return;
        if (!player.m_9236_().m_46472_().equals(Level.f_46428_)) return;

        // Don't collide with the scheduled Fredbear event – one or the other
        // must own tonight, not both at once.
        if (NightEventScheduler.isEventNight(player)) return;

        if (!FredbearModConfig.NIGHTMARE_ENABLED.get()) return;

        // The day clock counts up without limit, so it is reduced to a position in the 24000-tick
        // day. For example, 37000 becomes 13000, which is inside the night window.
        long timeOfDay = player.m_9236_().m_46468_() % 24000L;
        if (timeOfDay < 13000L || timeOfDay > 23000L) return; // not genuinely night

        // If still on night-shift cooldown from a recent departure, skip.
        if (player.m_284548_().m_46467_() < nightmareCooldownUntil.getOrDefault(player.m_20148_(), 0L)) return;

        // This is a 1-in-N roll. A configured value of zero or less is raised to 1, so every
        // eligible sleep triggers, and Random.nextInt never gets a non-positive bound.
        if (RNG.nextInt(Math.max(1, FredbearModConfig.NIGHTMARE_SLEEP_CHANCE.get())) != 0) return;

        // The sleep is denied so the player doesn't also skip the night. The start is queued one
        // tick later and checks again that the player is alive and not already in an event.
        event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
        FredbearMod.queueServerWork(1, () -> {
            if (player.m_6084_() && !isActive(player.m_20148_())) startEvent(player);
        });
    }

    /** Timestamp until which this player's night-shift is on cooldown. */
    private static final Map<UUID, Long> nightmareCooldownUntil = new HashMap<>();

    /**
     * Force-starts an event for the given player (skips config/cooldown checks).
     * Returns true if the event actually started, false if blocked (already
     * active or office dimension missing).
     */
    public static boolean triggerEventForPlayer(ServerPlayer player) {
        if (isActive(player.m_20148_())) return false;
        // A null lookup means the office dimension isn't there, so nothing is changed.
        if (player.f_8924_.m_129880_(OFFICE_DIM) == null) {
            FredbearMod.LOGGER.warn("[Office] no dimension");
            return false;
        }
        startEvent(player);
        return true;
    }

    public static boolean isActive(UUID id) {
        // A player with no entry counts as IDLE.
        return phases.getOrDefault(id, Phase.IDLE) != Phase.IDLE;
    }

    // ── Input from the client ──────────────────────────────────────────────

    /** The player shook. Charges the lamp; the first shake begins the hunt. */
    public static void onShake(ServerPlayer player) {
        UUID id = player.m_20148_();
        Phase phase = phases.getOrDefault(id, Phase.IDLE);
        // The first shake in the intro starts the hunt, and that same shake also charges the lamp.
        if (phase == Phase.INTRO) {
            beginActive(player, id);
            phase = Phase.ACTIVE;
        }
        if (phase != Phase.ACTIVE) return;

        // Charge is capped at CHARGE_MAX. With a shake of 7, a meter at 95 goes to 100, not 102.
        charge.put(id, Math.min(CHARGE_MAX,
                charge.getOrDefault(id, 0f) + FredbearModConfig.OFFICE_CHARGE_SHAKE.get().floatValue()));
    }

    /**
     * The lamp went off. Only a flash with enough charge counts: it empties
     * the meter and, if the player is facing an approaching bear, blinds it.
     */
    public static void onFlash(ServerPlayer player) {
        UUID id = player.m_20148_();
        if (phases.getOrDefault(id, Phase.IDLE) != Phase.ACTIVE) return;

        // A flash below the threshold does nothing and leaves the charge untouched.
        if (charge.getOrDefault(id, 0f) < FredbearModConfig.OFFICE_FLASH_THRESHOLD.get().floatValue()) return;

        // A charged flash always empties the meter, whether or not it hits a bear.
        charge.put(id, 0f);
        send(player, OfficeEventPacket.Phase.FLASH, 0);
        // Meter empty.
        send(player, OfficeEventPacket.Phase.CHARGE, 0);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                FredbearModSounds.FLASHZAP.get(), SoundSource.PLAYERS, 1f, 1f);

        // If the approaching bear is in the beam, play the flash animation
        // and briefly freeze it.
        if (sub.get(id) == Sub.APPROACH) {
            OfficeFredbearEntity bear = bears.get(id);
            if (bear != null && bear.m_6084_() && facing(player, bear)
                    && blindTimer.getOrDefault(id, 0) <= 0) {
                blindBear(player, id, bear);
            }
        }
    }

    // ── Tick machine ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each player's state advances once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            UUID id = player.m_20148_();
            switch (phases.getOrDefault(id, Phase.IDLE)) {
                case INTRO -> tickIntro(player, id);
                case ACTIVE -> tickActive(player, id);
                case ENDING -> tickEnding(player, id);
                default -> { }
            }
        }
    }

    private static void tickActive(ServerPlayer player, UUID id) {
        // Night vision, re-applied each active tick so it persists.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400, 0, true, false, false));

        // Charge bleeds off on its own.
        float newCharge = Math.max(0f, charge.getOrDefault(id, 0f) - FredbearModConfig.OFFICE_CHARGE_DRAIN.get().floatValue());
        charge.put(id, newCharge);
        // The meter is sent every third tick and truncated to an int, so 78.9 is shown as 78.
        if (player.f_19797_ % 3 == 0) {
            send(player, OfficeEventPacket.Phase.CHARGE, (int) newCharge);
        }

        // A blinded bear is frozen and harmless until the timer runs out.
        int bt = blindTimer.getOrDefault(id, 0);
        // When the blind timer reaches zero the frozen bear is removed.
        if (bt > 0) {
            bt--;
            blindTimer.put(id, bt);
            if (bt == 0) vanishBear(player, id);
        }

        // Reaching the cross at the forest's heart trips the final chase.
        BlockPos cross = crossPos.get(id);
        if (cross != null) {
            double dx = player.m_20185_() - cross.m_123341_();
            double dz = player.m_20189_() - cross.m_123343_();
            // Squared horizontal distance is used to avoid a square root: within 6 blocks means
            // dx² + dz² below 36. Height is ignored.
            if (dx * dx + dz * dz < CROSS_REACH_DIST * CROSS_REACH_DIST) {
                FredbearMod.LOGGER.info("[Office] {} reached the cross \u2192 climax", player.m_7755_().getString());
                startClimax(player, id);
                // startClimax has already moved the player to ENDING, so this tick's sub-step and
                // safety countdown are skipped.
                return;
            }
        }

        switch (sub.getOrDefault(id, Sub.GAP)) {
            case GAP -> {
                int t = gapTimer.getOrDefault(id, 0) - 1;
                gapTimer.put(id, t);
                if (t <= 0) {
                    startNext(player, id);
                }
            }
            case APPROACH -> tickApproach(player, id);
            case STOP -> tickStop(player, id);
        }

        // The safety net: no forest night is ever unending.
        int t = safetyTimers.getOrDefault(id, SAFETY_TIMEOUT) - 1;
        safetyTimers.put(id, t);
        if (t <= 0) startClimax(player, id);
    }

    /** What the gap leads into this time: mostly the approaching. */
    private static void startNext(ServerPlayer player, UUID id) {
        // A gap leads to a stop 18% of the time and to an approach the other 82%.
        if (RNG.nextInt(100) < 18) {
            startStop(player, id);
        } else {
            startApproach(player, id);
        }
    }

    /**
     * The approach: the bear appears 16 blocks away, making a sound, and
     * comes straight at you. One purpose – to arrive.
     */
    private static void startApproach(ServerPlayer player, UUID id) {
        sub.put(id, Sub.APPROACH);
        ServerLevel level = player.m_284548_();
        OfficeFredbearEntity bear = FredbearModEntities.OFFICE_FREDBEAR.get().m_20615_(level);
        // If the bear can't be created, the sub-step stays APPROACH with no bear, and tickApproach
        // falls back to GAP on the next tick.
        if (bear == null) return;

        double ang = RNG.nextDouble() * Math.PI * 2;
        // Without a known floor, the player's Y truncated to an int is used.
        int fy = floorY.getOrDefault(id, (int) player.m_20186_());
        // The bear is placed on a circle of radius 16 around the player. At an angle of 0 it
        // stands 16 blocks toward +x.
        double x = player.m_20185_() + Math.cos(ang) * SPAWN_DIST;
        double z = player.m_20189_() + Math.sin(ang) * SPAWN_DIST;
        bear.m_7678_(x, fy + 1, z, 0, 0);
        bear.m_6518_(level, level.m_6436_(BlockPos.m_274561_(x, fy + 1, z)),
                MobSpawnType.EVENT, null, null);
        level.m_7967_(bear);
        // Starts slow; tickApproach ramps it up.
        if (bear.m_21051_(Attributes.f_22279_) != null)
            bear.m_21051_(Attributes.f_22279_).m_22100_(APPROACH_START_SPEED);
        bears.put(id, bear);
        // A zero nav timer makes the bear path toward the player on its first approach tick.
        navTimer.put(id, 0);
        callTimer.put(id, 0);
        approachTicks.put(id, 0);
        callSound(player, bear); // the entrance cue: where it is
    }

    /** Per-player active ticks spent approaching this bear - drives its ramp. */
    private static final Map<UUID, Integer> approachTicks = new HashMap<>();

    /**
     * Walk straight at the player, calling now and then, with a heartbeat
     * that quickens as it closes in.
     */
    private static void tickApproach(ServerPlayer player, UUID id) {
        OfficeFredbearEntity bear = bears.get(id);
        if (bear == null || !bear.m_6084_()) {
            // It never reached you. Fade back into the quiet.
            sub.put(id, Sub.GAP);
            // A bear that died or vanished mid-approach leads to a short 40-tick gap.
            gapTimer.put(id, GAP_MIN);
            return;
        }
        // Blinded: frozen in place until the timer ends.
        if (blindTimer.getOrDefault(id, 0) > 0) return;

        // It does not start walking at full speed the instant it appears: it
        // wakes into a slow cautious creep, then accelerates over the ramp.
        int ticks = approachTicks.getOrDefault(id, 0) + 1;
        approachTicks.put(id, ticks);
        // The speed ramps linearly from 0.12 to 0.32 over 90 ticks. At tick 45 it is 0.22, and
        // from tick 90 on it stays at 0.32.
        double ramp = Math.min(1.0, ticks / (double) APPROACH_RAMP_TICKS);
        double spd = APPROACH_START_SPEED + 0.2 * ramp;
        if (bear.m_21051_(Attributes.f_22279_) != null)
            bear.m_21051_(Attributes.f_22279_).m_22100_(spd);

        // Stalks its own target reliably (it is hunting YOU), so even turned
        // away it still comes back for you.
        if (bear.m_5448_() != player) bear.m_6710_(player);
        int nt = navTimer.getOrDefault(id, 0) - 1;
        // The path is recomputed every second tick so it follows a moving player.
        if (nt <= 0) {
            bear.m_21573_().m_5624_(player, 1.0);
            navTimer.put(id, 2);
        } else {
            navTimer.put(id, nt);
        }
        bear.setWalking(true); // approaching = always walking, never a held pose

        // Reached you: the caught reel starts.
        if (bear.m_20270_(player) < CATCH_DIST) {
            caught(player, id);
            return;
        }

        int ct = callTimer.getOrDefault(id, 0) - 1;
        if (ct <= 0) {
            callSound(player, bear);
            // The next call comes 70 to 129 ticks later.
            callTimer.put(id, 70 + RNG.nextInt(60));
        } else {
            callTimer.put(id, ct);
        }
        heartbeat(player, id, bear);
    }

    /**
     * The flashlight blinds the bear: it freezes in place and plays its flash
     * animation, then vanishes once the blind timer runs out.
     */
    private static void blindBear(ServerPlayer player, UUID id, OfficeFredbearEntity bear) {
        FredbearMod.LOGGER.info("[Office] blinded {} -> playing Flash animation", player.m_7755_().getString());
        bear.playFlash();                       // freeze + flash animation
        // Stopping navigation and dropping the target keeps the frozen bear from walking.
        // tickApproach no longer runs for it once the sub-step is GAP.
        bear.m_21573_().m_26573_();
        bear.m_6710_(null);
        bear.m_5496_(FredbearModSounds.NIGHTMARE_LAUGH.get(), 4f, 1f); // laugh as it's blinded
        blindTimer.put(id, BLIND_HOLD);
        sub.put(id, Sub.GAP);                   // resume with a wait
        // The gap lasts 95 to 174 ticks, always longer than the 55-tick blind hold, so the blinded
        // bear is gone before the next beat starts.
        gapTimer.put(id, BLIND_HOLD + 40 + RNG.nextInt(80));
    }

    private static void vanishBear(ServerPlayer player, UUID id) {
        // The entry is removed first so the map never keeps a dead entity, even when the bear is
        // already gone.
        OfficeFredbearEntity bear = bears.remove(id);
        if (bear == null || !bear.m_6084_()) return;
        if (bear.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123765_, bear.m_20185_(), bear.m_20186_() + 1, bear.m_20189_(),
                    40, 0.4, 0.9, 0.4, 0.05);
        }
        bear.m_146870_();
    }

    /**
     * Entering the stop: a bear creeps across the player's view, and once the
     * grace is over the player must hold still. One bear per player: a stop
     * doesn't get to summon a second.
     */
    private static void startStop(ServerPlayer player, UUID id) {
        sub.put(id, Sub.STOP);
        // 130 ticks in all: stillness is checked only once the timer reaches 90 or below, which
        // leaves a 40-tick grace.
        stopTimer.put(id, STOP_GRACE + STOP_CHECK);
        stopAnchor.remove(id);             // anchors on the first tick after the grace
        send(player, OfficeEventPacket.Phase.STOP, 0); // "freeze" label

        ServerLevel level = player.m_284548_();
        OfficeFredbearEntity bear = FredbearModEntities.OFFICE_FREDBEAR.get().m_20615_(level);
        if (bear != null) {
            int fy = floorY.getOrDefault(id, (int) player.m_20186_());
            // Spawn ahead of the player, well off to a random side, and creep
            // across their line of sight to the opposite side.
            Vec3 look = player.m_20154_();
            // The horizontal part of the look vector is normalised. When the player looks almost
            // straight up or down it is close to zero, so +z is used instead.
            double fx = look.f_82479_, fz = look.f_82481_;
            double fl = Math.sqrt(fx * fx + fz * fz);
            if (fl < 0.01) {
                fx = 0;
                fz = 1;
            } else {
                fx /= fl;
                fz /= fl;
            }
            // perpendicular vector, and a random side of the player's line of sight
            double px = -fz, pz = fx;
            int side = RNG.nextBoolean() ? 1 : -1;
            double ahead = 5.0 + RNG.nextDouble() * 6.0;
            double width = 9.0 + RNG.nextDouble() * 6.0; // well off the line of sight
            // The spawn is 5 to 11 blocks ahead and 9 to 15 to one side, and the target is its
            // mirror on the other side. For example, facing +z with ahead 8, width 10 and side 1,
            // the bear goes from (x-10, z+8) to (x+10, z+8).
            double sx = player.m_20185_() + fx * ahead + px * width * side;
            double sz = player.m_20189_() + fz * ahead + pz * width * side;
            double tx = player.m_20185_() + fx * ahead - px * width * side; // directly opposite, far off
            double tz = player.m_20189_() + fz * ahead - pz * width * side;

            bear.m_7678_(sx, fy + 1, sz, 0, 0);
            bear.m_6518_(level, level.m_6436_(player.m_20183_()),
                    MobSpawnType.EVENT, null, null);
            level.m_7967_(bear);
            if (bear.m_21051_(Attributes.f_22279_) != null)
                bear.m_21051_(Attributes.f_22279_).m_22100_(0.20); // a slow creep, not a run
            stopBears.put(id, bear);
            stopTarget.put(id, new double[]{tx, tz});
            // This points from the spawn toward the target, so the exit walk continues in the same
            // direction as the creep.
            stopDir.put(id, new double[]{-px * side, -pz * side}); // once exposed, keep going that way
            stopExiting.remove(id);
            // creep toward the far side
            bear.m_21573_().m_26519_(tx, fy + 1, tz, 1.0);
            navTimer.put(id, 0);
        }
        // A breathing cue as the stop begins.
        player.m_284548_().m_5594_(null, player.m_20183_(),
                FredbearModSounds.BREATHING.get(), SoundSource.HOSTILE, 1.3f, 0.8f);
    }

    /** Ticks left of the current stop's exit walk. */
    private static final Map<UUID, Integer> stopExitTimer = new HashMap<>();
    /** Direction the stop's bear walks away in once exposed. */
    private static final Map<UUID, double[]> stopDir = new HashMap<>();
    /** Whether this stop's bear has exposed itself and is walking off. */
    private static final Map<UUID, Boolean> stopExiting = new HashMap<>();

    /** Measures this stop's stillness and, if you hold still the whole window, ends it. */
    private static void tickStop(ServerPlayer player, UUID id) {
        OfficeFredbearEntity bear = stopBears.get(id);
        // A stop whose bear couldn't be created, or has died, ends in a 40-tick gap.
        if (bear == null || !bear.m_6084_()) {
            sub.put(id, Sub.GAP);
            gapTimer.put(id, GAP_MIN);
            return;
        }
        // Once it's been exposed it no longer hides - it walks away on its own.
        if (Boolean.TRUE.equals(stopExiting.get(id))) {
            tickStopExit(player, id, bear);
            return;
        }

        // movement toward its stop point on the far side of the player's view
        int t = stopTimer.getOrDefault(id, 0);
        if (bear != null && bear.m_6084_()) {
            double[] tgt = stopTarget.get(id);
            if (tgt != null) {
                int fy = floorY.getOrDefault(id, (int) bear.m_20186_());
                double dx = tgt[0] - bear.m_20185_(), dz = tgt[1] - bear.m_20189_();
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Within 1 block of the target, the bear counts as arrived.
                if (dist > 1.0) {
                    int nt = navTimer.getOrDefault(id, 0) - 1;
                    // The bear repaths toward its target every 5 ticks.
                    if (nt <= 0) {
                        bear.m_21573_().m_26519_(tgt[0], fy + 1, tgt[1], 1.0);
                        navTimer.put(id, 5);
                    } else {
                        navTimer.put(id, nt);
                    }
                    bear.setWalking(true); // creeping = walking, never stand-still
                    // The stop timer serves as the clock here, giving a step sound about every 11
                    // ticks.
                    if (t % 11 == 0) stepFrom(player, bear.m_20185_(), bear.m_20189_(), 0.9f); // heavy creep steps
                } else {
                    bear.m_21573_().m_26573_(); // reached the spot: hold perfectly still
                    bear.setWalking(false);
                }
            }
            // Keep the bear lit by its blink light while it creeps.
            blink(player, id, bear, true);
        }

        // during the grace it can't be punished
        if (t <= STOP_CHECK) {
            if (!stopAnchor.containsKey(id)) {
                stopAnchor.put(id, new double[]{player.m_20185_(), player.m_20189_()});
            } else {
                double[] anchor = stopAnchor.get(id);
                double dx = player.m_20185_() - anchor[0];
                double dz = player.m_20189_() - anchor[1];
                // Only horizontal drift counts. 0.6 blocks means dx² + dz² above 0.36. Jumping or
                // falling doesn't count.
                if (dx * dx + dz * dz > STOP_MOVE_LIMIT * STOP_MOVE_LIMIT) {
                    // You moved: it NOTICES. It stops its blinking and comes
                    // straight to you.
                    clearBlink(player, id);
                    notice(player, id, bear);
                    return;
                }
            }
        }

        // The check window runs from t = 90 down to t = 1, which is 90 ticks of stillness.
        t--;
        stopTimer.put(id, t);
        // You held still the whole window: it EXPOSES itself and walks off on its own.
        if (t <= 0) {
            stopTimer.remove(id);
            stopAnchor.remove(id);
            send(player, OfficeEventPacket.Phase.STOP_CLEAR, 0);
            stopExiting.put(id, true);
            // 160 ticks is about 8 seconds at 20 ticks per second.
            stopExitTimer.put(id, 160); // up to ~8s to pick its way out of sight
            navTimer.put(id, 0);
        }
    }

    /** The exposed bear walks off into the forest, then despawns. */
    private static void tickStopExit(ServerPlayer player, UUID id, OfficeFredbearEntity bear) {
        // The exit timer is decremented first, and that value also paces the footsteps.
        int et = stopExitTimer.getOrDefault(id, 0) - 1;
        stopExitTimer.put(id, et);
        boolean gone = bear == null || !bear.m_6084_();
        if (!gone) {
            double[] dir = stopDir.getOrDefault(id, new double[]{0, 1});
            int fy = floorY.getOrDefault(id, (int) bear.m_20186_());
            // a fresh, far-off exit point along its walk-out direction, so it never stops short
            int nt = navTimer.getOrDefault(id, 0) - 1;
            if (nt <= 0) {
                // The exit point is placed 30 blocks further along the walk-out direction and
                // recomputed every 6 ticks, so the bear never reaches it and stops.
                bear.m_21573_().m_26519_(bear.m_20185_() + dir[0] * 30, fy + 1, bear.m_20189_() + dir[1] * 30, 1.0);
                navTimer.put(id, 6);
            } else {
                navTimer.put(id, nt);
            }
            blink(player, id, bear, true); // keeps it lit while it walks
            if (et % 11 == 0) stepFrom(player, bear.m_20185_(), bear.m_20189_(), 0.8f); // footsteps as it leaves
            // done once out of your view, or past a safety window
            Vec3 look = player.m_20154_();
            double lx = look.f_82479_, lz = look.f_82481_;
            double ll = Math.sqrt(lx * lx + lz * lz);
            if (ll < 0.01) {
                lx = 0;
                lz = 1;
            } else {
                lx /= ll;
                lz /= ll;
            }
            double bx = bear.m_20185_() - player.m_20185_(), bz = bear.m_20189_() - player.m_20189_();
            double bl = Math.sqrt(bx * bx + bz * bz);
            // The bear counts as out of view once it is more than 2 blocks away and more than
            // about 78° off the player's horizontal facing (cosine below 0.2). Inside 2 blocks it
            // never counts as gone.
            if (bl > 2 && (bx / bl * lx + bz / bl * lz) < 0.2) gone = true;
        }
        // The walk ends when the bear is out of view, gone or dead, or after 160 ticks, whichever
        // comes first. The light and the stop state are cleared before the next gap.
        if (gone || et <= 0) {
            clearBlink(player, id);
            OfficeFredbearEntity b = stopBears.remove(id);
            if (b != null && b.m_6084_()) b.m_146870_();
            stopExiting.remove(id); stopExitTimer.remove(id); stopTarget.remove(id); stopDir.remove(id);
            // A short random gap before the next wave.
            sub.put(id, Sub.GAP);
            // The next gap lasts 20 to 139 ticks.
            gapTimer.put(id, 20 + RNG.nextInt(120));
        }
    }

    /** It noticed you moving: over. Short reel, scream, away.
     *  One bear per scenario - the stop bear simply stops blinking and comes to you. */
    private static void notice(ServerPlayer player, UUID id, OfficeFredbearEntity stopBear) {
        stopTimer.remove(id);
        stopAnchor.remove(id);
        // promote the stop bear to the active chaser (no second bear)
        if (stopBear != null && stopBear.m_6084_()) {
            stopBear.m_21573_().m_26573_();
            // turn to face the player at once
            float yaw = (float) (Math.atan2(player.m_20189_() - stopBear.m_20189_(),
                    player.m_20185_() - stopBear.m_20185_()) * (180f / Math.PI)) - 90f;
            stopBear.m_7678_(stopBear.m_20185_(), stopBear.m_20186_(), stopBear.m_20189_(), yaw, 0);
            stopBear.m_5618_(yaw);
            stopBear.setWalking(false);
            bears.put(id, stopBear);   // becomes the chaser in `bears` so discardBears removes it
        }
        stopBears.remove(id);
        stopTarget.remove(id);
        // point the overlay AT the bear, so the player whips around to it FAST
        float lookYaw = stopBear != null
                ? (float) (Math.atan2(stopBear.m_20189_() - player.m_20189_(),
                stopBear.m_20185_() - player.m_20185_()) * (180f / Math.PI)) - 90f
                : player.m_146908_();
        send(player, OfficeEventPacket.Phase.NOTICE, (int) lookYaw);
        charge.put(id, 0f);
        endKind.put(id, End.NOTICE);
        screamed.put(id, false);
        phases.put(id, Phase.ENDING);
        // For 70 ticks the bear holds still while t is 36 or more, closes in after that, and the
        // scream lands at t = 16.
        endTimers.put(id, NOTICE_TICKS);
    }

    // ── The Climax ─────────────────────────────────────────────────────────
    //
    // Scripted reveal: the bear stands behind the player, facing them, and
    // blinks (steps 0 and 1), then stands in the dark (step 2), then runs at
    // them (step 3) until contact or the lunge cap, then the scream (step 4).

    /** Which climax beat is live. */
    private static final Map<UUID, Integer> climaxStep = new HashMap<>();

    /** Distance behind the player the bear materializes. */
    private static final double CLIMAX_SPAWN_BACK = 12.0;

    /** Climax step 0: turn-toward, facing the player - LONG enough to read. */
    private static final int CLIMAX_TURN_TICKS = 50;
    /** Climax step 1: blink. */
    private static final int CLIMAX_BLINK_TICKS = 35;
    /** Climax step 2: darkness, the bear standing still. */
    private static final int CLIMAX_DARK_TICKS = 140;
    /** Climax step 3: the lunge. Safety cap. */
    private static final int CLIMAX_LUNGE_MAX = 120;
    /** Running speed of the lunge - noticeably fast. */
    private static final double CLIMAX_RUN_SPEED = 0.55;

    /** Put out the torches on the cross at the forest's heart. */
    private static void douseCross(ServerLevel lvl, BlockPos cross) {
        int cx = cross.m_123341_(), cy = cross.m_123342_(), cz = cross.m_123343_();
        // The cross is a column from 1 to 4 blocks above the centre, with arms one block either
        // side at height 3.
        for (int y = 1; y <= 4; y++) douse(lvl, cx, cy + y, cz);
        douse(lvl, cx - 1, cy + 3, cz);
        douse(lvl, cx + 1, cy + 3, cz);
    }

    private static void douse(ServerLevel lvl, int x, int y, int z) {
        BlockPos p = new BlockPos(x, y, z);
        // Only the block type douse checks for is replaced, so anything else at these spots is
        // left alone.
        if (lvl.m_8055_(p).m_60713_(Blocks.f_50141_)) {
            lvl.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
        }
    }

    /**
     * Trip the climax: douse the cross, put the bear behind the player and
     * turn them to it: turn → blink → darkness → LUNGE.
     */
    private static void startClimax(ServerPlayer player, UUID id) {
        // Any approach or stop bear is removed first, so the climax drives a single bear.
        discardBears(id);

        // Spawn the bear 12 blocks behind the player, on the floor, facing them.
        ServerLevel level = player.m_284548_();
        int fy = floorY.getOrDefault(id, (int) player.m_20186_());
        Vec3 look = player.m_20154_();
        double bx = player.m_20185_() - look.f_82479_ * CLIMAX_SPAWN_BACK;
        double bz = player.m_20189_() - look.f_82481_ * CLIMAX_SPAWN_BACK;
        OfficeFredbearEntity bear = FredbearModEntities.OFFICE_FREDBEAR.get().m_20615_(level);
        // If the bear can't be created, the climax still runs its steps. Every step checks for a
        // null bear.
        if (bear != null) {
            float yaw = (float) (Math.atan2(player.m_20189_() - bz, player.m_20185_() - bx)
                    * (180f / Math.PI)) - 90f;
            bear.m_7678_(bx, fy + 1, bz, yaw, 0);
            bear.m_5618_(yaw); // square to the player, pinned there
            bear.setWalking(false);
            bear.m_6518_(level, level.m_6436_(player.m_20183_()),
                    MobSpawnType.EVENT, null, null);
            level.m_7967_(bear);
            bears.put(id, bear);   // the climax steps drive THIS entity from here
        }

        // Drop the night vision - from here on it's dark.
        player.m_21195_(MobEffects.f_19611_);
        BlockPos cross = crossPos.get(id);
        if (cross != null) douseCross(level, cross);
        // Turn the client to face the bear behind them.
        float lookYaw = (float) (Math.atan2(bz - player.m_20189_(), bx - player.m_20185_())
                * (180f / Math.PI)) - 90f;
        send(player, OfficeEventPacket.Phase.TURN, (int) lookYaw);
        // Chase music, on the AMBIENT channel.
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                FredbearModSounds.CHASE_MUSIC.get(), SoundSource.AMBIENT, 1f, 1f);

        endKind.put(id, End.CLIMAX);
        screamed.put(id, false);
        climaxStep.put(id, 0);
        // Step 0 lasts 50 ticks. Each later step sets its own length as it begins.
        endTimers.put(id, CLIMAX_TURN_TICKS);
        phases.put(id, Phase.ENDING);
    }

    /** Drives the caught and notice reels, and hands the climax to tickClimax. */
    private static void tickEnding(ServerPlayer player, UUID id) {
        // A missing ending kind is treated as CAUGHT.
        End kind = endKind.getOrDefault(id, End.CAUGHT);
        if (kind == End.CLIMAX) {
            tickClimax(player, id);
            return;
        }
        int t = endTimers.getOrDefault(id, 0);
        OfficeFredbearEntity bear = bears.get(id);
        if (kind == End.NOTICE) {
            // a noticing bear holds still for a moment before closing in
            if (t < 36 && bear != null && bear.m_6084_()) moveToward(bear, player, 0.6);
        } else if (bear != null && bear.m_6084_()) {
            moveToward(bear, player, 0.6);
        }
        // The scream lands at t = 16, which is 6 ticks into a 22-tick catch or 54 ticks into a
        // 70-tick notice.
        if (t == 16) climaxScream(player, id);
        endTimers.put(id, t - 1);
        // The event ends on the tick the timer reaches zero.
        if (t - 1 <= 0) endEvent(player, id);
    }

    /** Drives ALL climax steps: stand, blink, darkness, lunge, and the end. */
    private static void tickClimax(ServerPlayer player, UUID id) {
        int t = endTimers.getOrDefault(id, 0);
        int step = climaxStep.getOrDefault(id, 0);
        OfficeFredbearEntity bear = bears.get(id);

        switch (step) {
            case 0 -> {
                // Turn: the bear stands facing the player, blinking.
                if (bear != null && bear.m_6084_()) faceStand(bear, player);
                // Elapsed ticks modulo 8 give 5 ticks lit and 3 ticks dark.
                blink(player, id, bear, ((CLIMAX_TURN_TICKS - t) % 8) < 5);
                if (t <= 0) {
                    // The return skips the decrement at the bottom, so the next step starts with
                    // its full length.
                    climaxStep.put(id, 1); endTimers.put(id, CLIMAX_BLINK_TICKS); return;
                }
            }
            case 1 -> {
                // Blink: still standing, still blinking.
                if (bear != null && bear.m_6084_()) faceStand(bear, player);
                blink(player, id, bear, ((CLIMAX_BLINK_TICKS - t) % 8) < 5);
                if (t <= 0) {
                    clearBlink(player, id);
                    climaxStep.put(id, 2); endTimers.put(id, CLIMAX_DARK_TICKS);
                    return;
                }
            }
            case 2 -> {
                // Darkness: no blink light, the bear standing still, facing you.
                clearBlink(player, id);
                if (bear != null && bear.m_6084_()) faceStand(bear, player);
                if (t <= 0) {
                    climaxStep.put(id, 3); endTimers.put(id, CLIMAX_LUNGE_MAX);
                    // The lunge speed is set once here. The repath below then uses it at a
                    // multiplier of 1.0.
                    if (bear != null && bear.m_21051_(Attributes.f_22279_) != null)
                        bear.m_21051_(Attributes.f_22279_).m_22100_(CLIMAX_RUN_SPEED);
                    navTimer.put(id, 0);
                    return;
                }
            }
            case 3 -> {
                // The lunge: full speed, steering on you, lit while it runs.
                if (bear != null && bear.m_6084_()) {
                    bear.m_6710_(player);
                    int nt = navTimer.getOrDefault(id, 0) - 1;
                    if (nt <= 0) {
                        bear.m_21573_().m_5624_(player, 1.0);
                        // During the lunge the path is recomputed every third tick.
                        navTimer.put(id, 3);
                    } else navTimer.put(id, nt);
                    blink(player, id, bear, true);
                }
                // Contact, or the cap runs out: the scream lands.
                boolean contact = bear != null && bear.m_6084_()
                        && bear.m_20270_(player) < CATCH_DIST;
                // After contact, or 120 ticks without it, there are 18 more ticks before the event
                // ends.
                if (contact || t <= 0) {
                    clearBlink(player, id);
                    climaxScream(player, id);
                    climaxStep.put(id, 4); endTimers.put(id, 18);
                    return;
                }
            }
            case 4 -> {
                if (t <= 0) { endEvent(player, id); return; }
            }
        }
        // A step that didn't change this tick counts its timer down here.
        endTimers.put(id, t - 1);
    }

    /** Keep the climax bear square to the player, standing still. */
    private static void faceStand(OfficeFredbearEntity bear, ServerPlayer player) {
        float yaw = (float) (Math.atan2(player.m_20189_() - bear.m_20189_(),
                player.m_20185_() - bear.m_20185_()) * (180f / Math.PI)) - 90f;
        bear.m_7678_(bear.m_20185_(), bear.m_20186_(), bear.m_20189_(), yaw, 0);
        bear.m_5618_(yaw);
        bear.setWalking(false);
    }

    /** The scream, stun and screamer overlay (only once). */
    private static void climaxScream(ServerPlayer player, UUID id) {
        // The flag is set to false whenever an ending begins, so each ending screams at most once.
        if (Boolean.TRUE.equals(screamed.get(id))) return;
        screamed.put(id, true);
        FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
                new StunPacket(40));
        FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
                new ScreamerPacket());
        send(player, OfficeEventPacket.Phase.CAUGHT, 0);
        player.m_284548_().m_5594_(null, player.m_20183_(),
                FredbearModSounds.SCREAMER.get(), SoundSource.HOSTILE, 10f, 1f);
    }

    /**
     * Light the bear with a light block at its eye height. Called every tick;
     * toggling {@code on} makes it blink.
     */
    private static void blink(ServerPlayer player, UUID id, OfficeFredbearEntity bear, boolean on) {
        // The previous light is always removed first, so calling with on = false leaves the bear
        // dark.
        clearBlink(player, id); // drop the previous frame
        if (!on || bear == null || !bear.m_6084_()) return;
        ServerLevel lvl = player.m_284548_();
        BlockPos pos = BlockPos.m_274561_(bear.m_20185_(), bear.m_20188_(), bear.m_20189_());
        // A light is placed only in air. If the spot is occupied, nothing is placed and no
        // position is stored.
        if (lvl.m_8055_(pos).m_60795_()) {
            lvl.m_7731_(pos, Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, 15), 2);
            blinkPos.put(id, pos);
        }
    }

    /** Remove the blink light from the last spot. */
    private static void clearBlink(ServerPlayer player, UUID id) {
        BlockPos p = blinkPos.remove(id);
        // The block is cleared only if it is still a light block, so anything placed there since
        // is left alone.
        if (p != null && player.m_284548_().m_8055_(p).m_60713_(Blocks.f_152480_))
            player.m_284548_().m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
    }

    /**
     * Drops a light block into the air a few blocks ahead of the player,
     * replacing the previous one: the flashlight as a real radius of light.
     */
    private static void updateLight(ServerPlayer player, UUID id, int level) {
        ServerLevel lvl = player.m_284548_();
        BlockPos old = lightPos.remove(id);
        if (old != null && lvl.m_8055_(old).m_60713_(Blocks.f_152480_)) {
            lvl.m_7731_(old, Blocks.f_50016_.m_49966_(), 2);
        }
        // A level of zero or less only removes the old light.
        if (level <= 0) return;

        // The light sits 3 blocks along the look direction from the player's eyes.
        BlockPos pos = BlockPos.m_274446_(player.m_146892_()
                .m_82549_(player.m_20154_().m_82490_(3.0)));
        if (lvl.m_8055_(pos).m_60795_()) {
            lvl.m_7731_(pos, Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, Math.min(15, level)), 2);
            lightPos.put(id, pos);
        }
    }

    /** True iff the player holds the in-mod flashlight item in either hand. */
    private static boolean hasFlashlight(ServerPlayer player) {
        return player.m_21205_().m_41720_() instanceof FlashlightItem
                || player.m_21206_().m_41720_() instanceof FlashlightItem;
    }

    private static void clearLight(ServerPlayer player, UUID id) {
        BlockPos p = lightPos.remove(id);
        if (p != null && player != null && player.m_284548_().m_8055_(p).m_60713_(Blocks.f_152480_))
            player.m_284548_().m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
    }

    private static void heartbeat(ServerPlayer player, UUID id, OfficeFredbearEntity bear) {
        int ht = heartTimer.getOrDefault(id, 0) - 1;
        if (ht > 0) {
            heartTimer.put(id, ht);
            return;
        }
        // The closer the bear, the faster and louder the heartbeat.
        double dist = bear != null && bear.m_6084_() ? bear.m_20270_(player) : 30;
        // Interval = 3 × distance, clamped to 10..60 ticks. Volume = 2.0 - 0.07 × distance,
        // clamped to 0.4..1.4. At 10 blocks that gives 30 ticks at 1.3. At 3 blocks it gives 10
        // ticks at 1.4. At 30 blocks it gives 60 ticks at 0.4.
        int interval = (int) Math.max(10, Math.min(60, dist * 3.0));
        float vol = (float) Math.max(0.4, Math.min(1.4, 2.0 - dist * 0.07));
        player.m_284548_().m_5594_(null, player.m_20183_(),
                FredbearModSounds.HEARTBEAT.get(), SoundSource.AMBIENT, vol, 1f);
        heartTimer.put(id, interval);
    }

    /** One of the bear's calls. They happen wherever it is - never where you are. */
    private static void callSound(ServerPlayer player, OfficeFredbearEntity bear) {
        RegistryObject<SoundEvent>[] sounds = new RegistryObject[]{
                FredbearModSounds.HIDING, FredbearModSounds.BREATHING, FredbearModSounds.DOING1
        };
        // The sound plays at the bear's eye position, so it tells the player where the bear is.
        player.m_284548_().m_6263_(null, bear.m_20185_(), bear.m_20188_(), bear.m_20189_(),
                sounds[RNG.nextInt(sounds.length)].get(), SoundSource.HOSTILE, 1.6f, 1f);
    }

    /** A heavy step taken AT the bear's position, not yours. */
    private static void stepFrom(ServerPlayer player, double x, double z, float vol) {
        // The step uses the player's height with the bear's x and z.
        player.m_284548_().m_6263_(null, x, player.m_20186_(), z,
                FredbearModSounds.STEP2.get(), SoundSource.HOSTILE, vol, 0.9f);
    }

    private static void moveToward(OfficeFredbearEntity bear, ServerPlayer player, double speed) {
        double dx = player.m_20185_() - bear.m_20185_(), dz = player.m_20189_() - bear.m_20189_();
        double d = Math.sqrt(dx * dx + dz * dz);
        // Closer than 0.01, the bear doesn't move, which also avoids dividing by almost zero.
        if (d < 0.01) return;
        // The step is the smaller of speed and distance, so the bear never overshoots the player.
        double nx = bear.m_20185_() + dx / d * Math.min(speed, d);
        double nz = bear.m_20189_() + dz / d * Math.min(speed, d);
        float yaw = (float) (Math.atan2(player.m_20189_() - nz, player.m_20185_() - nx)
                * (180f / Math.PI)) - 90f;
        // The position is set directly, with no pathfinding, and the height stays the same.
        bear.m_7678_(nx, bear.m_20186_(), nz, yaw, 0);
        bear.m_5618_(yaw);
        bear.setWalking(true); // walking animation while it closes in
    }

    /** True if the player is looking toward the bear. */
    private static boolean facing(ServerPlayer player, OfficeFredbearEntity bear) {
        Vec3 look = player.m_20154_();
        Vec3 toBear = bear.m_146892_().m_82546_(player.m_146892_()).m_82541_();
        // Both vectors have length 1, so the dot product is the cosine of the angle between them.
        // Above 0.6 means within about 53° of the centre of view.
        return look.m_82526_(toBear) > HIT_DOT;
    }

    /** Caught: the bear closes in and the scream lands. */
    private static void caught(ServerPlayer player, UUID id) {
        endKind.put(id, End.CAUGHT);
        screamed.put(id, false);
        phases.put(id, Phase.ENDING);
        // The catch reel lasts 22 ticks, and the scream lands 6 ticks in.
        endTimers.put(id, 22);
    }

    // ── Event lifecycle ────────────────────────────────────────────────────

    private static void startEvent(ServerPlayer player) {
        UUID id = player.m_20148_();
        ServerLevel homeLevel = player.m_284548_();

        // Register stay position + timestamp immediately so onPlayerLogout can persist it.
        returnPos.put(id, new double[]{player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_146908_(), player.m_146909_()});
        returnDim.put(id, homeLevel.m_46472_());
        returnTime.put(id, homeLevel.m_46468_());

        // Everything needs the office dimension.
        ServerLevel officeLevel = player.f_8924_.m_129880_(OFFICE_DIM);
        if (officeLevel == null) {
            FredbearMod.LOGGER.warn("[Office] abort: dimension null");
            // cleanupMaps also resets the phase to IDLE, so the player can trigger again.
            cleanupMaps(id);
            return;
        }

        // Load global counter if not yet done
        if (!counterLoaded) {
            for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
                if (p.getPersistentData().m_128441_(COUNTER_KEY)) {
                    eventCounter = p.getPersistentData().m_128451_(COUNTER_KEY);
                    break;
                }
            }
            counterLoaded = true;
        }
        eventCounter++;
        // Save to all online players so it survives across players
        for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
            p.getPersistentData().m_128405_(COUNTER_KEY, eventCounter);
        }

        // Each event's forest lives at its own world offset, with the cross
        // at its centre.
        int ox = eventCounter * 4000;
        int fy = -60; // floor level of the forest
        BlockPos center = new BlockPos(ox, fy, 0);

        // Build the forest in the office dimension.
        BlockPos spawnPos = OfficeBuilder.buildForest(officeLevel, center);
        crossPos.put(id, center); // the cross sits at the heart of the clearing
        floorY.put(id, fy);

        // Teleport the player into the forest, facing the cross.
        double dx = center.m_123341_() - spawnPos.m_123341_();
        double dz = center.m_123343_() - spawnPos.m_123343_();
        // This yaw faces the cross. With the cross 10 blocks along +z it is 0. With the cross
        // along +x it is -90.
        float yaw = (float) (Math.atan2(-dx, dz) * (180.0 / Math.PI));
        // The flashlight's light and flicker are cleared in the level that holds them, before the
        // teleport; its logic skips the player while the event runs.
        FlashlightLogicProcedure.cleanupFlashlightEffects(player);
        // The +0.5 puts the player in the middle of the block.
        player.m_8999_(officeLevel, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, yaw, 0f);
        FredbearMod.LOGGER.info("[Office] forest started for {} at cross=({},{}) spawn=({},{})",
                player.m_7755_().getString(), center.m_123341_(), center.m_123343_(),
                spawnPos.m_123341_(), spawnPos.m_123343_());

        ensureFlashlightInHand(player, id);
        charge.put(id, 0f);

        // Tell the client where the cross is, then start the intro.
        send(player, OfficeEventPacket.Phase.START, center.m_123341_(), center.m_123343_());
        send(player, OfficeEventPacket.Phase.INTRO, 0);
        phases.put(id, Phase.INTRO);
    }

    /**
     * The dim is dark, so the player gets night vision for navigation.
     * Nothing else happens until the first shake, which begins the hunt.
     */
    private static void tickIntro(ServerPlayer player, UUID id) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400, 0, true, false, false));
    }

    /** First shake landed: the hunt begins. */
    private static void beginActive(ServerPlayer player, UUID id) {
        heartTimer.put(id, 20);
        // INTRO has no timeout. The safety countdown starts only here, at the first shake.
        safetyTimers.put(id, SAFETY_TIMEOUT);
        sub.put(id, Sub.GAP);
        // The first beat begins 40 ticks after the hunt starts.
        gapTimer.put(id, GAP_MIN);
        phases.put(id, Phase.ACTIVE);
    }

    /** Return the player to wherever they were, restore their state, clean up. */
    private static void endEvent(ServerPlayer player, UUID id) {
        // The light blocks are removed through the player's current level, so this must run before
        // the teleport out of the office.
        clearBlink(player, id);
        clearLight(player, id);
        // Strip the night vision before the teleport and the bookkeeping wipe.
        if (player != null) {
            player.m_21195_(MobEffects.f_19611_);
        }

        // Only teleport back if the player is still alive in the office dimension.
        if (player != null && player.m_6084_() && player.m_9236_().m_46472_().equals(OFFICE_DIM)) {
            double[] pos = returnPos.get(id);
            ResourceKey<Level> dim = returnDim.get(id);
            ServerLevel target = dim != null ? player.f_8924_.m_129880_(dim) : null;
            if (pos != null && target != null) {
                player.m_8999_(target, pos[0], pos[1], pos[2], (float) pos[3], (float) pos[4]);
            } else {
                // If the saved point or its dimension is missing, the player goes to the overworld
                // spawn.
                sendToOverworldSpawn(player);
            }
        }
        if (player != null) {
            // The slot must be restored before cleanupMaps clears savedSlot.
            restoreSelectedSlot(player, id);
            send(player, OfficeEventPacket.Phase.END, 0);
        }
        discardBears(id);
        cleanupMaps(id);
        // Start night-shift cooldown: no re-trigger for NIGHTMARE_COOLDOWN_SECONDS.
        if (player != null) {
            // The cooldown is configured in seconds and converted at 20 ticks per second, so 300
            // seconds is 6000 ticks.
            long cooldownTicks = FredbearModConfig.NIGHTMARE_COOLDOWN_SECONDS.get() * 20L;
            nightmareCooldownUntil.put(id, player.f_8924_.m_129783_().m_46467_() + cooldownTicks);
        }
    }

    private static void discardBears(UUID id) {
        OfficeFredbearEntity bear = bears.remove(id);
        if (bear != null && bear.m_6084_()) bear.m_146870_();
        OfficeFredbearEntity stopBear = stopBears.remove(id);
        if (stopBear != null && stopBear.m_6084_()) stopBear.m_146870_();
    }

    private static void cleanupMaps(UUID id) {
        // The phase is set to IDLE rather than removed. isActive treats both the same.
        phases.put(id, Phase.IDLE);
        sub.remove(id);
        endKind.remove(id);
        charge.remove(id);
        navTimer.remove(id);
        blindTimer.remove(id);
        callTimer.remove(id);
        gapTimer.remove(id);
        heartTimer.remove(id);
        stopTimer.remove(id);
        stopAnchor.remove(id);
        blinkPos.remove(id);
        lightPos.remove(id);
        stopTarget.remove(id);
        screamed.remove(id);
        savedSlot.remove(id);
        endTimers.remove(id);
        safetyTimers.remove(id);
        returnPos.remove(id);
        returnDim.remove(id);
        returnTime.remove(id);
        crossPos.remove(id);
        floorY.remove(id);
        climaxStep.remove(id);
        approachTicks.remove(id);
        stopExiting.remove(id);
        stopExitTimer.remove(id);
        stopDir.remove(id);
    }

    // ── Death handling ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isActive(player.m_20148_())) return;
        UUID id = player.m_20148_();
        // The lights are cleared while the player is still in the office level that holds them.
        clearBlink(player, id);
        clearLight(player, id);
        // Strip the dim's night vision so it doesn't outlive the event.
        player.m_21195_(MobEffects.f_19611_);
        // Restore the hotbar slot BEFORE cleanupMaps wipes the savedSlot map —
        // otherwise the player respawns with our forced flashlight selection.
        restoreSelectedSlot(player, id);
        // The client leaves the office mode, as at every other ending.
        send(player, OfficeEventPacket.Phase.END, 0);
        discardBears(id);
        cleanupMaps(id);
    }

    // ── Disconnect / wrong-exit rescue ─────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isActive(player.m_20148_())) return;
        UUID id = player.m_20148_();
        // Persist the pre-event position into NBT so onPlayerLogin can restore it,
        // since endEvent never runs for this event.
        double[] pos = returnPos.get(id);
        ResourceKey<Level> dim = returnDim.get(id);
        // The return time is written only when one was recorded.
        Long time = returnTime.get(id);
        if (pos != null && dim != null) {
            CompoundTag data = player.getPersistentData();
            data.m_128347_("FazbearswrathReturnX", pos[0]);
            data.m_128347_("FazbearswrathReturnY", pos[1]);
            data.m_128347_("FazbearswrathReturnZ", pos[2]);
            data.m_128350_("FazbearswrathReturnYaw", (float) pos[3]);
            data.m_128350_("FazbearswrathReturnPitch", (float) pos[4]);
            data.m_128359_("FazbearswrathReturnDim", dim.m_135782_().toString());
            if (time != null) data.m_128356_("FazbearswrathReturnTime", time);
        }
        // The world blocks and entities are cleared now, because no tick will run for this player
        // until they log in again.
        clearBlink(player, id);
        clearLight(player, id);
        player.m_21195_(MobEffects.f_19611_);
        // The hotbar slot goes back before cleanupMaps wipes savedSlot, as at every other ending.
        restoreSelectedSlot(player, id);
        discardBears(id);
        cleanupMaps(id);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only a player who logs in inside the office dimension with no running event is moved
        // out.
        if (!player.m_9236_().m_46472_().equals(OFFICE_DIM)) return;
        if (isActive(player.m_20148_())) return; // normal path still active, should not happen

        // Try to restore to the pre-event position saved at logout
        CompoundTag data = player.getPersistentData();
        if (data.m_128441_("FazbearswrathReturnDim")) {
            try {
                String dimStr = data.m_128461_("FazbearswrathReturnDim");
                // A malformed stored string throws here, and the catch falls back to the spawn.
                ResourceKey<Level> dim = ResourceKey.m_135785_(
                        Registries.f_256858_,
                        new ResourceLocation(dimStr));
                ServerLevel target = player.f_8924_.m_129880_(dim);
                // If the saved dimension isn't available, the keys stay and the player goes to the
                // spawn.
                if (target != null) {
                    double x = data.m_128459_("FazbearswrathReturnX");
                    double y = data.m_128459_("FazbearswrathReturnY");
                    double z = data.m_128459_("FazbearswrathReturnZ");
                    float yaw = data.m_128457_("FazbearswrathReturnYaw");
                    float pitch = data.m_128457_("FazbearswrathReturnPitch");
                    player.m_8999_(target, x, y, z, yaw, pitch);
                    // Clear saved position so we don't try again
                    data.m_128473_("FazbearswrathReturnX");
                    data.m_128473_("FazbearswrathReturnY");
                    data.m_128473_("FazbearswrathReturnZ");
                    data.m_128473_("FazbearswrathReturnYaw");
                    data.m_128473_("FazbearswrathReturnPitch");
                    data.m_128473_("FazbearswrathReturnDim");
                    data.m_128473_("FazbearswrathReturnTime");
                    FredbearMod.LOGGER.info("[Office] restored {} to pre-event position",
                            player.m_7755_().getString());
                    return;
                }
            } catch (Exception e) {
                FredbearMod.LOGGER.warn("[Office] failed to restore position for {}: {}",
                        player.m_7755_().getString(), e.getMessage());
            }
        }

        // Fallback: no saved position, send to overworld spawn point
        sendToOverworldSpawn(player);
        FredbearMod.LOGGER.info("[Office] rescued {} stranded in office dim (no saved position)",
                player.m_7755_().getString());
    }

    // ── Flashlight force ───────────────────────────────────────────────────

    /**
     * Makes sure the player has a FlashlightItem, adding one if needed, and
     * selects it when it sits in the hotbar. Saves the prior slot so it
     * can be restored when the event ends.
     */
    private static void ensureFlashlightInHand(ServerPlayer player, UUID id) {
        Inventory inv = player.m_150109_();
        // The slot is saved before anything changes it, so the restore puts back the player's own
        // choice.
        savedSlot.put(id, inv.f_35977_);

        // Search for our FlashlightItem by class.
        int slot = -1;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof FlashlightItem) {
                slot = i;
                break;
            }
        }

        // Not in inventory: add one and re-search.
        if (slot < 0) {
            // If the inventory has no room and nothing is found after the add, no slot is
            // selected.
            inv.m_36054_(new ItemStack(FredbearModItems.FLASHLIGHT.get()));
            for (int i = 0; i < inv.m_6643_(); i++) {
                if (inv.m_8020_(i).m_41720_() instanceof FlashlightItem) {
                    slot = i;
                    break;
                }
            }
        }

        // Select it only if it lands in the hotbar (slots 0-8).
        if (slot >= 0 && slot < 9) {
            inv.f_35977_ = slot;
        }
    }

    private static void restoreSelectedSlot(ServerPlayer player, UUID id) {
        Integer slot = savedSlot.remove(id);
        // A missing or out-of-range saved slot leaves the selection unchanged.
        if (player != null && slot != null && slot >= 0 && slot < 9) {
            player.m_150109_().f_35977_ = slot;
        }
    }

    /** Teleport a player to the overworld spawn point (used as safe fallback). */
    private static void sendToOverworldSpawn(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129783_();
        BlockPos sp = overworld.m_220360_();
        // The spawn position is centred in its block, and the player keeps their yaw.
        player.m_8999_(overworld, sp.m_123341_() + 0.5, sp.m_123342_(), sp.m_123343_() + 0.5,
                player.m_146908_(), 0f);
    }

    private static void send(ServerPlayer player, OfficeEventPacket.Phase phase, int payload) {
        FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
                new OfficeEventPacket(phase, payload));
    }

    private static void send(ServerPlayer player, OfficeEventPacket.Phase phase, int payload, int payload2) {
        FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
                new OfficeEventPacket(phase, payload, payload2));
    }

    /** Floor Y of this player's forest. */
    private static final Map<UUID, Integer> floorY = new HashMap<>();
    private static final Map<UUID, BlockPos> crossPos = new HashMap<>();
}
