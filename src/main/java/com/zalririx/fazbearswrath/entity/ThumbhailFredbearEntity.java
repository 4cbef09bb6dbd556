/*
 * Adds a stationary display mob that extends Monster directly rather than FredBearEntity. Its
 * animation is fixed by the registered type it was spawned as. The packet constructor resolves
 * that type from the packet's numeric id, so one class serves several registered types.
 * usesStunnedAnimation and usesWaveAnimation compare the type by identity against two registry
 * entries, and the predicate uses their result to pick FlashFrozen, Hi or Idle. It has one goal, a
 * LookAtPlayerGoal with range 64. f_22279_ is 0, and m_6785_ is true only beyond 128.
 */
package com.zalririx.fazbearswrath.entity;

import com.zalririx.fazbearswrath.init.FredbearModEntities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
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

public class ThumbhailFredbearEntity extends Monster implements GeoEntity {
	/**
	 * One cache per instance, handed out by getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public ThumbhailFredbearEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(resolveSpawnType(packet), world);
	}

	// Looks up the entity type by the numeric id sent in the spawn packet
	private static EntityType<? extends ThumbhailFredbearEntity> resolveSpawnType(PlayMessages.SpawnEntity packet) {
		// The cast to a parameterized type is unchecked. At runtime it verifies only that the
		// result is an EntityType.
		return (EntityType<? extends ThumbhailFredbearEntity>) BuiltInRegistries.f_256780_.m_7942_(packet.getTypeId());
	}

	public ThumbhailFredbearEntity(EntityType<? extends ThumbhailFredbearEntity> type, Level world) {
		super(type, world);
		// f_21364_ is set to 0 and m_21530_ is called on every construction, on both sides.
		f_21364_ = 0;
		m_21530_();
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		// This does not call super, so the look goal at priority 1 with range 64 is the only goal
		// registered.
		this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 64));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	public boolean m_6785_(double distanceToClosestPlayer) {
		// Strictly greater: a distance of exactly 128 returns false.
		return distanceToClosestPlayer > 128;
	}

	public boolean usesWaveAnimation() {
		// Identity comparison against the registered object, so only instances spawned as
		// FREDBEAR_THUMBHAIL_1 match.
		return this.m_6095_() == FredbearModEntities.FREDBEAR_THUMBHAIL_1.get();
	}

	public boolean usesStunnedAnimation() {
		return this.m_6095_() == FredbearModEntities.STUNNED_FREDBEAR.get();
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		// f_22276_ is 1, f_22279_ 0, f_22277_ 64 and f_22278_ 1, starting from Mob.m_21552_.
		builder = builder.m_22268_(Attributes.f_22276_, 1);
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 64);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	private PlayState animationPredicate(AnimationState<ThumbhailFredbearEntity> event) {
		// The stunned check wins. STUNNED_FREDBEAR gives FlashFrozen, FREDBEAR_THUMBHAIL_1 gives
		// Hi, and any other type gives Idle, all looped.
		String animation = usesStunnedAnimation() ? "FlashFrozen" : usesWaveAnimation() ? "Hi" : "Idle";
		return event.setAndContinue(RawAnimation.begin().thenLoop(animation));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// The 4 is the controller's transition length. The chosen animation does not change for an
		// instance's lifetime.
		data.add(new AnimationController<>(this, "main", 4, this::animationPredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
}
