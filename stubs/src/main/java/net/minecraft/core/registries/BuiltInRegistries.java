// Stand-in for Minecraft 1.20.1 (stubs/): the entity type registry, with numeric ids in registration order.
package net.minecraft.core.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class BuiltInRegistries {
    /** ENTITY_TYPE */
    public static final ForgeRegistry<EntityType<?>> f_256780_ = ForgeRegistries.ENTITY_TYPES;
}
