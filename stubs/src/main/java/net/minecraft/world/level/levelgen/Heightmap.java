// Stand-in for Minecraft 1.20.1 (stubs/): which blocks count as the top of a column.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.m_60795_()),
        MOTION_BLOCKING(s -> s.m_60734_().hasCollision() || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(s -> (s.m_60734_().hasCollision() || !s.m_60819_().m_76178_()) && !s.m_60734_().isLeaves());

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        /** isOpaque: the test a column's top block passes. */
        public Predicate<BlockState> m_64299_() { return opaque; }
    }
}
