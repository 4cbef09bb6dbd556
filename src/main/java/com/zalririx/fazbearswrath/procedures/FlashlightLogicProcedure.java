package com.zalririx.fazbearswrath.procedures;

import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.init.FredbearModItems;
import com.zalririx.fazbearswrath.item.FlashlightItem;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber
public class FlashlightLogicProcedure {
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		// Fires for every living entity on every tick; execute ignores everything but players.
		execute(event.getEntity());
	}

	public static void execute(Entity entity) {
		if (entity == null)
			return;

		if (entity instanceof Player player) {
			// Server side only; disable all effects if in Play or Office modes
			if (player.m_9236_().m_5776_())
				return;
			if (com.zalririx.fazbearswrath.PlayEventManager.isActive(player.m_20148_())
					|| com.zalririx.fazbearswrath.OfficeEventManager.isActive(player.m_20148_())) {
				return;
			}

			// Check if player has flashlight in either hand
			ItemStack mainHand = player.m_21205_();
			ItemStack offHand = player.m_21206_();
			boolean hasFlashlight = mainHand.m_41720_() == FredbearModItems.FLASHLIGHT.get()
					|| offHand.m_41720_() == FredbearModItems.FLASHLIGHT.get();
			boolean isAlive = player.m_6084_();

			// Check if the held flashlight is on (main hand takes priority)
			boolean flashlightEnabled = false;
			// When the main hand holds a flashlight it alone decides, so a lit off-hand flashlight
			// is ignored if the main-hand one is off.
			if (mainHand.m_41720_() == FredbearModItems.FLASHLIGHT.get()) {
				flashlightEnabled = FlashlightItem.isOn(mainHand);
			} else if (offHand.m_41720_() == FredbearModItems.FLASHLIGHT.get()) {
				flashlightEnabled = FlashlightItem.isOn(offHand);
			}

			// Cleanup previous frame's state
			removeOldLight(player); // Always aggressive cleanup of any light placed by us

			// Apply Logic if flashlight is active
			if (hasFlashlight && isAlive && flashlightEnabled) {
				// handleLight returns true if the light is actually on (not flickering)
				boolean shouldLight = handleLight(player);

				// Pass the light state to handleStun
				handleStun(player, shouldLight);
			} else {
				// Off, put away or dead: the flicker no longer runs, so what it dimmed goes back now
				restoreFlickeringBlocks(player);
			}

			// Always run ambient systems (independent of flashlight)
			handleAmbientMusic(player);
			handleAmbientNightSounds(player);
			handleChaseMusic(player);
		}
	}
	// Custom Chase Music Handler
	private static void handleChaseMusic(Player player) {
		// Replays every 400 ticks for as long as any FredBearEntity stays in range, and nothing
		// stops an earlier play.
		if (isChaseActive(player)) {
			// Play every 20 seconds (400 ticks)
			if (player.m_9236_().m_46467_() % 400 == 0) {
				player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
						com.zalririx.fazbearswrath.init.FredbearModSounds.CHASE_MUSIC.get(), SoundSource.MUSIC, 0.7f,
						1.0f);
			}
		}
	}

	// Custom Night Ambience - More frequent atmospheric sounds
	private static void handleAmbientNightSounds(Player player) {
		// Check every 5 seconds (100 ticks) in ANY dimension
		if (player.m_9236_().m_46467_() % 100 != 0)
			return;

		// Higher chance at night (1 in 20 vs 1 in 120)
		int chance = player.m_9236_().m_46462_() ? 20 : 120;

		// Rolls only on ticks that are multiples of 100, so each check has a 5% chance at night
		// and about 0.83% otherwise.
		if (player.m_217043_().m_188503_(chance) == 0) {
			// Subtle sounds with better variety
			RegistryObject<?>[] nightSounds = {
					com.zalririx.fazbearswrath.init.FredbearModSounds.BREATHING,
					com.zalririx.fazbearswrath.init.FredbearModSounds.LEFT_TO_RIGHT,
					com.zalririx.fazbearswrath.init.FredbearModSounds.RIGHT_TO_LEFT,
					com.zalririx.fazbearswrath.init.FredbearModSounds.LAUGH,
					com.zalririx.fazbearswrath.init.FredbearModSounds.VENT };

			// The array length bounds the roll, so adding a sound to the array is enough. The cast
			// is needed because the array holds RegistryObject<?>.
			SoundEvent sound = (SoundEvent) nightSounds[player.m_217043_().m_188503_(nightSounds.length)].get();
			player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
					SoundSource.AMBIENT, 0.5f, 1.0f);
		}
	}

	// Background Music
	private static void handleAmbientMusic(Player player) {
		// Check every 10 seconds (200 ticks)
		if (player.m_9236_().m_46467_() % 200 == 0) {
			// Only play in dark/caves or at night
			boolean isNight = player.m_9236_().m_46462_();
			// A Y below 50 counts as a cave even under open sky. One roll in 40 every 200 ticks
			// gives about one track per 8000 ticks while the condition holds.
			boolean isCave = player.m_20186_() < 50 || player.m_9236_().m_45517_(LightLayer.SKY, player.m_20183_()) <= 0;

			if (isNight || isCave) {
				// 2.5% chance per check
				if (player.m_217043_().m_188503_(40) == 0) { // 1 in 40 = 2.5%
					// Alternate between two different music tracks
					boolean secondRoll = player.m_217043_().m_188499_(); // 50/50 chance
					if (secondRoll) {
						// Play first music track at 0.5 volume
						player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
								com.zalririx.fazbearswrath.init.FredbearModSounds.MUSIC.get(), SoundSource.AMBIENT,
								0.5f, 1.0f);
					} else {
						// Play second music track at 0.5 volume
						player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
								com.zalririx.fazbearswrath.init.FredbearModSounds.MB2.get(), SoundSource.AMBIENT,
								0.5f, 1.0f);
					}
				}
			}
		}
	}

	private static boolean handleLight(Player player) {
		LevelAccessor world = player.m_9236_();
		Vec3 eyePosition = player.m_20299_(1.0f);
		Vec3 lookVector = player.m_20154_();
		// The ray is 6 blocks long, so anything farther counts as a miss.
		Vec3 rayEnd = eyePosition.m_82549_(lookVector.m_82490_(6.0));

		// Ray cast along the view direction to find where the light goes
		net.minecraft.world.phys.HitResult hit = player.m_9236_().m_45547_(
				new net.minecraft.world.level.ClipContext(
						eyePosition,
						rayEnd,
						net.minecraft.world.level.ClipContext.Block.COLLIDER,
						net.minecraft.world.level.ClipContext.Fluid.NONE,
						player));
		BlockPos lightPos;

		if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
			Vec3 hitVec = hit.m_82450_();
			double hitDist = eyePosition.m_82554_(hitVec);
			// The light goes one block short of the hit surface, but never closer than 0.5. A hit
			// at 4.2 places it 3.2 along the ray, and a hit at 0.8 places it at 0.5.
			double safeDist = Math.max(0.5, hitDist - 1.0);
			lightPos = BlockPos.m_274446_(eyePosition.m_82549_(lookVector.m_82490_(safeDist)));
		} else {
			// On a miss the position is fixed at 2.5 blocks out, whatever lies beyond.
			lightPos = BlockPos.m_274446_(eyePosition.m_82549_(lookVector.m_82490_(2.5)));
		}

		// Determine if light should be on (or flickering)
		boolean shouldLight = true;
		if (isChaseActive(player)) {
			long time = player.m_9236_().m_46467_();

			// Heavyweight "Stuttering" Logic: three overlapping periodic shutoffs
			boolean heavyFlicker = (time % 12 < 2) || (time % 45 < 6) || (time % 120 < 15);

			if (heavyFlicker) {
				shouldLight = false;
				// Play sound periodically (slower) to avoid spam
				if (time % 100 == 0) { // Every 5 seconds
					player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
							com.zalririx.fazbearswrath.init.FredbearModSounds.LIGHT.get(),
							SoundSource.PLAYERS, 1.5f, 1.0f);
				}
			}
		}

		// Apply Flicker to AMBIENT LEVEL LIGHTS (runs if shouldLight is false too);
		// flicker ONLY happens during chase
		handleGlobalFlicker(player, isChaseActive(player));

		// Place the light block ONLY if shouldLight is true
		if (shouldLight && world.m_8055_(lightPos).m_60795_()) {
			// removeOldLight runs before this on every tick, so each player has at most one placed
			// block, and it lasts a single tick unless it is placed again.
			world.m_7731_(lightPos, net.minecraft.world.level.block.Blocks.f_152480_.m_49966_(), 3);
			// Stored as a packed long that removeOldLight decodes with m_122022_, so the two must
			// stay paired along with the key string.
			player.getPersistentData().m_128356_("FazbearswrathLightPos", lightPos.m_121878_());
			LIGHT_LEVELS.put(player.m_20148_(), player.m_9236_());
		}

		// A false return skips handleStun, so nothing is stunned during flicker ticks.
		return shouldLight;
	}

	// Storage for blocks temporarily stolen by the Heavyweight Flicker
	private static final Map<java.util.UUID, Map<BlockPos, net.minecraft.world.level.block.state.BlockState>> FLICKERING_BLOCKS = new java.util.concurrent.ConcurrentHashMap<>();
	// The level each player's stolen blocks were taken from, and the one their light block stands in,
	// so a dimension change puts them back (or takes it away) there
	private static final Map<java.util.UUID, net.minecraft.world.level.Level> FLICKERING_LEVELS = new java.util.concurrent.ConcurrentHashMap<>();
	private static final Map<java.util.UUID, net.minecraft.world.level.Level> LIGHT_LEVELS = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * Flicker windows open when time % 10 < 2 or time % 35 < 5, but only while active. Any other
	 * call, or one in another level than the stored blocks came from, writes every stored state
	 * back into their level and drops the per-player map.
	 */
	private static void handleGlobalFlicker(Player player, boolean active) {
		long time = player.m_9236_().m_46467_();

		// Only run "Stealing" logic if flicker is active.
		// If chaser is dead/far, we should restore blocks ASAP.
		boolean isFlickerTick = active && ((time % 10 < 2) || (time % 35 < 5));

		java.util.UUID playerId = player.m_20148_();
		Map<BlockPos, net.minecraft.world.level.block.state.BlockState> playerBlocks = FLICKERING_BLOCKS
				.computeIfAbsent(playerId, k -> new java.util.HashMap<>());
		net.minecraft.world.level.Level from = FLICKERING_LEVELS.getOrDefault(playerId, player.m_9236_());

		// The scan covers 21 × 9 × 21 = 3969 positions around the player on each flicker tick.
		if (isFlickerTick && from == player.m_9236_()) {
			BlockPos pos = player.m_20183_();
			int radius = 10;

			for (int x = -radius; x <= radius; x++) {
				for (int y = -4; y <= 4; y++) {
					for (int z = -radius; z <= radius; z++) {
						BlockPos p = pos.m_7918_(x, y, z);
						net.minecraft.world.level.block.state.BlockState state = player.m_9236_().m_8055_(p);

						// Our own light block is skipped so it is never stored and restored later.
						// A position already stored keeps its first-seen state. A block with a block
						// entity (a lit furnace's items) is left lit, as only its state could be put back.
						if (state.m_60791_() > 0 && state.m_60734_() != net.minecraft.world.level.block.Blocks.f_152480_
								&& !(state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock)
								&& !playerBlocks.containsKey(p)) {
							// Save & Replace
							playerBlocks.put(p, state);
							// Flag 2: send to clients without neighbour updates
							player.m_9236_().m_7731_(p, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
						}
					}
				}
			}
			if (!playerBlocks.isEmpty())
				FLICKERING_LEVELS.put(playerId, from);
		} else if (!playerBlocks.isEmpty()) {
			// Restore All (If we have any stored)
			restoreFlickeringBlocks(player);
		}
	}

	/**
	 * The block is cleared only if it is still f_152480_, so a block placed there since then is
	 * left alone. The key is removed either way.
	 */
	private static void removeOldLight(Player player) {
		if (player.getPersistentData().m_128441_("FazbearswrathLightPos")) {
			BlockPos oldPos = BlockPos.m_122022_(player.getPersistentData().m_128454_("FazbearswrathLightPos"));
			// After a restart the level is unknown and taken to be the player's own
			net.minecraft.world.level.Level level = LIGHT_LEVELS.getOrDefault(player.m_20148_(), player.m_9236_());

			if (level.m_8055_(oldPos).m_60734_() == net.minecraft.world.level.block.Blocks.f_152480_) {
				level.m_7731_(oldPos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
			}
			player.getPersistentData().m_128473_("FazbearswrathLightPos");
			LIGHT_LEVELS.remove(player.m_20148_());
		}
	}

	/**
	 * Removing the entry before restoring ensures each stored state is written back at most once.
	 */
	private static void restoreFlickeringBlocks(Player player) {
		// Safe-guard ensuring blocks don't get stuck
		Map<BlockPos, net.minecraft.world.level.block.state.BlockState> playerBlocks = FLICKERING_BLOCKS
				.remove(player.m_20148_());
		net.minecraft.world.level.Level from = FLICKERING_LEVELS.remove(player.m_20148_());
		if (playerBlocks != null && !playerBlocks.isEmpty()) {
			for (Map.Entry<BlockPos, net.minecraft.world.level.block.state.BlockState> entry : playerBlocks
					.entrySet()) {
				// Restore with flag 2, same as the flicker uses, into the level they were taken from.
				// Stored states overwrite whatever now occupies those positions.
				from.m_7731_(entry.getKey(), entry.getValue(), 2);
			}
		}
	}

	// Public cleanup method to be called from anywhere (events, main mod class,
	// etc.)
	public static void cleanupFlashlightEffects(Player player) {
		// Same early return as execute, so this cleanup only works on the branch where execute
		// also runs.
		if (player == null || player.m_9236_().m_5776_())
			return;

		removeOldLight(player);
		restoreFlickeringBlocks(player);
	}

	// Helper to handle all stun logic in one place
	private static void handleStun(Player player, boolean isLightOn) {
		// Only apply stun if the flashlight is actually ON (not flickering)
		if (!isLightOn)
			return;

		LevelAccessor world = player.m_9236_();
		Vec3 eyePosition = player.m_20299_(1.0f);
		Vec3 lookVector = player.m_20154_();

		// Search for Fredbears within flashlight range (30 blocks)
		AABB aabb = player.m_20191_().m_82400_(30);
		List<FredBearEntity> fredbears = world.m_45976_(FredBearEntity.class, aabb);

		// Find the Fredbear closest to the center of view
		FredBearEntity target = null;
		// Only Fredbears within about 11.5° of the view (cos⁻¹ 0.98) qualify. Each accepted one
		// raises the bar, so the one nearest the centre wins.
		double bestDot = 0.98; // ~12 degree cone

		for (FredBearEntity fredbear : fredbears) {
			Vec3 entityPos = fredbear.m_20299_(1.0f);
			Vec3 toEntity = entityPos.m_82546_(eyePosition).m_82541_();
			double dot = lookVector.m_82526_(toEntity);
			if (dot > bestDot) {
				// Check LOS
				HitResult result = world.m_45547_(new ClipContext(
						eyePosition, entityPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

				// bestDot rises only after a clear line, so a blocked Fredbear nearer the centre
				// cannot hide a visible one.
				if (result.m_6662_() == HitResult.Type.MISS) {
					bestDot = dot;
					target = fredbear;
				}
			}
		}

		if (target != null) {
			target.exposeToLight();

			// Visual feedback (only if not already stunned)
			if (!target.isStunned()) {
				// This lasts 10 ticks and is reapplied on every lit tick until the target reports
				// it is stunned.
				player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 10, 0, false, false));
			}
		}
	}

	// Check if FredBear is actively chasing player (close by)
	private static boolean isChaseActive(Player player) {
		// Any FredBearEntity within 30 blocks counts, with no check for sight or target.
		// handleLight calls this twice per tick.
		AABB chaseRange = player.m_20191_().m_82400_(30);
		List<FredBearEntity> nearbyFredbears = player.m_9236_().m_45976_(FredBearEntity.class, chaseRange);
		return !nearbyFredbears.isEmpty();
	}

	// --- Event Listeners for Instant Cleanup ---

	// Runs when a player leaves the server
	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		cleanupFlashlightEffects(event.getEntity());
	}

	// Runs when a player dies
	@SubscribeEvent
	public static void onPlayerDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof Player player) {
			cleanupFlashlightEffects(player);
		}
	}

	// Runs when server shuts down
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Per-player restore runs before the map is cleared, so online players' blocks are written
		// back first.
		for (net.minecraft.server.level.ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
			cleanupFlashlightEffects(player);
		}
		// Also clear the map entirely to be safe
		FLICKERING_BLOCKS.clear();
		FLICKERING_LEVELS.clear();
		LIGHT_LEVELS.clear();
	}
}
