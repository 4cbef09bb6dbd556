package com.zalririx.fazbearswrath.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Full-screen screamer face shown when a ScreamerPacket arrives. The scream itself is played by
 * the server, so this overlay is only the picture.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class ScreamerOverlay {

    private static final ResourceLocation SCREAMER_TEXTURE =
            new ResourceLocation("fazbearswrath", "textures/screens/screamer.png");

    /** How long the face stays on screen, in client ticks. */
    private static final int SHOW_TICKS = 20;

    private static int ticksLeft = 0;

    public static void showScreamer() {
        ticksLeft = SHOW_TICKS;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && ticksLeft > 0)
            ticksLeft--;
    }

    /**
     * LOWEST priority draws the face after the other overlays, so it covers all of them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (ticksLeft <= 0)
            return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null)
            return;

        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();

        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280163_(SCREAMER_TEXTURE, 0, 0, 0.0f, 0.0f, width, height, width, height);
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }
}
