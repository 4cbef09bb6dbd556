// Stand-in for Minecraft 1.20.1 (stubs/): the vanilla sound events the mod names.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11908_ = of("entity.generic.big_fall");           // GENERIC_BIG_FALL
    public static final SoundEvent f_11913_ = of("entity.generic.explode");            // GENERIC_EXPLODE
    public static final SoundEvent f_12555_ = of("entity.wither.break_block");         // WITHER_BREAK_BLOCK: the eruption's crack noise

    private static SoundEvent of(String id) { return SoundEvent.m_262824_(new ResourceLocation(id)); }
}
