// Stand-in for Minecraft 1.20.1 (stubs/): keeps a mob swimming up while in water.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) { this.mob = mob; }

    @Override public boolean m_8036_() { return mob.m_20069_(); }

    @Override public void m_8037_() { mob.m_20256_(mob.m_20184_().m_82549_(new Vec3(0, 0.04, 0))); }
}
