package com.zalririx.fazbearswrath.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalririx.fazbearswrath.FredbearMod;
import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.item.FlashlightItem;
import com.zalririx.fazbearswrath.network.OfficeFlashPacket;
import com.zalririx.fazbearswrath.network.OfficeShakePacket;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client side of the office event: keeps the camera in first person, eases the view toward a given yaw, draws the
 * flashlight, the arrow to the cross, the battery bar, the "press R" hint and the flash / notice / caught effects.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class OfficeEventOverlay {

    private static boolean active = false;
    private static int crossX = 0, crossZ = 0, charge = 0;
    private static boolean stopActive = false;
    private static boolean caught = false;
    private static boolean escaped = false;
    private static float white = 0f; // brief bright flash (the flashlight shot)
    private static float redFlash = 0f; // red flash when caught
    private static boolean prevR = false;
    // The smooth camera turn toward the target yaw.
    private static boolean turning = false;
    private static float turnTarget = 0f;
    private static int noticeTicks = 0;
    // True while the player is locked; MovementInputUpdateEvent zeroes their movement input while set.
    private static boolean frozen = false;
    // The "press R" hint fades in, then fades away right after the first R press. The battery
    // bar fades in once R has been pressed for the first time and then follows the charge.
    private static boolean hintActive = false;
    private static boolean hintFadingOut = false;
    private static float hintAlpha = 0f;
    private static boolean barRevealed = false;
    private static float barAlpha = 0f;
    private static float displayedCharge = 0f;
    private static final float FADE_STEP = 0.06F; // alpha change per tick

    private static final ResourceLocation PRESS_R = new ResourceLocation("fazbearswrath", "textures/screens/press_r.png");
    // 8 battery textures, picked by the charge level.
    private static final ResourceLocation[] BATTERY = new ResourceLocation[8];

    static {
        for (int i = 0; i < 8; i++) {
            BATTERY[i] = new ResourceLocation("fazbearswrath", "textures/screens/battery" + i + ".png");
        }
    }
    private static final int BATTERY_W = 139, BATTERY_H = 29;
    private static final ResourceLocation MASK = new ResourceLocation("fazbearswrath", "textures/screens/flashlight_mask.png");

    public static void onStart(int crossWorldX, int crossWorldZ) {
        active = true;
        crossX = crossWorldX;
        crossZ = crossWorldZ;
        charge = 0;
        stopActive = false;
        caught = false;
        escaped = false;
        white = 0f;
        redFlash = 0f;
        turning = false;
        noticeTicks = 0;
        frozen = false;
        hintActive = false;
        hintFadingOut = false;
        hintAlpha = 0f;
        barRevealed = false;
        barAlpha = 0f;
        displayedCharge = 0f;
        // The camera is set here and again every tick, so switching views during the event does
        // not stick.
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    /** Shows the "press R" hint; a negative index is ignored. */
    public static void onIntro(int index) {
        // Any non-negative index restarts the hint from alpha 0, even partway through a fade-out.
        if (index < 0) return;
        hintActive = true;
        hintFadingOut = false;
        hintAlpha = 0f;
    }

    public static void onCharge(int c) {
        charge = c;
    }

    public static void onFlash() {
        white = 1.0F;
    }

    public static void onStop() {
        stopActive = true;
    }

    public static void onStopClear() {
        stopActive = false;
    }

    public static void onCaught() {
        caught = true;
        redFlash = 1.0F;
        // Being caught also removes the stop text.
        stopActive = false;
    }

    public static void onEscaped() {
        escaped = true;
    }

    /** Smoothly turns the camera to the given yaw and locks movement. */
    public static void onTurn(int yaw) {
        turning = true;
        turnTarget = yaw;
        frozen = true;
    }

    /** Turns the camera to the given yaw, locks movement and starts the notice dim-out. */
    public static void onNotice(int yaw) {
        turning = true;
        turnTarget = yaw;
        // At 20 ticks per second, 70 ticks is 3.5 seconds of notice.
        noticeTicks = 70;
        stopActive = false;
        frozen = true;
    }

    /**
     * onEnd leaves hintAlpha, barAlpha and displayedCharge as they are. onStart resets them before
     * the next run.
     */
    public static void onEnd() {
        active = false;
        stopActive = false;
        caught = false;
        escaped = false;
        white = 0f;
        redFlash = 0f;
        turning = false;
        noticeTicks = 0;
        frozen = false;
        hintActive = false;
        hintFadingOut = false;
        barRevealed = false;
    }

    /** The server sends no END to a client that leaves it, so the overlay resets itself. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        onEnd();
    }

    public static boolean isActive() {
        return active;
    }

    public static int getCharge() {
        // The eased charge percent (0..100) shown by the HUD.
        return Math.round(displayedCharge);
    }

    public static boolean isFrozen() {
        return frozen;
    }

    /** True while the event runs and the player has been neither caught nor noticed. */
    public static boolean isBeamLit() {
        return active && !caught && noticeTicks <= 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so all per-tick steps happen once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no player or while paused, timers, fades and the turn all hold still.
        if (mc.f_91074_ == null || mc.m_91104_()) return;
        // Keep the camera in first person for the whole event.
        if (mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
        // No sprinting during the event.
        if (mc.f_91074_.m_20142_()) mc.f_91074_.m_6858_(false);
        // Select the first hotbar slot that holds a flashlight.
        Inventory inv = mc.f_91074_.m_150109_();
        // Only hotbar slots 0 to 8 are checked. With no flashlight there, the selected slot is
        // left unchanged.
        for (int i = 0; i < 9; i++) {
            if (inv.m_8020_(i).m_41720_() instanceof FlashlightItem) {
                inv.f_35977_ = i;
                break;
            }
        }
        // The camera turning toward the target (overrides control, like a forced look): a smooth
        // ease on the yaw only, the pitch stays the player's.
        if (turning) {
            float cur = mc.f_91074_.m_146908_();
            float delta = Mth.m_14177_(turnTarget - cur);
            if (Math.abs(delta) < 0.25F) {
                mc.f_91074_.m_146922_(turnTarget);
                mc.f_91074_.f_19859_ = turnTarget;
                turning = false;
            } else {
                // Each tick closes 15% of the remaining gap. A 100° turn moves 15° first, then
                // 12.75°, and drops under the 0.25° snap after about 37 ticks.
                float ny = cur + delta * 0.15F;
                mc.f_91074_.m_146922_(ny);
                mc.f_91074_.f_19859_ = ny;
            }
        }
        // Edge-detect R from the raw key state, while no screen (chat, inventory) takes the typing.
        boolean r = mc.f_91080_ == null && InputConstants.m_84830_(mc.m_91268_().m_85439_(), 82);
        if (r && !prevR) {
            FredbearMod.PACKET_HANDLER.sendToServer(new OfficeShakePacket());
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(FredbearModSounds.SHAKE.get(), 1.0F, 0.7F));
            // The first R press starts the tutorial hint's fade-out; the battery bar then fades in
            // and follows from here on.
            if (hintActive && !hintFadingOut) hintFadingOut = true;
            // Setting this on every press is harmless. Once true, it stays true until onEnd or
            // onStart.
            barRevealed = true; // the bar fades in on the first R press
        }
        prevR = r;

        // The hint fades in, holds, then (once R is pressed) fades out and stops.
        if (hintActive) {
            if (hintFadingOut) {
                hintAlpha -= FADE_STEP;
                if (hintAlpha <= 0f) {
                    hintAlpha = 0f;
                    hintActive = false;
                }
            } else {
                hintAlpha = Math.min(1f, hintAlpha + FADE_STEP);
            }
        }
        if (barRevealed && barAlpha < 1f) barAlpha = Math.min(1f, barAlpha + FADE_STEP);
        // Ease the displayed charge toward the received charge.
        displayedCharge += (charge - displayedCharge) * 0.18F;

        // The white and red flashes fade out each tick.
        if (white > 0f) white = Math.max(0f, white - 0.06F);
        // Red fades over 20 ticks. White, at 0.06 per tick, fades over 17.
        if (redFlash > 0f) redFlash = Math.max(0f, redFlash - 0.05F);
        if (noticeTicks > 0) noticeTicks--;
    }

    /**
     * Zeroes the movement input (move / jump / sneak) while locked (frozen). The view is still driven by the turn
     * animation (onClientTick) and the mouse; only the movement is stopped.
     */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // frozen is cleared only by onStart and onEnd. Finishing a turn leaves movement locked.
        if (!active || !frozen) return;
        Input input = event.getInput();
        input.f_108567_ = 0f;
        input.f_108566_ = 0f;
        input.f_108571_ = false;
        input.f_108570_ = false;
        input.f_108569_ = false;
        input.f_108568_ = false;
        input.f_108572_ = false;
        input.f_108573_ = false;
    }

    @SubscribeEvent
    public static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        if (!active) return;
        // Attack and use are cancelled during the event; use sends the flashlight flash instead.
        if (event.isAttack() || event.isUseItem()) {
            // Both actions are cancelled. Only use sends the flash packet; attack does nothing.
            event.setCanceled(true);
            if (event.isUseItem()) {
                FredbearMod.PACKET_HANDLER.sendToServer(new OfficeFlashPacket());
            }
        }
    }

    /** A slow roll and pitch sway on the camera. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Partial ticks keep the sway smooth between ticks. Roll swings ±1.3° about every 48 ticks
        // and pitch ±0.5° about every 70, so the two never line up.
        double t = mc.f_91074_.f_19797_ + (double) event.getPartialTick();
        event.setRoll(event.getRoll() + (float) (Math.sin(t * 0.13) * 1.3));
        event.setPitch(event.getPitch() + (float) (Math.sin(t * 0.09) * 0.5));
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int w = g.m_280182_();
        int h = g.m_280206_();

        // Clamped so a charge outside 0..100 cannot grow or shrink the mask past its range.
        float frac = Math.max(0f, Math.min(1f, charge / 100f));

        // Without the shader beam, draw the flashlight as a screen mask instead.
        if (!FlashlightBeamRenderer.isBeamAvailable()) {
            // The mask is drawn first, so darkness, flashes, text and the bar all layer over it.
            drawFlashlight(g, w, h, frac);
        }
        // Full blackout when caught; while noticed the screen darkens over the last 30 notice ticks.
        float dark = 0f;
        // noticeTicks starts at 70, so for the first 40 ticks this stays 0. It then rises,
        // reaching 0.5 at 15 ticks left and about 0.97 at 1. At 0 the notice darkening is gone
        // again, and only caught keeps the blackout.
        if (noticeTicks > 0) dark = 1f - Math.min(1f, noticeTicks / 30f);
        if (caught) dark = 1f;
        if (dark > 0f) {
            RenderSystem.enableBlend();
            g.m_280509_(0, 0, w, h, ((int) (Math.min(1f, dark) * 0xFF)) << 24);
            RenderSystem.disableBlend();
        }
        // The flash: a brief white wash.
        if (white > 0f) {
            RenderSystem.enableBlend();
            // White peaks at alpha 235 rather than 255, so the scene stays faintly visible.
            g.m_280509_(0, 0, w, h, (((int) (Math.min(1f, white) * 235)) << 24) | 0xFFFFFF);
            RenderSystem.disableBlend();
        }

        // The arrow pointing to the cross, hidden once caught, escaped or noticed.
        if (!caught && !escaped && noticeTicks <= 0) {
            drawCrossArrow(g, mc, w);
        }

        if (stopActive) {
            g.m_280653_(mc.f_91062_, Component.m_237115_("fazbearswrath.office.stop"), w / 2, h - 70, 0xFFFFFFFF);
        }
        if (noticeTicks > 0) {
            g.m_280653_(mc.f_91062_, Component.m_237115_("fazbearswrath.office.noticed"), w / 2, h / 2 - 4, 0xFFFFFFFF);
        }

        // The battery bar, once revealed by the first R press, while not caught, escaped or noticed.
        if (barRevealed && !caught && !escaped && noticeTicks <= 0) {
            // Maps 0..100 onto texture indices 0..7 with round-half-up, so 50% gives 3.5, which
            // becomes battery4.
            int level = Math.round(Math.max(0f, Math.min(1f, displayedCharge / 100f)) * 7f);
            // Keeps the index inside the 8-entry array even if the clamp above changes.
            level = Math.max(0, Math.min(7, level));
            // The 139x29 source is drawn at about half size.
            int dw = 69, dh = 14;
            int bx = w / 2 - dw / 2;
            int by = h - dh - 38;
            RenderSystem.enableBlend();
            // Shader colour is global render state. Every alpha change here is reset to opaque
            // afterwards so later draws are not faded.
            RenderSystem.setShaderColor(1f, 1f, 1f, barAlpha);
            g.m_280411_(BATTERY[level], bx, by, dw, dh, 0, 0, BATTERY_W, BATTERY_H, BATTERY_W, BATTERY_H);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        }

        // The tutorial: the "press R" image above the center, then the two control lines under it.
        if (hintActive && hintAlpha > 0.01F) {
            drawHint(g, mc, w, h, Math.min(1f, hintAlpha));
        }

        // The red flash when caught.
        if (redFlash > 0f) {
            // Drawn last so the red covers everything, including the hint and the bar.
            RenderSystem.enableBlend();
            g.m_280509_(0, 0, w, h, (((int) (Math.min(1f, redFlash) * 200)) << 24) | 0x990000);
            RenderSystem.disableBlend();
        }
    }

    /** The fallback flashlight: solid darkness around a centered light mask whose size follows the charge. */
    private static void drawFlashlight(GuiGraphics g, int w, int h, float frac) {
        float cx = w / 2f;
        float cy = h / 2f;
        // The mask spans 0.95 to 1.15 of the screen height depending on the charge.
        float size = (0.95F + 0.2F * frac) * h;
        int half = (int) (size / 2f);
        int left = (int) cx - half;
        int right = (int) cx + half;
        int top = (int) cy - half;
        int bottom = (int) cy + half;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        int black = 0xFF000000;
        // Left and right strips span the full height. Top and bottom span only between left and
        // right, so no area is darkened twice.
        if (left > 0) g.m_280509_(0, 0, left, h, black);
        if (right < w) g.m_280509_(right, 0, w, h, black);
        if (top > 0) g.m_280509_(left, 0, right, top, black);
        if (bottom < h) g.m_280509_(left, bottom, right, h, black);
        // The mask texture over the lit square.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.m_280411_(MASK, left, top, (int) size, (int) size, 0, 0, 512, 512, 512, 512);
        // A flat veil that darkens the whole screen as the charge drops. 0 = clear, 95 = dim.
        int dim = (int) (Mth.m_14036_(1f - frac, 0f, 1f) * 95f);
        if (dim > 0) g.m_280509_(0, 0, w, h, dim << 24);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** The tutorial hint, drawn with the given alpha. */
    private static void drawHint(GuiGraphics g, Minecraft mc, int w, int h, float alpha) {
        int imgW = 32, imgH = 34;
        float scale = 1.5F;
        int dw = (int) (imgW * scale), dh = (int) (imgH * scale);
        int ix = w / 2 - dw / 2, iy = h / 2 - dh / 2 - 18;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        g.m_280411_(PRESS_R, ix, iy, dw, dh, 0, 0, imgW, imgH, imgW, imgH);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Font rendering treats a text colour whose alpha byte is below 4 as fully opaque. The
        // hint can be drawn at alpha 2 or 3, since 0.01 of 255 rounds down, so this floor stops
        // faded text from flashing to full strength.
        int textAlpha = Math.max(4, (int) (alpha * 255)) << 24;
        int ty = iy + dh + 10;
        g.m_280653_(mc.f_91062_, Component.m_237115_("fazbearswrath.office.tut1"), w / 2, ty, 0x00FFFFFF | textAlpha);
        g.m_280653_(mc.f_91062_, Component.m_237115_("fazbearswrath.office.tut2"), w / 2, ty + 12, 0x00FFFFFF | textAlpha);
        RenderSystem.disableBlend();
    }

    private static void drawCrossArrow(GuiGraphics g, Minecraft mc, int w) {
        // Adding 0.5 aims at the centre of the cross block rather than its corner.
        double dx = crossX + 0.5 - mc.f_91074_.m_20185_();
        double dz = crossZ + 0.5 - mc.f_91074_.m_20189_();
        // Yaw 0 faces +Z and increases toward -X. A cross due +X gives atan2(-dx, 0) = -90.
        double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
        // The rotation is relative to the player's yaw, so the arrow points straight up when
        // facing the cross.
        float rel = (float) Mth.m_14175_(targetYaw - mc.f_91074_.m_146908_());
        PoseStack pose = g.m_280168_();
        // The transform is pushed and popped so the rotation and scale stay confined to the arrow.
        pose.m_85836_();
        pose.m_252880_(w / 2f, 18f, 0f);
        pose.m_252781_(Axis.f_252403_.m_252977_(rel));
        pose.m_85841_(1.8F, 1.8F, 1f);
        g.m_280137_(mc.f_91062_, "\u25b2", 0, -4, 0xCCFFFFFF);
        pose.m_85849_();
    }
}
