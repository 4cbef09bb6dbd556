/*
 * A Forge spawn egg that keeps one translation key and shows it as an extra gray tooltip line.
 */
package com.zalririx.fazbearswrath.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeSpawnEggItem;

public class DescribedSpawnEggItem extends ForgeSpawnEggItem {
    private final String descriptionKey;

    public DescribedSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type,
            int backgroundColor, int highlightColor, Item.Properties properties, String descriptionKey) {
        // The entity type arrives as a supplier, so the egg can be built before the entity type
        // itself is registered.
        super(type, backgroundColor, highlightColor, properties);
        this.descriptionKey = descriptionKey;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Adds exactly one line on each call. It does not call the parent method, so this class
        // adds nothing else to the tooltip.
        tooltip.add(Component.m_237115_(descriptionKey).m_130940_(ChatFormatting.GRAY));
    }
}
