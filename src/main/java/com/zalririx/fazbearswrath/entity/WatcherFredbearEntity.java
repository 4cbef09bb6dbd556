/*
 * Runs a watcher mob whose server-side tick turns it toward the nearest player within 64 blocks
 * and removes it under several conditions. These are a FredBearEntity nearby, the player within 8
 * blocks, 60 unbroken ticks of being looked at by a player holding a FlashlightItem, or 70 ticks
 * of being looked at without one. Each of these exits except the FredBearEntity one goes through
 * vanish(), which spawns particles and calls FredbearSpawnManager.resetTimer for the nearest
 * player. Gaze state lives in two per-instance counters that are updated in a fixed order within
 * one tick. GeckoLib controllers always loop the "Hi" animation.
 */
package com.zalririx.fazbearswrath.entity;

import com.zalririx.fazbearswrath.FredbearSpawnManager;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.item.FlashlightItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WatcherFredbearEntity extends Monster implements GeoEntity {

    /**
     * Synced string key registered for this class; m_8097_ gives it the default "undefined".
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(WatcherFredbearEntity.class, EntityDataSerializers.f_135030_);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    public String animationprocedure = "empty";

    /**
     * -1 means no flashlight gaze is being timed; while timing it counts down from 60 and vanish()
     * fires on reaching 0, so 0 is never kept.
     */
    private int seenTimer = -1;
    /**
     * Counts ticks of gaze without a flashlight; it is reset only when the player looks away, so
     * holding a flashlight pauses it rather than clearing it.
     */
    private int noFlashlightGazeTicks = 0;

    /**
     * Client-side constructor set as the custom client factory in FredbearModEntities; it ignores
     * the packet and builds the WATCHER_FREDBEAR type.
     */
    public WatcherFredbearEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(FredbearModEntities.WATCHER_FREDBEAR.get(), world);
    }

    public WatcherFredbearEntity(EntityType<? extends WatcherFredbearEntity> type, Level world) {
        super(type, world);
        f_21364_ = 0;
        m_21557_(true);
        m_21530_();
        animationprocedure = "Hi";
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Doubles the registered size, so the 0.6 by 1.8 box given in FredbearModEntities becomes
        // 1.2 by 3.6.
        return super.m_6972_(pose).m_20388_(2.0f);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ANIMATION, "undefined");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet lets the client build the entity through the packet constructor
        // above.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Priority 1 with a 64-block range, the same radius the tick logic uses to find a player.
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 64.0F));
    }

    @Override
    public void m_6075_() {
        super.m_6075_();

        // The watcher logic runs only on the server side (f_46443_ false), which is also where
        // vanish() finds a ServerLevel.
        if (!m_9236_().f_46443_) {

            // Any FredBearEntity inside this box grown by 64 blocks each way removes the watcher
            // directly, skipping vanish()'s particles and timer reset.
            if (!m_9236_().m_45976_(FredBearEntity.class, m_20191_().m_82400_(64.0)).isEmpty()) {
                m_146870_();
                return;
            }

            Player player = m_9236_().m_45930_(this, 64.0);
            if (player == null) return;

            // A player at 8 blocks or closer makes it vanish before any turning or gaze check.
            if (m_20270_(player) <= 8.0) {
                vanish();
                return;
            }

            // Turn smoothly towards the player's eyes
            double dx = player.m_20185_() - m_20185_();
            double dy = player.m_20188_() - m_20188_();
            double dz = player.m_20189_() - m_20189_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // atan2 measures from the +x axis and subtracting 90 converts that to yaw; a player
            // straight along +z gives dx=0, dz=1, atan2 90, yaw 0.
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            // Negated so that a player above (dy > 0) gives a negative pitch.
            float pitch = (float) -(Math.atan2(dy, dist) * (180.0 / Math.PI));

            float curYaw = m_146908_();
            // Wrapping the difference into the -180 to 180 range makes it turn the short way; each
            // tick closes 18% of the gap, so 100 degrees off turns 18, and it snaps once within
            // 0.5.
            float yawDiff = Mth.m_14177_(yaw - curYaw);
            if (Math.abs(yawDiff) > 0.5F) m_146922_(curYaw + yawDiff * 0.18F);
            else m_146922_(yaw);
            // Copies the new yaw into f_19859_ and through m_5616_ and m_5618_ so those values
            // match it.
            f_19859_ = m_146908_();
            m_5616_(m_146908_());
            m_5618_(m_146908_());

            float curPitch = m_146909_();
            // Pitch is not wrapped but uses the same 18% step and 0.5-degree snap.
            float pitchDiff = pitch - curPitch;
            if (Math.abs(pitchDiff) > 0.5F) m_146926_(curPitch + pitchDiff * 0.18F);
            else m_146926_(pitch);

            Vec3 lookVec = player.m_20154_();
            // Unit vector from the player's eyes to this entity's eyes; a dot product above 0.95
            // with the player's view vector means the watcher is within about 18 degrees of the
            // view centre.
            Vec3 toEntity = this.m_146892_().m_82546_(player.m_146892_()).m_82541_();
            double dot = lookVec.m_82526_(toEntity);
            boolean lookingAtUs = dot > 0.95;

            boolean holdingFlashlight = player.m_21205_().m_41720_() instanceof FlashlightItem ||
                player.m_21206_().m_41720_() instanceof FlashlightItem;

            // Vanish after being watched with a flashlight for 60 ticks in a row
            if (holdingFlashlight && lookingAtUs) {
                // Armed only on the first tick of an unbroken gaze; because it is also decremented
                // that same tick, 60 consecutive ticks bring it to 0.
                if (seenTimer == -1) {
                    seenTimer = 60;
                }
            } else {
                seenTimer = -1;
            }

            if (seenTimer > 0) {
                seenTimer--;
                if (seenTimer == 0) {
                    vanish();
                    return;
                }
            }

            // Looking while holding a flashlight neither increments nor resets this count; at 70
            // it vanishes. Both counters can run at once, and the flashlight timer is checked
            // first.
            if (!holdingFlashlight && lookingAtUs) {
                noFlashlightGazeTicks++;
                if (noFlashlightGazeTicks >= 70) {
                    vanish();
                    return;
                }
            } else if (!lookingAtUs) {
                noFlashlightGazeTicks = 0;
            }

            // Plays every 120 ticks when m_46461_ is true and every 200 otherwise, keyed off
            // f_19797_, at volume 2.0 and pitch 0.5.
            int soundInterval = m_9236_().m_46461_() ? 120 : 200;
            if (f_19797_ % soundInterval == 0) {
                this.m_5496_(FredbearModSounds.HIDING.get(), 2.0F, 0.5F);
            }
        }
    }

    /**
     * Particles and the spawn-timer reset happen only on a ServerLevel, but removal happens either
     * way; the player is looked up again as the nearest within 128 blocks.
     */
    private void vanish() {
        if (m_9236_() instanceof ServerLevel serverLevel) {
            // 20 particles one block above the feet, spread 0.5, 1.0, 0.5, with speed 0.05.
            serverLevel.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1, m_20189_(), 20, 0.5, 1.0, 0.5, 0.05);

            Player player = m_9236_().m_45930_(this, 128.0);
            if (player != null) {
                FredbearSpawnManager.resetTimer(player.m_20148_());
            }
        }
        m_146870_();
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // May despawn only when the closest player is more than 128 blocks away, twice the
        // 64-block search range.
        return distanceToClosestPlayer > 128.0;
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        // No sound is returned either here or in m_5592_.
        return null;
    }

    @Override
    public SoundEvent m_5592_() {
        return null;
    }

    /**
     * Sets values 0, 10 and 64 on the three attributes; FredbearModEntities registers this builder
     * for WATCHER_FREDBEAR.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22279_, 0)
            .m_22268_(Attributes.f_22276_, 10)
            .m_22268_(Attributes.f_22277_, 64);
    }

    /**
     * Always stops, so only the procedure controller animates.
     */
    private PlayState movementPredicate(AnimationState event) {
        return PlayState.STOP;
    }

    private PlayState procedurePredicate(AnimationState event) {
        // Loops "Hi" every time, whatever animationprocedure or ANIMATION hold.
        event.getController().setAnimation(RawAnimation.begin().thenLoop("Hi"));
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // The numbers are transition lengths in ticks: 4 for movement and 0 for procedure.
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 0, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.m_26477_(true);
        nav.m_148214_(true);
        nav.m_7008_(true);
        return nav;
    }

    @Override
    public float m_21439_(BlockPathTypes pathType) {
        // These types get a malus of 0, so pathfinding adds no extra cost for them; every other
        // type uses the inherited value.
        if (pathType == BlockPathTypes.LEAVES ||
            pathType == BlockPathTypes.TRAPDOOR ||
            pathType == BlockPathTypes.WATER ||
            pathType == BlockPathTypes.WATER_BORDER ||
            pathType == BlockPathTypes.LAVA ||
            pathType == BlockPathTypes.FENCE ||
            pathType == BlockPathTypes.DOOR_WOOD_CLOSED ||
            pathType == BlockPathTypes.DOOR_IRON_CLOSED ||
            pathType == BlockPathTypes.DOOR_OPEN ||
            pathType == BlockPathTypes.DANGER_FIRE ||
            pathType == BlockPathTypes.DAMAGE_FIRE ||
            pathType == BlockPathTypes.DANGER_OTHER ||
            pathType == BlockPathTypes.DAMAGE_OTHER ||
            pathType == BlockPathTypes.STICKY_HONEY ||
            pathType == BlockPathTypes.POWDER_SNOW) {
            return 0.0F;
        }
        return super.m_21439_(pathType);
    }

    @Override
    public boolean m_7341_(Entity vehicle) {
        // Riding is refused both here and in m_7998_, even when force is true.
        return false;
    }

    @Override
    public boolean m_7998_(Entity vehicle, boolean force) {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    /**
     * Called inside enqueueWork during common setup by FredbearModEntities; the body is empty.
     */
    public static void init() {
    }
}
