/*
 * Adds a bear variant driven by four synced values (SINKING, FACING_AWAY, FROZEN, POSE_PHASE) that
 * callers set through faceAwayFrom, faceToward, setFrozen, beginSink, setPosePhase and
 * setChaseActive. Each m_6075_ call reads these flags. FACING_AWAY and FROZEN trigger a halt:
 * m_26573_ on m_21573_() and a zero m_20334_. SINKING lowers the bear for 60 calls and then calls
 * m_146870_. An active chase counts down to teleports behind the target Player and plays footsteps
 * every 15 calls. m_7327_ on a ServerPlayer sends stun and KILL packets, calls m_146870_, and
 * queues 1000 damage 397 ticks later. Only damage tagged f_268738_ reaches the superclass.
 */
package com.zalririx.fazbearswrath.entity;

import com.zalririx.fazbearswrath.FredbearMod;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.network.CurtainCallPacket;
import com.zalririx.fazbearswrath.network.StunPacket;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.RegistryObject;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class GoldenFredbearEntity extends FredBearEntity {

	/**
	 * The four accessors are registered against this class. m_8097_ gives them their defaults, and
	 * every read and write goes through f_19804_, so both sides see the same values.
	 */
	public static final EntityDataAccessor<Boolean> SINKING = SynchedEntityData.m_135353_(GoldenFredbearEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<Boolean> FACING_AWAY = SynchedEntityData.m_135353_(GoldenFredbearEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<Boolean> FROZEN = SynchedEntityData.m_135353_(GoldenFredbearEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<Integer> POSE_PHASE = SynchedEntityData.m_135353_(GoldenFredbearEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * Decremented only while a chase is active, no kill is pending and the target is a Player.
	 * setChaseActive seeds it at 160 to 239, and a teleport that leaves a target reseeds it at 200
	 * to 299.
	 */
	private int teleportCooldown = 0;
	/**
	 * beginSink sets this to 60. While SINKING is true it drops by one per m_6075_ call, and the
	 * call that finds it at 0 calls m_146870_.
	 */
	private int sinkTicks = 0;
	private boolean chaseActive = false;
	/**
	 * Set on the first player hit and cleared only inside the queued task. Until then, further
	 * m_7327_ calls return false and the teleport countdown and footsteps pause.
	 */
	private boolean killSequenceActive = false;
	private int footstepTimer = 0;

	/**
	 * Shared by every instance and used only for the teleport cooldown rolls. Step sound choice
	 * uses the entity's own f_19796_.
	 */
	private static final Random RNG = new Random();

	/**
	 * A bear carrying this tag calls m_146870_ on the first call where f_46443_ is false and
	 * canAct is true.
	 */
	public static final String PLAY_EVENT_TAG = "FazbearswrathPlayEventBear";

	public GoldenFredbearEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(FredbearModEntities.GOLDEN_FREDBEAR.get(), world);
	}

	public GoldenFredbearEntity(EntityType<? extends GoldenFredbearEntity> type, Level world) {
		super((EntityType<FredBearEntity>) (EntityType<?>) type, world);

		// Applied only when f_46443_ is false and the attribute exists. The 0.22 matches the
		// f_22279_ value in createAttributes.
		if (!this.m_9236_().f_46443_ && this.m_21051_(Attributes.f_22279_) != null) {
			this.m_21051_(Attributes.f_22279_).m_22100_(0.22D);
		}
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SINKING, false);
		this.f_19804_.m_135372_(FACING_AWAY, false);
		this.f_19804_.m_135372_(FROZEN, false);
		this.f_19804_.m_135372_(POSE_PHASE, 0); // 0=normal, 1=phase1, 2=phase2
	}

	/**
	 * Values of 2 or more all play Phase2, and 1 plays Phase1. Zero and negative values fall
	 * through to Walk or Idle.
	 */
	public void setPosePhase(int phase) {
		this.f_19804_.m_135381_(POSE_PHASE, phase);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public void exposeToLight() { }

	@Override
	public boolean isStunned() { return false; }

	/**
	 * Uses the vector from the player to the bear. For a bear one block along +x (dx=1, dz=0),
	 * atan2 gives 0 and yaw becomes -90. Both m_146922_ and f_19859_ get the same yaw. Setting
	 * FACING_AWAY blocks canAct and canAcquireTarget and halts the bear in m_6075_.
	 */
	public void faceAwayFrom(Player player) {
		double dx = this.m_20185_() - player.m_20185_();
		double dz = this.m_20189_() - player.m_20189_();
		float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;

		this.m_146922_(yaw);
		this.f_19859_ = yaw;
		this.f_19804_.m_135381_(FACING_AWAY, true);
	}

	/**
	 * Uses the reverse vector. For a player one block along +z (dx=0, dz=1), atan2 gives 90, minus
	 * 90 is 0, and the offset makes it 30.
	 */
	public void faceToward(Player player) {
		double dx = player.m_20185_() - this.m_20185_();
		double dz = player.m_20189_() - this.m_20189_();
		float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;

		// Fixed 30 degree offset so he isn't facing the player dead-on
		yaw += 30.0F;

		this.m_146922_(yaw);
		this.f_19859_ = yaw;
		this.f_19804_.m_135381_(FACING_AWAY, false);
	}

	/**
	 * Turning the chase off leaves teleportCooldown as it is, so a later re-enable always reseeds
	 * it.
	 */
	public void setChaseActive(boolean active) {
		this.chaseActive = active;
		if (active) {
			this.teleportCooldown = 160 + RNG.nextInt(80); // 8-12 seconds between teleports
		}
	}

	public boolean isChaseActive() { return this.chaseActive; }

	/**
	 * The destination is three blocks against the player's look x and z. For a player at (10, 64,
	 * 20) with look (0, 0, 1), the target is (10, y, 17). y is the larger of the player's y and
	 * the MOTION_BLOCKING heightmap at the floored target column, so it never lands below the
	 * player's height.
	 */
	private void teleportBehindPlayer() {
		LivingEntity target = this.m_5448_();
		if (target instanceof Player player) {
			Vec3 look = player.m_20154_();
			double tx = player.m_20185_() - look.f_82479_ * 3.0;
			double tz = player.m_20189_() - look.f_82481_ * 3.0;

			// Find safe Y
			int surfaceY = this.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, (int)Math.floor(tx), (int)Math.floor(tz));
			double ty = Math.max(player.m_20186_(), surfaceY);

			// Particle effects at departure and arrival
			if (this.m_9236_() instanceof ServerLevel serverLevel) {
				serverLevel.m_8767_(ParticleTypes.f_123747_,
						this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
						1, 0.0, 0.0, 0.0, 0.0);
				serverLevel.m_8767_(ParticleTypes.f_123747_,
						tx, ty + 1.0, tz,
						1, 0.0, 0.0, 0.0, 0.0);
			}

			this.m_7678_(tx, ty, tz, this.m_146908_(), this.m_146909_());
			// If m_5448_ is null after the move, the cooldown stays at or below zero.
			if (this.m_5448_() != null) {
				this.teleportCooldown = 200 + RNG.nextInt(100);
			}
		}
	}

	@Override
	public boolean m_7327_(Entity entity) {
		// Ordering matters: the guard flag is set before any packet goes out. StunPacket(400)
		// outlasts the 397-tick delay. Any non-ServerPlayer argument returns false with no effect.
		if (entity instanceof ServerPlayer player) {
			if (killSequenceActive) return false; // prevent multi-hit
			killSequenceActive = true;

			// Stun the player while the jumpscare plays
			FredbearMod.PACKET_HANDLER.send(
					PacketDistributor.PLAYER.with(() -> player),
					new StunPacket(400));

			// Show jumpscare overlay
			FredbearMod.PACKET_HANDLER.send(
					PacketDistributor.PLAYER.with(() -> player),
					new CurtainCallPacket(CurtainCallPacket.Phase.KILL, 0));

			// After 397 ticks, make the player visible again and kill them
			FredbearMod.queueServerWork(397, () -> {
				// Damage is applied only if m_6084_ is still true. The source is built from this
				// bear, and 1000 is far above the 200 f_22276_ set in createAttributes.
				if (player.m_6084_()) {
					player.m_20331_(false);
					player.m_6469_(this.m_269291_().m_269333_(this), 1000.0f);
				}
				killSequenceActive = false;
			});

			// Remove the entity right away
			this.m_146870_();

			return true;
		}
		return false;
	}

	/**
	 * Clearing the chase and passing null to m_6710_ stops the chase branch. m_6075_ also returns
	 * early while SINKING, so footsteps stop too.
	 */
	public void beginSink() {
		this.chaseActive = false;
		this.f_19804_.m_135381_(SINKING, true);
		this.sinkTicks = 60; // 3 seconds of sinking
		this.m_21573_().m_26573_();
		this.m_6710_(null);
	}

	public boolean isSinking() {
		return this.f_19804_.m_135370_(SINKING);
	}

	public void setFrozen(boolean frozen) {
		this.f_19804_.m_135381_(FROZEN, frozen);
	}

	@Override
	protected void m_7355_(BlockPos pos, BlockState state) {
		// Heavy walk sounds
		RegistryObject<SoundEvent>[] stepSounds = new RegistryObject[] {
			FredbearModSounds.STEP1,
			FredbearModSounds.STEP2,
			FredbearModSounds.STEP3,
			FredbearModSounds.STEP4
		};
		// Picks one of the four sounds uniformly, at volume 4.0 and pitch 0.8.
		this.m_5496_(stepSounds[this.f_19796_.m_188503_(stepSounds.length)].get(), 4.0f, 0.8f);

		// Camera shake weakens with distance from nearest player
		Player player = this.m_9236_().m_45930_(this, 32.0D);
		if (player instanceof ServerPlayer sp) {
			float dist = this.m_20270_(player);
			// Intensity falls by 0.1 per block with a floor of 1. At distance 10 it gives 4.0, and
			// at distance 25 it gives 2.5. It is packed with a duration of 10 and sent only to
			// that ServerPlayer.
			float intensity = Math.max(1.0f, 5.0f - (dist * 0.1f));
			int packed = CurtainCallPacket.packScreenShake(intensity, 10);
			FredbearMod.PACKET_HANDLER.send(
					PacketDistributor.PLAYER.with(() -> sp),
					new CurtainCallPacket(CurtainCallPacket.Phase.SCREEN_SHAKE, packed));
		}
	}

	@Override
	protected boolean canAct() {
		// canAcquireTarget below tests the same two flags, so both stay false while either flag is
		// set.
		return !this.f_19804_.m_135370_(FACING_AWAY) && !this.f_19804_.m_135370_(FROZEN);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Every source without the f_268738_ tag returns false before the superclass sees it.
		if (source.m_269533_(DamageTypeTags.f_268738_)) {
			return super.m_6469_(source, amount);
		}
		return false;
	}

	@Override
	protected boolean canAcquireTarget() {
		return !this.f_19804_.m_135370_(FACING_AWAY) && !this.f_19804_.m_135370_(FROZEN);
	}

	@Override
	public void m_6075_() {
		// Play event bears are removed as soon as they could act: neither facing away nor frozen
		if (!this.m_9236_().f_46443_ && this.m_19880_().contains(PLAY_EVENT_TAG) && canAct()) {
			this.m_146870_();
			return;
		}
		if (!this.m_9236_().f_46443_ && this.f_19804_.m_135370_(FACING_AWAY)) {
			this.m_21573_().m_26573_();
			this.m_20334_(0.0, 0.0, 0.0);
		}
		// The FACING_AWAY halt runs both before and after this call, so whatever the superclass
		// applies in between is overwritten. FROZEN is halted only afterwards.
		super.m_6075_();
		if (!this.m_9236_().f_46443_) {
			if (this.f_19804_.m_135370_(FROZEN)) {
				this.m_21573_().m_26573_();
				this.m_20334_(0.0, 0.0, 0.0);
			}

			if (this.f_19804_.m_135370_(SINKING)) {
				if (sinkTicks > 0) {
					sinkTicks--;
					// Slowly descend
					this.m_20334_(0.0, -0.08, 0.0);
					// Moves by -0.08 per call, at most 4.8 blocks over the 60 calls if nothing
					// blocks it.
					this.m_6478_(MoverType.SELF, this.m_20184_());
					// Sink particles
					if (this.m_9236_() instanceof ServerLevel serverLevel && sinkTicks % 5 == 0) {
						BlockState below = this.m_9236_().m_8055_(this.m_20183_().m_7495_());
						serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, below),
							this.m_20185_(), this.m_20186_(), this.m_20189_(), 8, 0.3, 0.1, 0.3, 0.05);
					}
				} else {
					this.m_146870_();
				}
				// Returning here skips the teleport, footstep and final halt steps for every
				// sinking call.
				return;
			}

			if (chaseActive && !killSequenceActive && this.m_5448_() instanceof Player) {
				teleportCooldown--;
				if (teleportCooldown <= 0) {
					teleportBehindPlayer();
				}
			}

			// Heavy footstep cadence during chase
			if (chaseActive && !killSequenceActive && this.m_20096_()) {
				footstepTimer++;
				if (footstepTimer >= 15) { // every 0.75 seconds
					footstepTimer = 0;
					BlockPos pos = this.m_20183_().m_7495_();
					BlockState state = this.m_9236_().m_8055_(pos);
					// Skipped when the block under him is air.
					if (!state.m_60795_()) {
						// Calling m_7355_ directly also sends the screen-shake packet on each
						// cadence step.
						m_7355_(pos, state);
					}
				}
			}

			if (this.f_19804_.m_135370_(FACING_AWAY)) {
				this.m_21573_().m_26573_();
				this.m_20334_(0.0, 0.0, 0.0);
			}
		}
	}

	private PlayState posePredicate(AnimationState<GoldenFredbearEntity> event) {
		// The speed is reset every call, because only Walk sets it to 2.
		event.getController().setAnimationSpeed(1.0f);
		int phase = this.f_19804_.m_135370_(POSE_PHASE);
		if (phase >= 2) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("Phase2"));
		}
		if (phase == 1) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("Phase1"));
		}
		if (event.isMoving()) {
			event.getController().setAnimationSpeed(2.0f);
			return event.setAndContinue(RawAnimation.begin().thenLoop("Walk"));
		}
		return event.setAndContinue(RawAnimation.begin().thenLoop("Idle"));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// The 4 is the controller's transition length between the four looping animations.
		data.add(new AnimationController<>(this, "movement", 4, this::posePredicate));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		// f_22279_ is 0.22, f_22276_ 200, f_22284_ 15, f_22281_ 100, f_22277_ 1024 and f_22278_ 1.
		builder = builder.m_22268_(Attributes.f_22279_, 0.22D);
		builder = builder.m_22268_(Attributes.f_22276_, 200D);
		builder = builder.m_22268_(Attributes.f_22284_, 15D);
		builder = builder.m_22268_(Attributes.f_22281_, 100D);
		builder = builder.m_22268_(Attributes.f_22277_, 1024D);
		builder = builder.m_22268_(Attributes.f_22278_, 1D);
		return builder;
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return null;
	}

	@Override
	public SoundEvent m_5592_() {
		return null;
	}
}
