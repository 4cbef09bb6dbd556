/*
 * Runs a scripted encounter for each player as a state machine on the server. A public hook puts
 * the player into DREAD, or straight into ERUPTION. onServerTick then moves each online player's
 * phase forward once per tick through ERUPTION, TURN, CHASE, ESCAPING and ENDING, and back to
 * IDLE. Phase, countdown, spawn position, bear entity and the killActive flag live in static maps
 * keyed by player UUID, which every handler and hook reads and writes. Each phase counts its tick
 * counter down and at zero calls the next start method, which sets the new phase and counter,
 * changes the world or the bear, and sends the client a CurtainCallPacket.
 */
package com.zalririx.fazbearswrath;

import com.zalririx.fazbearswrath.entity.GoldenFredbearEntity;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.network.CurtainCallPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber
public class CurtainCallManager {

	// ── Phase enum ──────────────────────────────────────────────────────────

	private enum Phase {
		IDLE, // nothing running
		DREAD, // 15–30s: phantom footsteps
		ERUPTION, // 8s: ground cracks, GF rises, explosion effects
		TURN, // one tick: GF turns to the player, lightning ring
		CHASE, // 60s: GF chases the player
		ESCAPING, // GF sinks away
		ENDING // short wind-down before cleanup
	}

	// ── Per-player state ─────────────────────────────────────────────────────

	private static final Map<UUID, Phase> phases = new HashMap<>();
	/**
	 * Holds the ticks left in the current phase. The counter is decremented before it is checked,
	 * so a phase seeded with N ticks ends on the Nth handler call.
	 */
	private static final Map<UUID, Integer> tickCounters = new HashMap<>();
	private static final Map<UUID, Integer> dreadTotalTicks = new HashMap<>();
	/**
	 * Chosen at DREAD start or by the eruption hook. Only its x and z survive, because
	 * startEruptionPhase replaces y with the surface height of that column.
	 */
	private static final Map<UUID, BlockPos> spawnPositions = new HashMap<>();
	/**
	 * An entry may point to a bear that has since died, so every use checks m_6084_ first.
	 */
	private static final Map<UUID, GoldenFredbearEntity> goldenFredbears = new HashMap<>();
	/**
	 * Set false at DREAD start, at the eruption hook and at escape, and true at CHASE start.
	 * Cleanup removes it.
	 */
	private static final Map<UUID, Boolean> killActive = new HashMap<>();

	// ── Timings ──────────────────────────────────────────────────────────────

	private static final int DREAD_MIN_SECONDS = 15;
	private static final int DREAD_MAX_SECONDS = 30;
	private static final int ERUPTION_SECONDS = 8;
	private static final int CHASE_SECONDS = 60;
	private static final int TRIGGER_CHANCE = 24000; // 1 in 24000 ticks (~20 min)

	/**
	 * One generator serves all players and every random choice below, from dread length to
	 * particle velocities.
	 */
	private static final Random RNG = new Random();

	// ── Server tick handler ──────────────────────────────────────────────────

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// The phase logic runs once per server tick, on the END phase only.
		if (event.phase != TickEvent.Phase.END)
			return;

		// Each player in the m_11314_ list is advanced independently. A player with no phase entry
		// defaults to IDLE, which does nothing.
		for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
			ServerLevel level = player.m_284548_();
			UUID id = player.m_20148_();
			Phase phase = phases.getOrDefault(id, Phase.IDLE);

			switch (phase) {
				case IDLE -> {
					tickIdle(player, level, id);
				}
				case DREAD -> {
					tickDread(player, level, id);
				}
				case ERUPTION -> {
					tickEruption(player, level, id);
				}
				case TURN -> {
					tickTurn(player, level, id);
				}
				case CHASE -> {
					tickChase(player, level, id);
				}
				case ESCAPING -> {
					tickEscaping(player, level, id);
				}
				case ENDING -> {
					tickEnding(player, level, id);
				}
			}
		}
	}

	// ── Death hook ───────────────────────────────────────────────────────────

	@SubscribeEvent
	public static void onPlayerDeath(LivingDeathEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		UUID id = player.m_20148_();
		Phase phase = phases.getOrDefault(id, Phase.IDLE);
		// Only these three phases end early on death. A player who dies in DREAD, ESCAPING or
		// ENDING keeps counting down to the normal cleanup.
		if (phase == Phase.CHASE || phase == Phase.TURN || phase == Phase.ERUPTION) {
			cleanupEvent(player, id);
		}
	}

	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Logout goes through onPlayerLeft, which drops every map entry instead of leaving the
		// player in IDLE.
		onPlayerLeft(event.getEntity());
	}

	// ── Phase: IDLE ──────────────────────────────────────────────────────────

	private static void tickIdle(ServerPlayer player, ServerLevel level, UUID id) {
		// Random triggering is disabled — events start only through the public hooks
	}

	// ── Phase: DREAD ─────────────────────────────────────────────────────────

	public static boolean isActive(UUID id) {
		// ENDING still counts as active here, unlike in isEventRunningFor.
		return phases.getOrDefault(id, Phase.IDLE) != Phase.IDLE;
	}

	public static boolean canTriggerNow(ServerPlayer player, ServerLevel level) {
		// Public wrapper so outside callers can check the dimension and time window before calling
		// a trigger hook.
		return canTrigger(player, level);
	}

	private static void tickDread(ServerPlayer player, ServerLevel level, UUID id) {
		// Example: a 20 s dread seeds 400 ticks. A footstep roll happens when ticks reaches 300,
		// 200, 100 and 0, each with a 30% chance.
		int ticks = tickCounters.getOrDefault(id, 0) - 1;
		tickCounters.put(id, ticks);

		// Fake footstep leads: play occasional sounds "behind" the player
		if (ticks % 100 == 0 && RNG.nextFloat() < 0.3f) {
			playPhantomFootsteps(player, level);
		}

		// The footstep roll for ticks 0 has already run, so it can play in the same call that
		// starts the eruption.
		if (ticks <= 0) {
			startEruptionPhase(player, level, id);
		}
	}

	// ── Phase: ERUPTION ──────────────────────────────────────────────────────

	private static void tickEruption(ServerPlayer player, ServerLevel level, UUID id) {
		int ticks = tickCounters.getOrDefault(id, 0) - 1;
		tickCounters.put(id, ticks);

		GoldenFredbearEntity bear = goldenFredbears.get(id);
		// For the 160 eruption ticks the bear is held in place. Its navigation is stopped and its
		// m_20184_ vector is reset each tick, keeping only the middle (y) component.
		if (bear != null && bear.m_6084_()) {
			bear.m_21573_().m_26573_();
			bear.m_20334_(0, bear.m_20184_().f_82480_, 0);
		}

		if (ticks <= 0) {
			// TURN is given a counter of 1, but tickTurn ignores it and starts the chase on the
			// next tick.
			startTurnPhase(player, level, id);
		}
	}

	// ── Phase: TURN ──────────────────────────────────────────────────────────

	private static void tickTurn(ServerPlayer player, ServerLevel level, UUID id) {
		// TURN therefore lasts exactly one server tick, between the end of the eruption and the
		// start of the chase.
		startChasePhase(player, level, id);
	}

	// ── Phase: CHASE ─────────────────────────────────────────────────────────

	private static void tickChase(ServerPlayer player, ServerLevel level, UUID id) {
		int ticks = tickCounters.getOrDefault(id, 0) - 1;
		tickCounters.put(id, ticks);

		GoldenFredbearEntity bear = goldenFredbears.get(id);
		if (bear != null && bear.m_6084_()) {
			// Reassigns the player as target whenever the bear's m_5448_ is someone else, so the
			// chase resumes if the bear switched targets.
			if (bear.m_5448_() != player) {
				bear.m_6710_(player);
			}
			// This uses the player's f_19797_ counter, not the phase counter, so the look check
			// runs on every twentieth value of that counter.
			if (player.f_19797_ % 20 == 0) {
				double dot = getLookDot(player, bear);
				// When both vectors are unit length the result is the cosine of the angle between
				// them. A value above 0.75 then means the player is looking within about 41
				// degrees of the bear.
				if (dot > 0.75) {
					sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.ITS_ME, 0));
				}
			}
			if (ticks <= 0) {
				startEscapePhase(player, level, id);
			}
		} else {
			startEscapePhase(player, level, id);
		}
	}

	// ── Phase: ESCAPING ──────────────────────────────────────────────────────

	private static void tickEscaping(ServerPlayer player, ServerLevel level, UUID id) {
		// Counts down the 100 ticks (5 s) set by startEscapePhase.
		int ticks = tickCounters.getOrDefault(id, 0) - 1;
		tickCounters.put(id, ticks);

		GoldenFredbearEntity bear = goldenFredbears.get(id);
		// beginSink is called again on any tick where isSinking is false, so the bear keeps
		// sinking until the escape ends.
		if (bear != null && bear.m_6084_() && !bear.isSinking()) {
			bear.beginSink();
		}

		if (ticks <= 0) {
			// ENDING runs 60 more ticks (3 s). The END packet sent here is sent a second time by
			// cleanupEvent when those ticks run out.
			phases.put(id, Phase.ENDING);
			tickCounters.put(id, 60);
			sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.END, 0));
		}
	}

	// ── Phase: ENDING ────────────────────────────────────────────────────────

	private static void tickEnding(ServerPlayer player, ServerLevel level, UUID id) {
		int ticks = tickCounters.getOrDefault(id, 0) - 1;
		tickCounters.put(id, ticks);

		// After the 60 ticks, cleanupEvent parks the player in IDLE, removes the bear and sends
		// END.
		if (ticks <= 0) {
			cleanupEvent(player, id);
		}
	}

	// ── DREAD setup ──────────────────────────────────────────────────────────

	private static void startDreadPhase(ServerPlayer player, ServerLevel level, UUID id) {
		// The phase is set first. The m_20331_(true) call here is undone with false in
		// cleanupEvent and onPlayerLeft.
		phases.put(id, Phase.DREAD);
		player.m_20331_(true);

		// nextInt(16) yields 0..15, so seconds falls in 15..30 inclusive. For example, 7 gives 22
		// s, stored as 440 ticks.
		int seconds = DREAD_MIN_SECONDS + RNG.nextInt(DREAD_MAX_SECONDS - DREAD_MIN_SECONDS + 1);
		tickCounters.put(id, seconds * 20);
		dreadTotalTicks.put(id, seconds * 20);
		killActive.put(id, false);

		// The spawn is chosen now but is only used when the eruption begins.
		BlockPos spawn = findUndergroundSpawnPos(player, level);
		spawnPositions.put(id, spawn);

		// Tell the client the dread phase has started and how long it lasts
		sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.DREAD_START, seconds));
	}

	// ── ERUPTION setup ───────────────────────────────────────────────────────

	private static void startEruptionPhase(ServerPlayer player, ServerLevel level, UUID id) {
		// The eruption lasts ERUPTION_SECONDS * 20 = 160 ticks.
		phases.put(id, Phase.ERUPTION);
		tickCounters.put(id, ERUPTION_SECONDS * 20);

		BlockPos spawn = spawnPositions.get(id);
		// Without a stored position, the eruption centres on the player's own block.
		if (spawn == null)
			spawn = player.m_20183_();

		// Move spawn Y to the surface height of its column
		int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());
		BlockPos surfacePos = new BlockPos(spawn.m_123341_(), surfaceY, spawn.m_123343_());

		// ── Explosion + ground crack at surface ───────────────────────────────
		crackGroundAround(level, surfacePos);
		// The crater is dug before the spawn search below, so findSolidSpawnPos looks at the
		// already cracked ground.
		spawnEruptionExplosion(level, surfacePos);

		// Rumble + chase music + crack noise, sent to the player so the victim hears them
		player.m_6330_(SoundEvents.f_11913_, SoundSource.PLAYERS, 5.0f, 0.4f);
		player.m_6330_(FredbearModSounds.CHASE_MUSIC.get(), SoundSource.PLAYERS, 3.0f, 1.0f);
		player.m_6330_(SoundEvents.f_12555_, SoundSource.PLAYERS, 2.5f, 0.5f);
		player.m_6330_(SoundEvents.f_11908_, SoundSource.PLAYERS, 2.0f, 0.7f);

		// Screen shake on client
		sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.SCREEN_SHAKE,
				CurtainCallPacket.packScreenShake(4.0f, 40)));

		// Spawn GF on solid ground near the surface position
		BlockPos solidPos = findSolidSpawnPos(level, surfacePos);

		// Creation may return null. In that case no bear is placed and the ERUPTION packet carries
		// 0 instead of an entity id.
		GoldenFredbearEntity bear = FredbearModEntities.GOLDEN_FREDBEAR.get().m_20615_(level);
		if (bear != null) {
			// Adding 0.5 to x and z centres the bear in the block. y is the feet position returned
			// by findSolidSpawnPos.
			bear.m_7678_(solidPos.m_123341_() + 0.5, solidPos.m_123342_(), solidPos.m_123343_() + 0.5, 0, 0);
			bear.m_6518_(level, level.m_6436_(solidPos), MobSpawnType.EVENT, null, null);
			level.m_7967_(bear);
			// The bear starts facing away from the player with no target, and tickEruption keeps
			// it still until TURN turns it around.
			bear.faceAwayFrom(player);
			bear.m_6710_(null);
			goldenFredbears.put(id, bear);
		}

		sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.ERUPTION, bear != null ? bear.m_19879_() : 0));
	}

	// ── TURN setup ───────────────────────────────────────────────────────────

	private static void startTurnPhase(ServerPlayer player, ServerLevel level, UUID id) {
		phases.put(id, Phase.TURN);
		tickCounters.put(id, 1);

		// Force GF to turn around and chase
		GoldenFredbearEntity bear = goldenFredbears.get(id);
		if (bear != null && bear.m_6084_()) {
			// The bear is turned and retargeted in the same tick that the time jumps and the
			// lightning strikes, before either packet goes out.
			bear.faceToward(player);
			bear.m_6710_(player);
		}

		// Skip time to midnight
		snapToMidnight(level);

		// Lightning ring around player
		spawnLightningRing(level, player);

		sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.TURN, 0));

		// Also send GF entity id so client can force camera snap
		if (bear != null) {
			// FORCE_LOOK carries the bear's m_19879_ id and is sent whenever the map holds a bear.
			sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.FORCE_LOOK, bear.m_19879_()));
		}
	}

	// ── CHASE setup ──────────────────────────────────────────────────────────

	private static void startChasePhase(ServerPlayer player, ServerLevel level, UUID id) {
		phases.put(id, Phase.CHASE);
		// 60 s gives 1200 ticks of chase.
		tickCounters.put(id, CHASE_SECONDS * 20);
		// killActive is true only during the chase, from here until startEscapePhase or cleanup.
		killActive.put(id, true);

		GoldenFredbearEntity bear = goldenFredbears.get(id);
		if (bear != null && bear.m_6084_()) {
			bear.setChaseActive(true);
			bear.m_6710_(player);
		}

		sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.CHASE_START, 0));
	}

	// ── ESCAPE setup ─────────────────────────────────────────────────────────

	private static void startEscapePhase(ServerPlayer player, ServerLevel level, UUID id) {
		phases.put(id, Phase.ESCAPING);
		// Gives 100 ticks (5 s) of sinking before ENDING.
		tickCounters.put(id, 100);
		killActive.put(id, false);

		GoldenFredbearEntity bear = goldenFredbears.get(id);
		if (bear != null && bear.m_6084_()) {
			bear.setChaseActive(false);
			bear.beginSink();
		}

		sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.ESCAPE, 0));
	}

	// ── Utility methods ──────────────────────────────────────────────────────

	private static void crackGroundAround(ServerLevel level, BlockPos center) {
		int radius = 5;
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				// distSq is computed in int arithmetic before widening, so it only takes whole
				// values. 0 and 1 (the centre and its four edge neighbours) are skipped below. 2
				// and 4 are dug two deep, 5 to 25 one deep, and anything over 25 (dx=4, dz=4 gives
				// 32) lies outside the disc.
				double distSq = dx * dx + dz * dz;
				if (distSq > radius * radius)
					continue;

				// Centre stays intact; the inner ring (distSq <= 4) is dug two deep,
				// the rest of the circle one deep
				if (distSq <= 1.5)
					continue;

				int depth = (distSq <= 4.0) ? 2 : 1;
				BlockPos pos = center.m_7918_(dx, 0, dz);

				// dy starts at +1, so each column also clears the block one above the surface.
				// That is four blocks (1, 0, -1, -2) in the inner ring and three elsewhere.
				for (int dy = 1; dy >= -depth; dy--) {
					BlockPos target = pos.m_7918_(0, dy, 0);
					BlockState state = level.m_8055_(target);
					// A block is broken only when m_60795_ is false and m_60800_ lies in 0..30.
					// Any other block is left standing, and the loop moves on to the block below
					// it.
					if (!state.m_60795_() && state.m_60800_(level, target) >= 0
							&& state.m_60800_(level, target) <= 30) {

						// Debris burst
						for (int i = 0; i < 14; i++) {
							// Each broken block throws 14 debris particles using its own block
							// state. The random velocities are scaled by 0.3 when passed.
							double vx = (RNG.nextDouble() - 0.5) * 1.4;
							double vy = RNG.nextDouble() * 1.0 + 0.5;
							double vz = (RNG.nextDouble() - 0.5) * 1.4;
							level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
									target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5,
									1, vx * 0.3, vy * 0.3, vz * 0.3, 0.2);
						}

						level.m_46961_(target, false);
						// Puff where the block was
						level.m_8767_(ParticleTypes.f_123759_,
								target.m_123341_() + 0.5, target.m_123342_() + 0.3, target.m_123343_() + 0.5,
								2, 0.3, 0.1, 0.3, 0.06);
					}
				}
			}
		}
	}

	private static void spawnEruptionExplosion(ServerLevel level, BlockPos center) {
		// The 0.5 offsets put every effect at the centre of the surface block.
		double x = center.m_123341_() + 0.5;
		double y = center.m_123342_() + 0.5;
		double z = center.m_123343_() + 0.5;

		// ── Central blast ─────────────────────────────────────────────────────
		level.m_8767_(ParticleTypes.f_123747_, x, y + 2.0, z, 2, 0.0, 0.0, 0.0, 0.0);
		level.m_8767_(ParticleTypes.f_123812_, x, y + 1.0, z, 4, 0.0, 0.0, 0.0, 1.0);

		// ── Radial burst ──────────────────────────────────────────────────────
		for (int i = 0; i < 80; i++) {
			double angle = RNG.nextDouble() * Math.PI * 2;
			double speed = RNG.nextDouble() * 1.2 + 0.3;
			double vx = Math.cos(angle) * speed;
			double vz = Math.sin(angle) * speed;
			double vy = RNG.nextDouble() * 1.0 + 0.3;
			level.m_8767_(ParticleTypes.f_123813_, x, y + 0.5, z, 1, vx * 0.5, vy * 0.5, vz * 0.5, 0.1);
		}

		// ── Ground-level spread ───────────────────────────────────────────────
		for (int i = 0; i < 50; i++) {
			double angle = RNG.nextDouble() * Math.PI * 2;
			double dist = RNG.nextDouble() * 4.0 + 0.5;
			double vx = Math.cos(angle) * dist * 0.35;
			double vz = Math.sin(angle) * dist * 0.35;
			level.m_8767_(ParticleTypes.f_123796_, x, y + 0.3, z, 1, vx, 0.2, vz, 0.06);
		}

		// ── Rising haze over the crater ───────────────────────────────────────
		for (int i = 0; i < 90; i++) {
			// Spreads the haze up to 2.25 blocks either side of the centre and up to 2.5 above it.
			double sx = x + (RNG.nextDouble() - 0.5) * 4.5;
			double sz = z + (RNG.nextDouble() - 0.5) * 4.5;
			double sy = y + RNG.nextDouble() * 2.5;
			level.m_8767_(ParticleTypes.f_123777_, sx, sy, sz, 1, 0.0, 0.1, 0.0, 0.02);
		}

		// ── Upward spray ──────────────────────────────────────────────────────
		for (int i = 0; i < 80; i++) {
			double vx = (RNG.nextDouble() - 0.5) * 1.0;
			double vy = RNG.nextDouble() * 1.2 + 0.4;
			double vz = (RNG.nextDouble() - 0.5) * 1.0;
			level.m_8767_(ParticleTypes.f_123756_, x, y + 0.5, z, 1, vx, vy, vz, 0.05);
		}

		// ── Scattered ring around the crater ──────────────────────────────────
		for (int i = 0; i < 35; i++) {
			// Unlike the ground spread, these particles are placed 0.5..5 blocks out from the
			// centre and barely drift upward.
			double angle = RNG.nextDouble() * Math.PI * 2;
			double dist = RNG.nextDouble() * 4.5 + 0.5;
			double fx = x + Math.cos(angle) * dist;
			double fz = z + Math.sin(angle) * dist;
			double fy = y - 0.5 + RNG.nextDouble() * 1.5;
			level.m_8767_(ParticleTypes.f_123744_, fx, fy, fz, 1, 0.0, 0.03, 0.0, 0.01);
		}

		// ── Wide drifting cloud ───────────────────────────────────────────────
		for (int i = 0; i < 60; i++) {
			// Spreads the cloud up to 2.75 blocks either side of the centre and up to 2 blocks
			// above.
			double sx = x + (RNG.nextDouble() - 0.5) * 5.5;
			double sz = z + (RNG.nextDouble() - 0.5) * 5.5;
			double sy = y + RNG.nextDouble() * 2.0;
			level.m_8767_(ParticleTypes.f_123755_, sx, sy, sz, 1, 0.0, 0.08, 0.0, 0.02);
		}
	}

	/**
	 * Returns the surface position (solid ground + both air blocks above).
	 * Searches down up to 3 blocks from 'center' and outward up to 2 blocks to find ground.
	 */
	private static BlockPos findSolidSpawnPos(ServerLevel level, BlockPos center) {
		// Search in a small column: from center.y down 3 blocks, require solid
		// ground with 2 air above
		int searchRadius = 2;
		// Layers are searched top-down from the surface. Within each 5×5 layer the scan starts at
		// the -x, -z corner and the first match wins, so a higher layer always beats a lower one;
		// at most 100 positions are checked.
		for (int dy = 0; dy >= -3; dy--) {
			for (int dx = -searchRadius; dx <= searchRadius; dx++) {
				for (int dz = -searchRadius; dz <= searchRadius; dz++) {
					BlockPos ground = center.m_7918_(dx, dy, dz);
					if (isValidSpawnGround(level, ground)) {
						// GF feet should be at ground+1, two air blocks above
						return ground.m_7494_();
					}
				}
			}
		}
		// Fallback: just use surface pos directly
		return center.m_7494_();
	}

	/** Solid block with 2 air blocks above. */
	private static boolean isValidSpawnGround(ServerLevel level, BlockPos ground) {
		BlockState state = level.m_8055_(ground);
		if (state.m_60795_())
			return false;
		// Solid top face so the entity doesn't fall through
		if (!state.m_60783_(level, ground, Direction.UP))
			return false;
		// Two air blocks above for the entity to stand in
		if (!level.m_8055_(ground.m_7494_()).m_60795_())
			return false;
		if (!level.m_8055_(ground.m_6630_(2)).m_60795_())
			return false;
		return true;
	}

	private static void spawnLightningRing(ServerLevel level, ServerPlayer player) {
		// Places eight bolts 45 degrees apart on a 12-block circle. For example, i=2 gives angle
		// π/2, a bolt at (cx, cz+12).
		double cx = player.m_20185_(), cz = player.m_20189_();
		double radius = 12.0;
		int bolts = 8;
		for (int i = 0; i < bolts; i++) {
			double angle = 2 * Math.PI * i / bolts;
			double lx = cx + Math.cos(angle) * radius;
			double lz = cz + Math.sin(angle) * radius;
			// The player's y only picks the column. The bolt's y comes from the MOTION_BLOCKING
			// heightmap at that column.
			BlockPos pos = BlockPos.m_274561_(lx, player.m_20186_(), lz);
			int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
			LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
			if (lightning != null) {
				lightning.m_6027_(lx, groundY, lz);
				lightning.m_20874_(true);
				level.m_7967_(lightning);
			}
		}
	}

	private static void snapToMidnight(ServerLevel level) {
		long current = level.m_46468_();
		long target = 18000L; // midnight
		// Advance to next occurrence of midnight
		long diff = (target - current) % 24000L;
		if (diff < 0)
			diff += 24000L;
		level.m_8615_(current + diff);
	}

	private static void playPhantomFootsteps(ServerPlayer player, ServerLevel level) {
		// Play a footstep sound 4 blocks behind the player
		Vec3 look = player.m_20154_();
		// Subtracts the look vector's first and third components, scaled by 4, from the player's
		// position, so the sound plays opposite the facing direction.
		double px = player.m_20185_() - look.f_82479_ * 4.0;
		double pz = player.m_20189_() - look.f_82481_ * 4.0;
		BlockPos pos = BlockPos.m_274561_(px, player.m_20186_(), pz);
		level.m_5594_(null, pos, FredbearModSounds.STEP1.get(), SoundSource.AMBIENT, 0.4f, 0.7f);
	}

	private static BlockPos findUndergroundSpawnPos(ServerPlayer player, ServerLevel level) {
		// Picks a random point 15..25 blocks away horizontally. The int cast truncates toward
		// zero, so negative coordinates round up rather than down.
		double angle = RNG.nextDouble() * Math.PI * 2;
		double dist = 15 + RNG.nextDouble() * 10;
		int x = (int) (player.m_20185_() + Math.cos(angle) * dist);
		int z = (int) (player.m_20189_() + Math.sin(angle) * dist);

		int y;
		// Below y 60, and where m_45527_ is false at the player's block, the spawn goes 3..6
		// blocks above the player. Otherwise it goes 3..5 below the surface at the chosen column,
		// never under y 5; for example, surface 70 with nextInt(3)=1 gives 66.
		if (player.m_20186_() < 60 && !level.m_45527_(player.m_20183_())) {
			y = (int) player.m_20186_() + 3 + RNG.nextInt(4);
		} else {
			int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			y = Math.max(5, surfaceY - 3 - RNG.nextInt(3));
		}
		return new BlockPos(x, y, z);
	}

	private static boolean canTrigger(ServerPlayer player, ServerLevel level) {
		// Passes only when the dimension key equals Level.f_46428_ and the time within the day is
		// 13000..23000 inclusive. For example, day time 37000 reduces to 13000 and passes.
		if (!level.m_46472_().equals(Level.f_46428_))
			return false;
		long time = level.m_46468_() % 24000L;
		if (time < 13000 || time > 23000)
			return false;
		return true;
	}

	private static double getLookDot(Player player, GoldenFredbearEntity bear) {
		Vec3 look = player.m_20154_();
		// Takes the vector from the player's m_146892_ point to the bear's and passes it through
		// m_82541_ before the dot product.
		Vec3 toBear = bear.m_146892_().m_82546_(player.m_146892_()).m_82541_();
		return look.m_82526_(toBear);
	}

	private static void cleanupEvent(ServerPlayer player, UUID id) {
		if (player != null)
			player.m_20331_(false);
		// Leaves an IDLE entry in place while dropping every other per-player entry, so isActive
		// and isEventRunningFor read IDLE afterwards.
		phases.put(id, Phase.IDLE);
		tickCounters.remove(id);
		dreadTotalTicks.remove(id);
		spawnPositions.remove(id);
		killActive.remove(id);

		GoldenFredbearEntity bear = goldenFredbears.remove(id);
		// A dead bear is only dropped from the map. A live one has m_146870_ called on it.
		if (bear != null && bear.m_6084_()) {
			bear.m_146870_();
		}

		// Tell client to reset all effects
		sendPacket(player, new CurtainCallPacket(CurtainCallPacket.Phase.END, 0));
	}

	private static void sendPacket(ServerPlayer player, CurtainCallPacket pkt) {
		// PacketDistributor.PLAYER sends only to the given player, so each client gets only its
		// own event's packets.
		FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), pkt);
	}

	// ── Public hooks ───────────────────────────────────────────────────────

	public static void triggerEventForPlayer(ServerPlayer player, ServerLevel level) {
		UUID id = player.m_20148_();
		// Resetting first discards the bear from any running event and sends END before the new
		// DREAD starts.
		cleanupEvent(player, id); // reset if already running
		startDreadPhase(player, level, id);
	}

	/** Jump straight to ERUPTION — surface + crack + explosion + GF spawn. */
	public static void triggerEruptionForPlayer(ServerPlayer player, ServerLevel level) {
		UUID id = player.m_20148_();
		cleanupEvent(player, id);
		// Does the setup that startDreadPhase would have done: the m_20331_(true) call, a spawn
		// position and killActive set false. It then enters ERUPTION directly, so no DREAD_START
		// packet is sent.
		player.m_20331_(true);

		BlockPos spawn = findUndergroundSpawnPos(player, level);
		spawnPositions.put(id, spawn);
		killActive.put(id, false);

		startEruptionPhase(player, level, id);
	}

	public static boolean isEventRunningFor(net.minecraft.world.entity.player.Player player) {
		if (player == null)
			return false;
		Phase p = phases.getOrDefault(player.m_20148_(), Phase.IDLE);
		// ENDING counts as not running here, so during the last 60 ticks callers see the event as
		// over while isActive still reports it.
		return p != Phase.IDLE && p != Phase.ENDING;
	}

	public static void onPlayerLeft(net.minecraft.world.entity.player.Player player) {
		if (player == null)
			return;
		player.m_20331_(false);
		UUID id = player.m_20148_();
		GoldenFredbearEntity bear = goldenFredbears.remove(id);
		if (bear != null && bear.m_6084_()) {
			bear.m_146870_();
		}
		// Unlike cleanupEvent, this removes the phase entry instead of setting IDLE and sends no
		// packet (the leaving client resets its overlay itself). The bear is removed first so it
		// cannot outlive the map entry.
		phases.remove(id);
		tickCounters.remove(id);
		dreadTotalTicks.remove(id);
		spawnPositions.remove(id);
		killActive.remove(id);
	}
}
