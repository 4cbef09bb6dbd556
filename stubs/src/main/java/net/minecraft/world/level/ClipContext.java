// Stand-in for Minecraft 1.20.1 (stubs/): a ray (from, to) and what stops it, for Level.clip.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;

    /** Blocks with a collision box stop the ray (COLLIDER); fluids never do (NONE). */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    /** getFrom / getTo */
    public Vec3 m_45702_() { return from; }
    public Vec3 m_45693_() { return to; }

    public enum Block { COLLIDER }

    public enum Fluid { NONE }
}
