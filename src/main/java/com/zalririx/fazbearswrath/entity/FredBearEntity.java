package com.zalririx.fazbearswrath.entity;

import com.zalririx.fazbearswrath.FredbearMod;
import com.zalririx.fazbearswrath.FredbearModConfig;
import com.zalririx.fazbearswrath.FredbearSpawnManager;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.network.ScreamerPacket;
import com.zalririx.fazbearswrath.network.SpottedPacket;
import com.zalririx.fazbearswrath.network.StunPacket;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FredBearEntity extends Monster implements GeoEntity {

	public static final EntityDataAccessor<Boolean> SHOOT       = SynchedEntityData.m_135353_(FredBearEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION   = SynchedEntityData.m_135353_(FredBearEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE     = SynchedEntityData.m_135353_(FredBearEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<Integer> STUN_EXPOSURE = SynchedEntityData.m_135353_(FredBearEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Boolean> IS_STUNNED   = SynchedEntityData.m_135353_(FredBearEntity.class, EntityDataSerializers.f_135035_);

	public String animationprocedure = "empty";
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;

	// Block breaking/restoring
	private final Map<Long, BlockState> brokenBlocks = new HashMap<>();

	// Timer
	private int stunTicks            = 0;
	private int stunImmunityTicks    = 0;  // ticks after recovery before next exposure counts
	private int totalStuns           = 0;
	private int maxStuns             = 3;   // stuns before the bear vanishes
	// Set from player data in applyEncounterScaling; drives the light-extinguish event
	private int encounterCount       = 0;
	private boolean spottedSent      = false;
	private int chaseTimeoutTicks    = -1;  // survival timer in ticks; -1 = unlimited; set by initChaseTimer
	private UUID chaseTargetUUID     = null;

	private boolean canBreakBlock(BlockState state, BlockPos pos) {
		if (state.m_60795_()) return false;
		// Blocks with block entities are excluded because brokenBlocks keeps only the BlockState,
		// so any block entity data could not be put back.
		if (state.m_60734_() instanceof EntityBlock) return false;
		float hardness = state.m_60800_(this.m_9236_(), pos);
		// Negative hardness and anything above 10 are left intact; 0 through 10 inclusive can be
		// broken.
		return hardness >= 0f && hardness <= 10f;
	}

	private void breakAndRecord(BlockPos pos) {
		BlockState current = this.m_9236_().m_8055_(pos);
		if (!canBreakBlock(current, pos)) return;
		brokenBlocks.put(pos.m_121878_(), current);
		this.m_9236_().m_46961_(pos, false);
	}

	// The regenerateBlocks setting turns this off.
	private void restoreBrokenBlocks() {
		if (brokenBlocks.isEmpty() || !FredbearModConfig.REGENERATE_BLOCKS.get()) return;
		if (!(this.m_9236_() instanceof ServerLevel sl)) return;
		for (Map.Entry<Long, BlockState> entry : brokenBlocks.entrySet()) {
			BlockPos pos = BlockPos.m_122022_(entry.getKey());
			// A saved state is put back only where the position passes m_60795_, the same check
			// canBreakBlock refuses. A position filled with something else since then keeps its
			// new block.
			if (sl.m_8055_(pos).m_60795_()) {
				sl.m_7731_(pos, entry.getValue(), 3);
			}
		}
		// Cleared so a second call does not place the same blocks again. A non-server level
		// returns before this line and keeps the map.
		brokenBlocks.clear();
	}

	public FredBearEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(FredbearModEntities.FRED_BEAR.get(), world);
	}

	public FredBearEntity(EntityType<FredBearEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
		this.m_274367_(1.2f);
		m_21530_();
		this.maxStuns = 3;
		if (!this.m_9236_().f_46443_ && this.m_21051_(Attributes.f_22279_) != null)
			this.m_21051_(Attributes.f_22279_).m_22100_(FredbearModConfig.FREDBEAR_SPEED.get());
	}

	/**
	 * Reads FazbearswrathEncounterCount from player NBT and scales the bear:
	 *   +0.015 movement speed per encounter on top of the config speed (capped at 10 encounters)
	 *   +3 max HP per encounter (capped at 10 encounters)
	 */
	public void applyEncounterScaling(ServerPlayer player) {
		int enc = player.getPersistentData().m_128451_("FazbearswrathEncounterCount");
		// Stored before the cap and before the early return, so the light event sees the raw
		// count, including values above 10.
		this.encounterCount = enc;
		int cappedEnc = Math.min(enc, 10);
		if (cappedEnc <= 0) return;

		// Speed: +0.015 per encounter capped at 10 encounters
		double baseSpeed = FredbearModConfig.FREDBEAR_SPEED.get();
		double speedBonus = cappedEnc * 0.015;
		if (this.m_21051_(Attributes.f_22279_) != null)
			this.m_21051_(Attributes.f_22279_).m_22100_(baseSpeed + speedBonus);

		// HP: +3 per encounter capped at 10 encounters (30 extra HP)
		double baseHp = this.m_21233_(); // current max health
		this.m_21051_(Attributes.f_22276_).m_22100_(baseHp + (cappedEnc * 3.0));
		this.m_21153_(this.m_21233_());
	}

	/**
	 * Set the survival timer when the bear is spawned.
	 * Reads chase-time-min/max (minutes) from config and stores as ticks.
	 * The bear vanishes when this expires.
	 */
	public void initChaseTimer() {
		double min = FredbearModConfig.CHASE_TIME_MIN.get();
		double max = FredbearModConfig.CHASE_TIME_MAX.get();
		// A reversed config range collapses to min, so the chosen time is exactly min.
		if (max < min) max = min;
		double chosenMinutes = min + (f_19796_.m_188500_() * (max - min));
		// Minutes become ticks at 20 per second, so 2.5 minutes gives 3000 ticks. A result of 0
		// never expires, because the tick loop only counts down values above 0. The same holds for
		// the default -1 when this method is not called.
		this.chaseTimeoutTicks = (int)(chosenMinutes * 60 * 20);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "fredbeartexture");
		this.f_19804_.m_135372_(STUN_EXPOSURE, 0);
		this.f_19804_.m_135372_(IS_STUNNED, false);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(1, new FloatGoal(this));
		this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false) {
			@Override
			protected double m_6639_(LivingEntity entity) {
				// Reach is compared with squared distance. A width of 1.2 against a target of 0.6
				// gives 1.44 + 0.6 = 2.04.
				return this.f_25540_.m_20205_() * this.f_25540_.m_20205_() + entity.m_20205_();
			}

			@Override
			public boolean m_8036_() {
				// Bear cannot attack while stunned
				return super.m_8036_() && !FredBearEntity.this.isStunned();
			}

			@Override
			protected void m_6739_(LivingEntity enemy, double distToEnemySqr) {
				double attackReachSqr = this.m_6639_(enemy);
				if (distToEnemySqr <= attackReachSqr && this.m_25565_() <= 0) {
					this.m_25563_();
					this.f_25540_.m_7327_(enemy);
				}
			}
		});
		this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
	}

	@Override
	public boolean m_7327_(Entity entityIn) {
		if (entityIn instanceof ServerPlayer player) {
			// Screamer: stun + loud screamer sound + delayed lethal damage
			FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
				new StunPacket(50));
			FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
				new ScreamerPacket());
			this.m_5496_(FredbearModSounds.SCREAMER.get(), 10.0f, 1.0f);
			// Despawn first so restoreBrokenBlocks() undoes the broken blocks
			vanish();
			FredbearMod.queueServerWork(15, () -> {
				// Checked again when the queued work runs 15 ticks later, after the bear itself is
				// already gone.
				if (player.m_6084_())
					player.m_6469_(this.m_269291_().m_269333_(this), 1000f);
			});
			return true;
		}
		return super.m_7327_(entityIn);
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only texture, stun count and chase target are saved. Chase timer, encounter count, stun
		// timers and brokenBlocks restart from their field defaults after a reload.
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("TotalStuns", this.totalStuns);
		if (this.chaseTargetUUID != null) {
			compound.m_128362_("ChaseTargetUUID", this.chaseTargetUUID);
		}
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		}
		if (compound.m_128441_("TotalStuns")) {
			this.totalStuns = compound.m_128451_("TotalStuns");
		}
		if (compound.m_128403_("ChaseTargetUUID")) {
			this.chaseTargetUUID = compound.m_128342_("ChaseTargetUUID");
		}
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// A bear removed by its own goals (a catch vanishes it) breaks nothing more.
		if (!m_9236_().f_46443_ && !this.m_213877_()) {
			// Constant block breaking — bear always breaks blocks in its path
			breakBlocks();

			// --- AUTO TARGETING ---
			// Acquire target if none is set and subclass allows it
			if (this.m_5448_() == null && canAcquireTarget()) {
				// Picking a new target clears spottedSent, so the popup can fire again for that
				// player.
				Player p = this.m_9236_().m_45930_(this, 128.0);
				if (p != null) {
					this.m_6710_(p);
					this.chaseTargetUUID = p.m_20148_();
					this.spottedSent = false;
				}
			}

			// Send spotted popup once when bear gets close enough
			if (!this.spottedSent && this.m_5448_() instanceof ServerPlayer sp
					&& this.m_20270_(sp) <= 20.0) {
				this.spottedSent = true;
				FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> sp),
					new SpottedPacket());
			}
			// Every 3rd encounter: extinguish light sources ≥10 nearby (one-shot, 40 ticks after spawn)

			if (this.f_19797_ == 40 && encounterCount > 0 && encounterCount % 3 == 0) {
				extinguishNearbyLights();
			}
		}
	}

	protected void breakBlocks() {
		AABB aabb = this.m_20191_().m_82377_(0.2, 0.0, 0.2);
		double feetY = this.m_20186_();
		BlockPos start = BlockPos.m_274561_(aabb.f_82288_, aabb.f_82289_, aabb.f_82290_);
		BlockPos end   = BlockPos.m_274561_(aabb.f_82291_, aabb.f_82292_, aabb.f_82293_);
		// Suppress breaking above head height only when a player is within 3 blocks
		Player playerForBreakRule = this.m_9236_().m_45930_(this, 10.0);
		boolean isCloseToPlayer = playerForBreakRule != null && this.m_20270_(playerForBreakRule) <= 3.0;
		for (int x = start.m_123341_(); x <= end.m_123341_(); x++)
			for (int y = start.m_123342_(); y <= end.m_123342_(); y++) {
				// When a player is within 3 blocks, only y up to floor(feetY + 1.1) is considered.
				// At feetY 64.0 that is 65, so only the layer just above the feet can go.
				if (isCloseToPlayer && y > Math.floor(feetY + 1.1)) continue;
				for (int z = start.m_123343_(); z <= end.m_123343_(); z++) {
					BlockPos pos = new BlockPos(x, y, z);
					// Blocks at or below floor(feetY + 0.1) are never broken here. At feetY 64.0
					// only y >= 65 qualifies; at feetY 64.95 only y >= 66 does.
					if (pos.m_123342_() > Math.floor(feetY + 0.1)) {
						Player nearestToBlock = this.m_9236_().m_45924_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 4.0, false);
						// A block within 2.5 blocks (squared 6.25) of a player is kept, unless
						// isCloseToPlayer overrides it. In that case the height limit above is the
						// only guard.
						if (nearestToBlock == null || nearestToBlock.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) >= 2.5 * 2.5 || isCloseToPlayer) {
							breakAndRecord(pos);
						}
					}
				}
			}
	}

	private int soundTimer = 0;

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();

		// A bear removed at the end of its death (just above) breaks nothing more.
		if (!this.m_9236_().f_46443_ && !this.m_213877_()) {
			if (isStunned()) {
				// While stunned: bear is fully frozen, no movement, no attacks
				stunTicks--;
				this.m_21573_().m_26573_();
				if (stunTicks <= 0) {
					// Exit stun, grant short immunity before next flashlight hit can re-stun
					setStunned(false);
					// 60 ticks gives 3 seconds in which exposeToLight() is ignored.
					stunImmunityTicks = 60;
					// totalStuns is saved but maxStuns is reset to 3 in the constructor. The third
					// stun ends in vanish() once its 140 ticks run out.
					if (totalStuns >= maxStuns) {
						// Last stun: despawn after the stun period
						vanish();
					}
				}
			} else {
				// Decrement immunity counter
				if (stunImmunityTicks > 0) stunImmunityTicks--;
				// Tick down survival timer; despawn when it expires
				if (chaseTimeoutTicks > 0) {
					chaseTimeoutTicks--;
					if (chaseTimeoutTicks == 0) {
						vanish(); // despawn immediately
						// Return skips the rest of the tick once the bear has vanished.
						return;
					}
				}
				if (this.m_5448_() != null && canAct()) {
					breakBlocksInPath();
					antiTowering();
					breakBlocksBelow();
					// soundTimer starts at 0, so the first chasing tick plays a sound. It counts
					// down only while there is a target and canAct() allows it.
					if (soundTimer <= 0) {
						RegistryObject<SoundEvent>[] sounds = new RegistryObject[]{FredbearModSounds.DOING1, FredbearModSounds.DOING2, FredbearModSounds.DOING3, FredbearModSounds.HIDING};
						this.m_5496_(sounds[this.f_19796_.m_188503_(sounds.length)].get(), 5F, 1);
						soundTimer = 200 + this.f_19796_.m_188503_(201);
					}
					soundTimer--;
					if (!this.m_5448_().m_6084_()) {
						this.vanish();
					}
					pursueDirectly();

					// Every 20 ticks, watchers within 128 blocks are removed while a chase is
					// active.
					if (this.f_19797_ % 20 == 0) {
						for (WatcherFredbearEntity watcher : this.m_9236_().m_45976_(WatcherFredbearEntity.class, this.m_20191_().m_82400_(128.0))) {
							watcher.m_146870_();
						}
					}
				}
				// Exposure decays by 2 every 5 ticks, never below 0, and only while not stunned.
				// exposeToLight() must add more than 0.4 per tick on average to reach 8.
				int exposure = this.f_19804_.m_135370_(STUN_EXPOSURE);
				if (exposure > 0 && this.f_19797_ % 5 == 0) {
					this.f_19804_.m_135381_(STUN_EXPOSURE, Math.max(0, exposure - 2));
				}
			}
		}
	}

	protected boolean canAct() {
		return true;
	}

	protected boolean canAcquireTarget() {
		return true;
	}

	// Removes light sources with emission ≥10 within 16 blocks horizontally and 4 vertically, restoring them after 200 ticks (10 s)
	private void extinguishNearbyLights() {
		if (!(this.m_9236_() instanceof ServerLevel sl)) return;
		int radius = 16;
		BlockPos center = this.m_20183_();
		// Covers 33 x 9 x 33 = 9801 positions. Only blocks with a value of 10 or more, no block
		// entity and a non-negative hardness are saved.
		Map<BlockPos, BlockState> saved = new LinkedHashMap<>();
		for (int x = -radius; x <= radius; x++) {
			for (int y = -4; y <= 4; y++) {
				for (int z = -radius; z <= radius; z++) {
					BlockPos pos = center.m_7918_(x, y, z);
					BlockState state = sl.m_8055_(pos);
					if (!state.m_60795_() && state.m_60791_() >= 10
							&& !(state.m_60734_() instanceof EntityBlock)
							&& state.m_60800_(sl, pos) >= 0) {
						saved.put(pos.m_7949_(), state);
					}
				}
			}
		}
		if (saved.isEmpty()) return;
		for (BlockPos pos : saved.keySet())
			sl.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
		// Restore after 10 seconds (200 ticks)
		FredbearMod.queueServerWork(200, () -> {
			for (Map.Entry<BlockPos, BlockState> e : saved.entrySet()) {
				if (sl.m_8055_(e.getKey()).m_60795_())
					sl.m_7731_(e.getKey(), e.getValue(), 3);
			}
		});
	}

	private void vanish() {
		if (this.m_9236_() instanceof ServerLevel sl) {
			// Vanish puff around the body
			sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
				80, 0.5, 1.0, 0.5, 0.1);
			sl.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
				40, 0.5, 1.0, 0.5, 0.05);
			// Burst of particles flying outward
			Random rng = new Random();
			for (int i = 0; i < 10; i++) {
				double vx = (rng.nextDouble() - 0.5) * 0.8;
				double vy = rng.nextDouble() * 0.5 + 0.2;
				double vz = (rng.nextDouble() - 0.5) * 0.8;
				sl.m_8767_(ParticleTypes.f_123777_,
					this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, vx, vy, vz, 0);
			}
			// Runs before m_146870_ so blocks the bear broke are put back while the entity still
			// holds brokenBlocks.
			restoreBrokenBlocks();
			// Notify player: increment persistent encounter count + reset their spawn timer
			if (chaseTargetUUID != null) {
				Player chasedPlayer =
					this.m_9236_().m_46003_(chaseTargetUUID);
				if (chasedPlayer != null) {
					int prev = chasedPlayer.getPersistentData().m_128451_("FazbearswrathEncounterCount");
					// Uses the same key that applyEncounterScaling reads, so the next bear for
					// this player is scaled one step higher.
					chasedPlayer.getPersistentData().m_128405_("FazbearswrathEncounterCount", prev + 1);
					FredbearSpawnManager.resetTimer(chasedPlayer.m_20148_());
				}
			}
		}
		// Teleport sound unless vanishing after the last stun
		if (totalStuns < maxStuns) {
			this.m_5496_(ForgeRegistries.SOUND_EVENTS.getValue(
				new ResourceLocation("entity.enderman.teleport")), 5F, 0.5f);
		}
		this.m_146870_();
	}

	@Override
	protected void m_7355_(BlockPos pos, BlockState blockIn) {
		RegistryObject<SoundEvent>[] sounds = new RegistryObject[]{FredbearModSounds.STEP1, FredbearModSounds.STEP2, FredbearModSounds.STEP3, FredbearModSounds.STEP4};
		this.m_5496_(sounds[this.f_19796_.m_188503_(sounds.length)].get(), 3, 1);
	}

	// Move straight toward the target, jumping when needed.
	protected void pursueDirectly() {
		LivingEntity target = this.m_5448_();
		if (target == null) return;
		this.m_21573_().m_26573_();
		double baseSpeed = this.m_21133_(Attributes.f_22279_);

		Vec3 dir = target.m_20182_().m_82546_(this.m_20182_());
		double hDist = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
		// Returns before dividing by a near-zero distance, leaving velocity unchanged when the
		// target is almost straight above or below.
		if (hDist < 0.1) return;
		double nx = dir.f_82479_ / hDist, nz = dir.f_82481_ / hDist;
		Vec3 cur = this.m_20184_();
		double vy = cur.f_82480_;
		// Jump over a block directly in front OR when the target is well above us
		boolean blockAhead = isBlockAhead(nx, nz);
		boolean targetAbove = dir.f_82480_ > 1.2;
		if ((blockAhead || targetAbove) && this.m_20096_()) {
			vy = 0.45;
		}
		// Horizontal speed is twice the attribute value, so the base 0.35 gives 0.7 per tick. The
		// vertical part is kept unless the jump condition set 0.45.
		this.m_20334_(nx * baseSpeed * 2.0, vy, nz * baseSpeed * 2.0);

		// Smooth rotation towards target (prevents snapping / side-facing)
		float yaw = (float)(Math.atan2(nz, nx) * (180 / Math.PI)) - 90f;
		smoothTurnTo(yaw, 0.25f);
	}

	/**
	 * Smoothly rotate the bear toward targetYaw over multiple ticks.
	 * @param factor 0..1 fraction to move each tick (0.25 = quarter closer)
	 */
	protected void smoothTurnTo(float targetYaw, float factor) {
		float cur = this.m_146908_();
		float delta = Mth.m_14177_(targetYaw - cur);
		// Under half a degree the yaw snaps to the target; otherwise a factor of 0.25 would keep
		// shrinking the gap without reaching it. A 40-degree gap closes by 10 this tick.
		if (Math.abs(delta) < 0.5f) {
			this.m_146922_(targetYaw);
			this.f_19859_ = targetYaw;
		} else {
			float newYaw = cur + delta * factor;
			this.m_146922_(newYaw);
			this.f_19859_ = newYaw;
		}
		// Keep head/body rotation in sync so model doesn't snap
		this.m_5616_(this.m_146908_());
		this.m_5618_(this.m_146908_());
	}

	private boolean isBlockAhead(double nx, double nz) {
		// Check the block just ahead, half a block above the feet
		BlockPos ahead = BlockPos.m_274561_(this.m_20185_() + nx * 0.8, this.m_20186_() + 0.5, this.m_20189_() + nz * 0.8);
		BlockState state = this.m_9236_().m_8055_(ahead);
		if (state.m_60734_() instanceof EntityBlock) return false;
		return state.m_280296_();
	}

	// Break blocks directly in front, three blocks high, for forward mobility
	protected void breakBlocksInPath() {
		Direction facing = this.m_6350_();
		Direction side = facing.m_122427_();
		BlockPos base = this.m_20183_().m_121945_(facing);
		// Two sideways columns: lateral offsets -1 and 0
		for (int lateral = -1; lateral <= 0; lateral++) {
			BlockPos lateralPos = base.m_5484_(side, lateral);
			for (int height = 0; height <= 2; height++) {
				breakAndRecord(lateralPos.m_6630_(height));
			}
		}
	}

	// Break blocks beneath feet when the target is below the bear (3x3 area)
	protected void breakBlocksBelow() {
		LivingEntity target = this.m_5448_();
		if (target == null) return;
		double xzDistSq = this.m_20275_(target.m_20185_(), this.m_20186_(), target.m_20189_());
		double yDiff = this.m_20186_() - target.m_20186_();
		// Y is replaced by the bear's own Y, so 16 is a squared horizontal distance of 4 blocks.
		// Digging happens only when the target is 2 to 30 blocks lower.
		if (xzDistSq > 16.0 || yDiff < 2.0 || yDiff > 30.0) return;
		// Find the first solid level below — one level at a time
		BlockPos feet = this.m_20183_();
		// yDiff 5.7 scans at most 6 levels down. Only the first non-skipped level is dug, in a 3x3
		// area.
		int dropLimit = (int) yDiff + 1;
		for (int d = 1; d <= dropLimit; d++) {
			BlockPos checkBelow = feet.m_6625_(d);
			// Skip air — gravity will bring us down naturally
			if (this.m_9236_().m_8055_(checkBelow).m_60795_()) continue;
			// Break a 3x3 area at this one depth level then stop — drop one block at a time
			for (int dx = -1; dx <= 1; dx++) {
				for (int dz = -1; dz <= 1; dz++) {
					breakAndRecord(checkBelow.m_7918_(dx, 0, dz));
				}
			}
			break; // only dig one level per tick
		}
	}

	// Break block under target if bear is under player
	protected void antiTowering() {
		LivingEntity target = this.m_5448_();
		if (target == null) return;
		// A squared horizontal distance, so 16 means within 4 blocks, matching breakBlocksBelow.
		double xzDistSq = this.m_20275_(target.m_20185_(), this.m_20186_(), target.m_20189_());
		double dy = target.m_20186_() - this.m_20186_();
		if (xzDistSq < 16 && dy > 2 && dy < 30) {
			BlockPos underneath = target.m_20183_().m_7495_();
			breakAndRecord(underneath);
		}
	}

	public void exposeToLight() {
		// Hits during a stun or the post-stun immunity window do not build exposure.
		if (isStunned() || stunImmunityTicks > 0) return; // immune
		int exposure = this.f_19804_.m_135370_(STUN_EXPOSURE);
		exposure++;
		this.f_19804_.m_135381_(STUN_EXPOSURE, exposure);
		if (exposure >= 8) {
			stun();
		}
	}

	private void stun() {
		setStunned(true);
		stunTicks = 140; // 7 seconds
		totalStuns++;
		// Reset so the next stun needs a full 8 exposures again.
		this.f_19804_.m_135381_(STUN_EXPOSURE, 0);
		// Trigger flash animation
		this.animationprocedure = "Flash";
		this.triggerAnim("procedure", "flash");
		// Flash sound at half pitch
		this.m_5496_(FredbearModSounds.FLASH.get(), 15.0f, 0.5f);
		// Increase bear speed (permanent until despawn)
		double currentSpeed = this.m_21133_(Attributes.f_22279_);
		// Each stun adds 0.02 on top of whatever encounter scaling set. Three stuns add 0.06 in
		// total.
		this.m_21051_(Attributes.f_22279_).m_22100_(currentSpeed + 0.02);
		// Send "Faster..." to the chased player
		if (this.m_5448_() instanceof Player p) {
			p.m_5661_(Component.m_237113_("Faster..."), true);
		} else if (chaseTargetUUID != null) {
			Player p = this.m_9236_().m_46003_(chaseTargetUUID);
			if (p != null) p.m_5661_(Component.m_237113_("Faster..."), true);
		}
	}

	@Override
	protected PathNavigation m_6037_(Level world) {
		GroundPathNavigation newNavigator = new GroundPathNavigation(this, world);
		newNavigator.m_26477_(true);
		newNavigator.m_148214_(true);
		newNavigator.m_7008_(true);
		return newNavigator;
	}

	@Override
	public float m_21439_(BlockPathTypes pathType) {
		if (pathType == BlockPathTypes.LEAVES || pathType == BlockPathTypes.TRAPDOOR ||
			pathType == BlockPathTypes.WATER || pathType == BlockPathTypes.WATER_BORDER ||
			pathType == BlockPathTypes.LAVA || pathType == BlockPathTypes.FENCE ||
			pathType == BlockPathTypes.DOOR_WOOD_CLOSED || pathType == BlockPathTypes.DOOR_IRON_CLOSED ||
			pathType == BlockPathTypes.DOOR_OPEN || pathType == BlockPathTypes.DANGER_FIRE ||
			pathType == BlockPathTypes.DAMAGE_FIRE || pathType == BlockPathTypes.DANGER_OTHER ||
			pathType == BlockPathTypes.DAMAGE_OTHER || pathType == BlockPathTypes.STICKY_HONEY ||
			pathType == BlockPathTypes.POWDER_SNOW)
			return 0;
		return super.m_21439_(pathType);
	}

	@Override
	public boolean m_7341_(Entity vehicle) {
		return false;
	}

	@Override
	public boolean m_7998_(Entity entityIn, boolean force) {
		return false;
	}

	@Override
	public boolean m_5829_() {
		return false;
	}

	public boolean isStunned() {
		return this.f_19804_.m_135370_(IS_STUNNED);
	}

	public void setStunned(boolean stunned) {
		this.f_19804_.m_135381_(IS_STUNNED, stunned);
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(2f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.35);
		builder = builder.m_22268_(Attributes.f_22276_, 100);
		builder = builder.m_22268_(Attributes.f_22284_, 10);
		builder = builder.m_22268_(Attributes.f_22281_, 100);
		builder = builder.m_22268_(Attributes.f_22277_, 1024);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	@Override
	public boolean m_6040_() {
		return true;
	}

	@Override
	public boolean m_6063_() {
		return false;
	}

	// In water: simple damped movement instead of vanilla swimming
	@Override
	public void m_7023_(Vec3 dir) {
		if (this.m_21515_() && this.m_20069_()) {
			this.m_19920_(0.1f, dir);
			this.m_6478_(MoverType.SELF, this.m_20184_());
			this.m_20256_(this.m_20184_().m_82490_(0.9));
		} else {
			super.m_7023_(dir);
		}
	}

	@Override
	protected void m_6153_() {
		++this.f_20919_;
		// The entity is removed 20 ticks after death starts, putting back the blocks it broke as a
		// vanish does.
		if (this.f_20919_ == 20) {
			restoreBrokenBlocks();
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate)
				.triggerableAnim("flash", RawAnimation.begin().thenPlay("Flash")));
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Stop base locomotion animations while stunned so Flash has full control
			if (this.isStunned()) return PlayState.STOP;
			if (!event.isMoving() && (event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("Idle"));
			}
			event.getController().setAnimationSpeed(2);
			return event.setAndContinue(RawAnimation.begin().thenLoop("Walk"));
		}
		return PlayState.STOP;
	}

	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Plays animationprocedure once, then sets it back to "empty". While it is not "empty",
		// movementPredicate stops.
		if (((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim)) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
