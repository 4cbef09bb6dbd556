// Stand-in for Minecraft 1.20.1 (stubs/): the invisible light block; it emits its LEVEL.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    /** LEVEL (0..15, default 15) */
    public static final IntegerProperty f_153657_ = IntegerProperty.m_61631_("level", 0, 15);

    LightBlock() {
        super("light", -1f, 0, false);
        defaultState = new BlockState(this, Map.of(f_153657_, 15));
    }

    @Override public int lightEmission(BlockState state) { return state.value(f_153657_); }
}
