// Stand-in for Minecraft 1.20.1 (stubs/): a block kind with the plain data the mod reads.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    final ResourceLocation id;
    final float destroySpeed;   // -1 = unbreakable
    final int lightEmission;
    final boolean collision;     // a full collision cube (so solid and face-sturdy)
    BlockState defaultState;

    Block(String id, float destroySpeed, int lightEmission, boolean collision) {
        this.id = new ResourceLocation(id);
        this.destroySpeed = destroySpeed;
        this.lightEmission = lightEmission;
        this.collision = collision;
        this.defaultState = new BlockState(this, Map.of());
    }

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    public ResourceLocation id() { return id; }
    public boolean isAir() { return id.m_135815_().endsWith("air"); }
    public boolean isLeaves() { return id.m_135815_().endsWith("_leaves"); }
    public boolean isLiquid() { return id.m_135815_().equals("water") || id.m_135815_().equals("lava"); }
    public boolean hasCollision() { return collision; }
    public float destroySpeed() { return destroySpeed; }
    /**
     * The state is ignored here, so each block has one fixed emission; Minecraft derives emission
     * from the state (a campfire only emits when lit).
     */
    public int lightEmission(BlockState state) { return lightEmission; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
