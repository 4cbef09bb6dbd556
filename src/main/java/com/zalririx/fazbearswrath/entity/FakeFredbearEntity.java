/*
 * Decoy FredBear that, on each server tick, looks for a player within five blocks and then removes
 * itself after resetting the spawn timer of the nearest player through FredbearSpawnManager. Its
 * melee override swaps the inherited attack for a fixed hit. Players also get a stun packet; other
 * living targets only take damage.
 */
package com.zalririx.fazbearswrath.entity;

import com.zalririx.fazbearswrath.FredbearMod;
import com.zalririx.fazbearswrath.FredbearSpawnManager;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.network.StunPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;

/**
 * Decoy FredBear.
 *
 *   - Trigger (5-block radius): as soon as a player comes within
 *     VANISH_DISTANCE it discards itself and resets the spawn timer of the
 *     nearest player (within 128 blocks).
 *   - Contact melee: deals HIT_DAMAGE to living targets; a player that is
 *     hit also receives a StunPacket.
 */
public class FakeFredbearEntity extends FredBearEntity {

    private static final double VANISH_DISTANCE = 5.0D;
    private static final float HIT_DAMAGE = 6.0F; // three hearts

    public FakeFredbearEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(FredbearModEntities.FAKE_FRED_BEAR.get(), world);
    }

    public FakeFredbearEntity(EntityType<? extends FredBearEntity> type, Level world) {
        super((EntityType<FredBearEntity>) type, world);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (this.m_9236_().f_46443_)
            return;

        // The distance is checked again against VANISH_DISTANCE before banishing, so the decoy
        // vanishes only when a player is really within five blocks.
        Player nearest = this.m_9236_().m_45930_(this, VANISH_DISTANCE);
        if (nearest != null && this.m_20270_(nearest) <= VANISH_DISTANCE) {
            fakeBanish();
        }
    }

    private void fakeBanish() {
        if (!this.m_9236_().m_5776_()) {
            // A player is already within five blocks when the tick calls this. So the nearest
            // player within 128 blocks is that same player, unless another one stands even closer.
            Player p = this.m_9236_().m_45930_(this, 128.0D);
            if (p != null) {
                FredbearSpawnManager.resetTimer(p.m_20148_());
            }
        }
        this.m_146870_();
    }

    @Override
    public boolean m_7327_(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            boolean hit = player.m_6469_(this.m_269291_().m_269333_(this), HIT_DAMAGE);
            // The StunPacket goes out only when the damage call reports success, so a blocked or
            // ignored hit never stuns the client.
            if (hit) {
                FredbearMod.PACKET_HANDLER.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new StunPacket(60));
            }
            return hit;
        } else if (entity instanceof LivingEntity le) {
            return le.m_6469_(this.m_269291_().m_269333_(this), HIT_DAMAGE);
        }
        return false;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return FredBearEntity.createAttributes();
    }
}
