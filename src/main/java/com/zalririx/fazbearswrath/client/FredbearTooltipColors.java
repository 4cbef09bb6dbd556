/*
 * Recolours the tooltip border for the flashlight and four spawn eggs, drawing a gradient from
 * gold at the start to dark gold at the end. Every other item, and an empty stack, keeps the
 * default border colours.
 */
package com.zalririx.fazbearswrath.client;

import com.zalririx.fazbearswrath.init.FredbearModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fazbearswrath", value = Dist.CLIENT)
public class FredbearTooltipColors
{
    /**
     * Both colours are ARGB with alpha 0xFF, so the border is fully opaque.
     */
    private static final int FREDBEAR_GOLD = 0xFFE2B04A;
    private static final int FREDBEAR_DARK_GOLD = 0xFF6B4A24;

    @SubscribeEvent
    public static void onTooltipColor(RenderTooltipEvent.Color event)
    {
        if (usesFredbearTooltip(event.getItemStack()))
        {
            event.setBorderStart(FREDBEAR_GOLD);
            event.setBorderEnd(FREDBEAR_DARK_GOLD);
        }
    }

    private static boolean usesFredbearTooltip(ItemStack stack)
    {
        // Returns false at once for a stack where m_41619_ is true, before the item is compared.
        if (stack.m_41619_()) return false;

        Item item = stack.m_41720_();
        return item == FredbearModItems.FLASHLIGHT.get()
                || item == FredbearModItems.FRED_BEAR_SPAWN_EGG.get()
                || item == FredbearModItems.FREDBEAR_THUMBHAIL_1_SPAWN_EGG.get()
                || item == FredbearModItems.FREDBEAR_THUMBHAIL_2_SPAWN_EGG.get()
                || item == FredbearModItems.STUNNED_FREDBEAR_SPAWN_EGG.get();
    }
}
