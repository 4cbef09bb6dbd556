// Stand-in for Minecraft 1.20.1 (stubs/): a block with its property values (immutable; equal by value).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final Map<IntegerProperty, Integer> values;

    public BlockState(Block block, Map<IntegerProperty, Integer> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    /** getBlock */
    public Block m_60734_() { return block; }

    /** isAir */
    public boolean m_60795_() { return block.isAir(); }

    /** is(block) */
    public boolean m_60713_(Block b) { return block == b; }

    /** isFaceSturdy: full collision cubes have sturdy faces on every side. */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) { return block.hasCollision(); }

    /** getDestroySpeed (-1 = unbreakable) */
    public float m_60800_(Level level, BlockPos pos) { return block.destroySpeed(); }

    /** getLightEmission */
    public int m_60791_() { return block.lightEmission(this); }

    /** isSolid */
    public boolean m_280296_() { return block.hasCollision(); }

    /** getFluidState */
    public FluidState m_60819_() { return block.isLiquid() ? FluidState.FLOWING : FluidState.EMPTY; }

    /** setValue: a state of the same block with the property changed. */
    public BlockState m_61124_(IntegerProperty p, int v) {
        if (!values.containsKey(p))
            throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.allows(v))
            throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + block);
        Map<IntegerProperty, Integer> m = new HashMap<>(values);
        m.put(p, v);
        return new BlockState(block, m);
    }

    /**
     * A property the block lacks fails here with a NullPointerException on unboxing, where
     * Minecraft throws IllegalArgumentException.
     */
    public int value(IntegerProperty p) { return values.get(p); }

    /**
     * Equality is by block and values, so setValue's fresh copies compare equal; Minecraft keeps
     * one shared instance per state and compares by identity.
     */
    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override public int hashCode() { return Objects.hash(block, values); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder(block.id().toString());
        values.forEach((k, v) -> sb.append('[').append(k).append('=').append(v).append(']'));
        return sb.toString();
    }
}
