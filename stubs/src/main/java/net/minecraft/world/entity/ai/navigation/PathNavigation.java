// Stand-in for Minecraft 1.20.1 (stubs/): walks a mob in a straight line toward a point or an entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double speedModifier;

    protected PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) { targetEntity = entity; targetPos = null; speedModifier = speed; return true; }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null; targetPos = new Vec3(x, y, z); speedModifier = speed; return true;
    }

    /** stop */
    public void m_26573_() { targetEntity = null; targetPos = null; }

    /** isDone */
    public boolean m_26571_() { return targetEntity == null && targetPos == null; }

    /**
     * One step: face the goal and make sure the mob moves toward it at least speed * MOVEMENT_SPEED
     * this tick (faster motion set by the mob itself is kept); jumps when blocked on the ground.
     * Done within half a block (horizontally).
     */
    public void tick() {
        if (targetEntity != null && !targetEntity.m_6084_()) m_26573_();
        if (m_26571_()) return;
        Vec3 goal = targetEntity != null ? targetEntity.m_20182_() : targetPos;
        double dx = goal.f_82479_ - mob.m_20185_(), dz = goal.f_82481_ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5) { m_26573_(); return; }
        double nx = dx / dist, nz = dz / dist;
        double step = Math.min(dist, speedModifier * mob.m_21133_(Attributes.f_22279_));
        Vec3 d = mob.m_20184_();
        double vy = d.f_82480_;
        if (mob.horizontalCollision && mob.m_20096_()) vy = 0.42;
        if (d.f_82479_ * nx + d.f_82481_ * nz < step) mob.m_20334_(nx * step, vy, nz * step);
        else mob.m_20334_(d.f_82479_, vy, d.f_82481_);
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
    }
}
