/*
 * Registers the mod's items in the fazbearswrath namespace: four spawn eggs, each tied to an
 * entity supplier from FredbearModEntities, and a flashlight. Each entry is stored as a supplier,
 * so an item object is built only when the deferred register runs, not when this class loads.
 */
package com.zalririx.fazbearswrath.init;

import com.zalririx.fazbearswrath.item.DescribedSpawnEggItem;
import com.zalririx.fazbearswrath.item.FlashlightItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FredbearModItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "fazbearswrath");
    /**
     * All four eggs below share this one tooltip translation key, so they all show the same
     * description line.
     */
    private static final String THUMBHAIL_EGG_DESCRIPTION = "item.fazbearswrath.thumbhail_spawn_egg.desc";

    /**
     * The two int arguments are the egg's base colour and spot colour, written as 0xRRGGBB.
     */
    public static final RegistryObject<Item> FRED_BEAR_SPAWN_EGG = REGISTRY.register("fred_bear_spawn_egg",
        () -> new DescribedSpawnEggItem(FredbearModEntities.FRED_BEAR, 0x6B4A24, 0xE2B04A, rareProperties(), THUMBHAIL_EGG_DESCRIPTION));

    public static final RegistryObject<Item> FREDBEAR_THUMBHAIL_1_SPAWN_EGG = REGISTRY.register("fredbearthumbhail_1_spawn_egg",
        () -> new DescribedSpawnEggItem(FredbearModEntities.FREDBEAR_THUMBHAIL_1, 0x6B4A24, 0xF2C66A, rareProperties(), THUMBHAIL_EGG_DESCRIPTION));

    public static final RegistryObject<Item> FREDBEAR_THUMBHAIL_2_SPAWN_EGG = REGISTRY.register("fredbearthumbhail_2_spawn_egg",
        () -> new DescribedSpawnEggItem(FredbearModEntities.FREDBEAR_THUMBHAIL_2, 0x4B3219, 0xD49B3A, rareProperties(), THUMBHAIL_EGG_DESCRIPTION));

    public static final RegistryObject<Item> STUNNED_FREDBEAR_SPAWN_EGG = REGISTRY.register("stunned_fredbear_spawn_egg",
        () -> new DescribedSpawnEggItem(FredbearModEntities.STUNNED_FREDBEAR, 0x2D2118, 0xE2B04A, rareProperties(), THUMBHAIL_EGG_DESCRIPTION));

    /**
     * No rareProperties() here, because FlashlightItem's constructor builds its own properties.
     */
    public static final RegistryObject<Item> FLASHLIGHT = REGISTRY.register("flashlight",
        FlashlightItem::new);

    /**
     * Returns a new Properties on every call, so no two items share one builder.
     */
    private static Item.Properties rareProperties() {
        return new Item.Properties().m_41497_(Rarity.RARE);
    }
}
