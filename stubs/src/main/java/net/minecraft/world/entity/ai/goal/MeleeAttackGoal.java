// Stand-in for Minecraft 1.20.1 (stubs/): walks a mob to its target and hits it when in reach, every 20 ticks at most.
// The path is set again only when the target has moved a block since, so a mob that stops its own navigation stays put.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    /** mob */
    protected final PathfinderMob f_25540_;
    private final double speedModifier;
    private int ticksUntilNextAttack;
    private double pathedX, pathedY, pathedZ;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.f_25540_ = mob; this.speedModifier = speedModifier;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = f_25540_.m_5448_();
        return t != null && t.m_6084_();
    }

    @Override public void m_8056_() { path(f_25540_.m_5448_()); ticksUntilNextAttack = 0; }

    private void path(LivingEntity t) {
        f_25540_.m_21573_().m_5624_(t, speedModifier);
        pathedX = t.m_20185_(); pathedY = t.m_20186_(); pathedZ = t.m_20189_();
    }

    @Override public void m_8041_() { f_25540_.m_21573_().m_26573_(); }

    @Override
    public void m_8037_() {
        LivingEntity t = f_25540_.m_5448_();
        if (t == null) return;
        if (t.m_20275_(pathedX, pathedY, pathedZ) >= 1.0) path(t);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        m_6739_(t, f_25540_.m_20280_(t));
    }

    /** checkAndPerformAttack */
    protected void m_6739_(LivingEntity enemy, double distSqr) {
        if (distSqr <= m_6639_(enemy) && ticksUntilNextAttack <= 0) {
            m_25563_();
            f_25540_.m_7327_(enemy);
        }
    }

    /** resetAttackCooldown */
    protected void m_25563_() { ticksUntilNextAttack = 20; }

    /** getTicksUntilNextAttack */
    protected int m_25565_() { return ticksUntilNextAttack; }

    /** getAttackReachSqr: twice the mob's width, squared, plus the target's width. */
    protected double m_6639_(LivingEntity target) {
        return f_25540_.m_20205_() * 2.0 * f_25540_.m_20205_() * 2.0 + target.m_20205_();
    }
}
