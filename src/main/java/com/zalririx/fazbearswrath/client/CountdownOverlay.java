/*
 * Draws a day countdown label in the top-right corner after each GUI render, using the number last
 * passed to set(). It stays hidden while that number is negative, while there is no f_91074_,
 * while f_92062_ is true, or while OfficeEventOverlay or PlayEventOverlay reports an active event.
 */
package com.zalririx.fazbearswrath.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class CountdownOverlay {

    /**
     * -1 means no countdown, and any negative value hides the label until set() stores zero or
     * more.
     */
    private static int daysLeft = -1;

    public static void set(int d) { daysLeft = d; }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (daysLeft < 0) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        // Don't show during other scripted events
        if (OfficeEventOverlay.isActive() || PlayEventOverlay.isActive()) return;

        GuiGraphics g = event.getGuiGraphics();
        int w = g.m_280182_();

        Component text = Component.m_237110_("fazbearswrath.countdown.party", Math.max(0, daysLeft));

        // Light gray, yellow when 1 day left, red on party day
        int color = daysLeft <= 0 ? 0xFFFF5555 : daysLeft == 1 ? 0xFFFFCC44 : 0xFFE0E0E0;

        int tw = mc.f_91062_.m_92852_(text);
        // Right-aligns the text 6 pixels from the right edge. With a 320-wide screen and text 50
        // wide, x is 264.
        int x = w - tw - 6;
        int y = 6; // top-right corner

        g.m_280614_(mc.f_91062_, text, x, y, color, true);
    }
}
