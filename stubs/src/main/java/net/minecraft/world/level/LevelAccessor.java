// Stand-in for Minecraft 1.20.1 (stubs/): the block/entity access the mod uses through a LevelAccessor.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public interface LevelAccessor {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** setBlock (flags: 1 update neighbours, 2 send to clients; both are no-ops here) */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** getEntitiesOfClass */
    <T extends Entity> List<T> m_45976_(Class<T> type, AABB box);

    /** clip */
    BlockHitResult m_45547_(ClipContext ctx);
}
