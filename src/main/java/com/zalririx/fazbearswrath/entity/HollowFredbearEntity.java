/*
 * Adds a bear variant that freezes while the nearest player within 128 looks toward it and rushes
 * otherwise. Each m_6075_ call, when f_46443_ is false and the bear is not stunned, recomputes
 * watched from getPlayerLookDot before the superclass runs. A watched bear halts while keeping its
 * vertical velocity. An unwatched one sets f_22279_ to the config speed times SPEED_RUSH. watched
 * also makes canAct false and skips breakBlocks.
 */
package com.zalririx.fazbearswrath.entity;

import com.zalririx.fazbearswrath.FredbearModConfig;
import com.zalririx.fazbearswrath.init.FredbearModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PlayMessages;

public class HollowFredbearEntity extends FredBearEntity {

	private static final double SPEED_RUSH = 2.2D;
	/**
	 * Dot values strictly above 0.6 count as watched. A value of exactly 0.6 does not.
	 */
	private static final double LOOK_THRESHOLD = 0.6D;

	/**
	 * Keeps its last value on calls where the update is skipped, such as client side or while
	 * stunned.
	 */
	private boolean watched = false;

	public HollowFredbearEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(FredbearModEntities.HOLLOW_FREDBEAR.get(), world);
	}

	public HollowFredbearEntity(EntityType<? extends FredBearEntity> type, Level world) {
		super((EntityType<FredBearEntity>) type, world);
	}

	@Override
	public void m_6075_() {
		if (!this.m_9236_().f_46443_ && !this.isStunned()) {
			Player player = this.m_9236_().m_45930_(this, 128d);
			// With no player in range, the bear counts as unwatched.
			watched = player != null && getPlayerLookDot(player) > LOOK_THRESHOLD;

			if (watched) {
				this.m_21573_().m_26573_();
				this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
			} else {
				if (this.m_21051_(Attributes.f_22279_) != null) {
					// The speed is reapplied on every unwatched call, so config changes take
					// effect at once. A base of 0.3 gives 0.66.
					double baseSpeed = FredbearModConfig.FREDBEAR_SPEED.get();
					this.m_21051_(Attributes.f_22279_).m_22100_(baseSpeed * SPEED_RUSH);
				}
			}
		}
		super.m_6075_();
	}

	@Override
	protected boolean canAct() {
		return !watched;
	}

	@Override
	protected void breakBlocks() {
		if (watched) {
			return;
		}
		super.breakBlocks();
	}

	// Dot product of the player's look vector and the direction from the player's eyes to this entity's eyes
	private double getPlayerLookDot(Player player) {
		Vec3 look = player.m_20154_();
		Vec3 toThis = this.m_146892_().m_82546_(player.m_146892_()).m_82541_();
		return look.m_82526_(toThis);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return FredBearEntity.createAttributes();
	}
}
