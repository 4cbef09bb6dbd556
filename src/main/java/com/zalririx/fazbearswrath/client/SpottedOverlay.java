package com.zalririx.fazbearswrath.client;

import com.zalririx.fazbearswrath.init.FredbearModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Short cue when a FredBear first spots the player: the SPOTTED sting and a red pulse at the
 * screen edges that fades out.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class SpottedOverlay {

    /** Length of the red pulse, in client ticks. */
    private static final int PULSE_TICKS = 30;
    private static final int EDGE = 24; // px of each edge band

    private static int ticksLeft = 0;

    public static void trigger() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null)
            return;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(FredbearModSounds.SPOTTED.get(), 1.0F, 1.0F));
        ticksLeft = PULSE_TICKS;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && ticksLeft > 0)
            ticksLeft--;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (ticksLeft <= 0)
            return;

        GuiGraphics g = event.getGuiGraphics();
        int w = g.m_280182_();
        int h = g.m_280206_();

        // Alpha falls linearly from 0x90 to 0 over the pulse.
        int alpha = (int) (0x90 * (ticksLeft / (float) PULSE_TICKS));
        int color = (alpha << 24) | 0xAA0000;
        g.m_280509_(0, 0, w, EDGE, color);
        g.m_280509_(0, h - EDGE, w, h, color);
        g.m_280509_(0, EDGE, EDGE, h - EDGE, color);
        g.m_280509_(w - EDGE, EDGE, w, h - EDGE, color);
    }
}
