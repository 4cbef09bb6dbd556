// Stand-in for Minecraft 1.20.1 (stubs/): a block particle carrying the block state it shows.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType type;
    private final BlockState state;

    public BlockParticleOption(ParticleType type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override public String m_5942_() { return type.id + " " + state; }
}
