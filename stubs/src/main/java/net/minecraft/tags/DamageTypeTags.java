// Stand-in for Minecraft 1.20.1 (stubs/): the damage type tags the mod tests.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}

    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageType> f_268738_ =
            new TagKey<>(new ResourceLocation("damage_type"), new ResourceLocation("bypasses_invulnerability"));
}
