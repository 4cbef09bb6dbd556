// Stand-in for Minecraft 1.20.1 (stubs/): turns a mob's head and body toward the nearest entity of a class in range.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private Entity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob; this.lookAtType = lookAtType; this.lookDistance = lookDistance;
    }

    @Override
    public boolean m_8036_() {
        // The real goal starts only by a 2% chance and ends after a random look time, while this
        // one starts whenever something is in range.
        lookAt = null;
        double best = lookDistance * lookDistance;
        for (Entity e : mob.m_9236_().entities)
            if (e != mob && lookAtType.isInstance(e) && e.m_6084_() && mob.m_20280_(e) <= best) { best = mob.m_20280_(e); lookAt = e; }
        return lookAt != null;
    }

    @Override public void m_8041_() { lookAt = null; }

    @Override
    public void m_8037_() {
        if (lookAt == null) return;
        double dx = lookAt.m_20185_() - mob.m_20185_(), dz = lookAt.m_20189_() - mob.m_20189_();
        double dy = lookAt.m_20188_() - mob.m_20188_();
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        mob.m_146922_(yaw);
        mob.m_5616_(yaw);
        mob.m_5618_(yaw);
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
