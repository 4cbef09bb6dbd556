// Stand-in for Minecraft 1.20.1 (stubs/): makes a mob target the nearest living entity of a class within its follow range
// (an invulnerable one can't be seen as an enemy).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
        this.mob = mob; this.targetType = targetType;
    }

    private double range() { return mob.m_21133_(Attributes.f_22277_); }

    /** Looks for a target every 10th tick of the mob's life, not on every tick. */
    @Override
    public boolean m_8036_() {
        found = null;
        if (mob.f_19797_ % 10 != 0) return false;
        double best = range() * range();
        for (Entity e : mob.m_9236_().entities)
            if (e != mob && targetType.isInstance(e) && e.m_6084_() && !e.m_20147_() && mob.m_20280_(e) <= best) { best = mob.m_20280_(e); found = (LivingEntity) e; }
        return found != null;
    }

    @Override public void m_8056_() { mob.m_6710_(found); }

    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_() && !t.m_20147_() && mob.m_20280_(t) <= range() * range();
    }

    @Override public void m_8041_() { mob.m_6710_(null); found = null; }
}
