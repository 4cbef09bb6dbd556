/*
 * Adds a passive bear moved by outside code. Its acting, targeting, attacking, block-breaking and
 * light hooks are all disabled, it refuses all damage, and its only goal is FloatGoal. The client
 * plays Walk when the bear moves or when setWalking has set the synced WALKING flag, and Idle
 * otherwise. playFlash fires the triggerable "flash" animation registered on the "main"
 * controller.
 */
package com.zalririx.fazbearswrath.entity;

import com.zalririx.fazbearswrath.init.FredbearModEntities;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class OfficeFredbearEntity extends FredBearEntity {

	/**
	 * The Office manager moves the bear itself, so this synced flag, not navigation, tells the
	 * client when to play the walk.
	 */
	public static final EntityDataAccessor<Boolean> WALKING = SynchedEntityData.m_135353_(OfficeFredbearEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * The three animations are built once and reused by every predicate call.
	 */
	private static final RawAnimation WALK = RawAnimation.begin().thenLoop("Walk");
	private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("Idle");
	private static final RawAnimation FLASH = RawAnimation.begin().thenPlay("Flash");

	public OfficeFredbearEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(FredbearModEntities.OFFICE_FREDBEAR.get(), world);
	}

	public OfficeFredbearEntity(EntityType<? extends FredBearEntity> type, Level world) {
		super((EntityType<FredBearEntity>) type, world);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(WALKING, false);
	}

	@Override
	protected void m_8099_() {
		// This does not call super, so FloatGoal at priority 1 is the only goal registered here.
		this.f_21345_.m_25352_(1, new FloatGoal(this));
	}

	@Override
	protected boolean canAct() {
		// canAcquireTarget and m_7327_ below also always return false.
		return false;
	}

	@Override
	protected boolean canAcquireTarget() {
		return false;
	}

	@Override
	protected void breakBlocks() {
	}

	@Override
	protected void breakBlocksInPath() {
	}

	@Override
	protected void breakBlocksBelow() {
	}

	@Override
	protected void antiTowering() {
	}

	@Override
	public boolean m_7327_(Entity entity) {
		return false;
	}

	@Override
	public boolean isStunned() {
		return false;
	}

	@Override
	public void exposeToLight() {
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// With m_6673_ returning true for every source as well, no damage source gets through.
		return false;
	}

	@Override
	public boolean m_6673_(DamageSource source) {
		return true;
	}

	public void playFlash() {
		// The "main" and "flash" names must match the controller and trigger key in
		// registerControllers, or nothing plays.
		this.triggerAnim("main", "flash");
	}

	public void setWalking(boolean walking) {
		this.f_19804_.m_135381_(WALKING, walking);
	}

	private PlayState mainPredicate(AnimationState<FredBearEntity> event) {
		// The inherited animationprocedure is overwritten with "empty" on every evaluation.
		this.animationprocedure = "empty";
		if (event.isMoving() || this.f_19804_.m_135370_(WALKING)) {
			// Walk plays at double speed, and Idle resets the speed to 1.
			event.getController().setAnimationSpeed(2.0d);
			return event.setAndContinue(WALK);
		}
		event.getController().setAnimationSpeed(1.0d);
		return event.setAndContinue(IDLE);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// FLASH is registered as a triggerable animation so playFlash can run it without the
		// predicate choosing it.
		AnimationController<FredBearEntity> main = new AnimationController<>(this, "main", 3, this::mainPredicate);
		main.triggerableAnim("flash", FLASH);
		data.add(main);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return FredBearEntity.createAttributes();
	}
}
