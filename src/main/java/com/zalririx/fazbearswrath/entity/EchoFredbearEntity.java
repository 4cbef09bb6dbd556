package com.zalririx.fazbearswrath.entity;

import com.zalririx.fazbearswrath.FredbearMod;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.network.ScreamerPacket;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;

/**
 * A brief "echo" of FredBear. On its first server tick it moves to a spot
 * 2.5 blocks in front of the nearest player (at any distance), faces them,
 * plays the screamer sound and sends them a ScreamerPacket. It then keeps
 * facing the nearest player and vanishes with a small particle poof after
 * LIFE_TICKS ticks. With no player in its level it discards itself immediately.
 */
public class EchoFredbearEntity extends FredBearEntity {

    /** Spawn distance in front of the player, in blocks. */
    private static final double SPAWN_DISTANCE = 2.5;
    /** Ticks the Echo stands before erasing itself (~0.8 seconds). */
    private static final int LIFE_TICKS = 16;

    /**
     * triggered makes the placement, scream and packet happen only once. lifeTicks stays at -1
     * until that first server tick.
     */
    private boolean triggered = false;
    private int lifeTicks = -1;

    public EchoFredbearEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(FredbearModEntities.ECHO_FREDBEAR.get(), world);
    }

    public EchoFredbearEntity(EntityType<? extends FredBearEntity> type, Level world) {
        super((EntityType<FredBearEntity>) type, world);
        this.m_21557_(true);
    }

    @Override
    protected void m_8099_() {
        // No goals: the Echo is a stationary prop, not a pursuit mob.
    }

    @Override
    protected boolean canAcquireTarget() {
        return false;
    }

    @Override
    protected boolean canAct() {
        return false;
    }

    @Override
    protected void breakBlocks() {
        // Never clears blocks — the echo is immaterial to the world.
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // All placement, sound, packet and removal logic runs on the server only.
        if (this.m_9236_().f_46443_)
            return;

        if (!triggered) {
            // The flag is set before the lookup, so a spawn with no player in the level is
            // discarded once and never retried. The spawns place it up to spawnMaxDistance away,
            // so the nearest player is looked for at any distance (-1).
            triggered = true;
            Player p = this.m_9236_().m_45930_(this, -1.0D);
            if (!(p instanceof ServerPlayer player)) {
                this.m_146870_();
                return;
            }

            // Place it just in front of the player along their horizontal look direction.
            Vec3 aim = player.m_20154_();
            double hx = aim.f_82479_;
            double hz = aim.f_82481_;
            // Normalising the horizontal part keeps the offset at 2.5 blocks whatever the pitch.
            // Looking 60° down gives a length of 0.5, which without this would place the echo 1.25
            // blocks away.
            double hl = Math.sqrt(hx * hx + hz * hz);
            if (hl < 0.01) { // looking straight up/down; use yaw instead
                double yawRad = Math.toRadians(player.m_146908_());
                hx = -Math.sin(yawRad);
                hz = Math.cos(yawRad);
            } else {
                hx /= hl;
                hz /= hl;
            }
            double nx = player.m_20185_() + hx * SPAWN_DISTANCE;
            double nz = player.m_20189_() + hz * SPAWN_DISTANCE;
            double ny = player.m_20186_();

            // The angle is taken from the echo's new spot back to the player, and 90 is subtracted
            // to turn it into a yaw.
            float facing = (float) (Math.atan2(player.m_20189_() - nz, player.m_20185_() - nx)
                    * (180D / Math.PI)) - 90F;
            this.m_7678_(nx, ny, nz, facing, 0);
            this.m_5616_(facing);
            this.m_5618_(facing);

            // Scream and trigger the screamer on the player's client.
            this.m_5496_(FredbearModSounds.SCREAMER.get(), 8.0f, 1.0f);
            FredbearMod.PACKET_HANDLER.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ScreamerPacket());

            lifeTicks = LIFE_TICKS;
        } else {
            faceNearestPlayer();
            // Pre-decrementing from 16 reaches 0 on the 16th tick after the trigger, which is when
            // the echo is removed.
            if (--lifeTicks <= 0) {
                vanishPoof();
                this.m_146870_();
            }
        }
    }

    private void faceNearestPlayer() {
        Player player = this.m_9236_().m_45930_(this, 64.0D);
        // With no player in range the previous facing is kept, and the lifetime still counts down
        // in the caller.
        if (player == null)
            return;
        double dx = player.m_20185_() - this.m_20185_();
        double dz = player.m_20189_() - this.m_20189_();
        float yaw = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90F;
        this.m_146922_(yaw);
        this.m_5616_(yaw);
        this.m_5618_(yaw);
    }

    private void vanishPoof() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_,
                    this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(),
                    25, 0.4D, 0.8D, 0.4D, 0.02D);
        }
    }

    @Override
    public boolean m_7327_(Entity entity) {
        return false; // shares the FredBear attribute set, but never attacks
    }

    public static AttributeSupplier.Builder createAttributes() {
        return FredBearEntity.createAttributes();
    }
}
