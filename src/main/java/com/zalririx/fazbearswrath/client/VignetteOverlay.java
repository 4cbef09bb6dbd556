package com.zalririx.fazbearswrath.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.zalririx.fazbearswrath.FredbearModConfig;
import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.entity.GoldenFredbearEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tunnel-vision vignette driven by the closest hostile FredBear within 64 blocks.
 *
 * Drawn as a post-render overlay (RenderGuiEvent.Post). Every client tick the
 * closest-FredBear distance is measured and a 0-1 alpha is eased toward the
 * target implied by that distance; the vignette texture is then drawn
 * full-screen with that alpha.
 *
 * Mapping:
 *   dist >= DIST_MAX (64) -> alpha = 0.25
 *   dist <= DIST_MIN  (1) -> alpha = 0.85
 * with linear interpolation in between. With no valid FredBear in range the
 * target alpha is 0.
 *
 *   1. Spawn grace window (SPAWN_GRACE_TICKS): a FredBear's first 30 ticks
 *      of life are ignored.
 *   2. Asymmetric easing: alpha ramps up slowly toward the target and
 *      fades out faster.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class VignetteOverlay {

    private static final ResourceLocation VIGNETTE_TEXTURE =
            new ResourceLocation("fazbearswrath", "textures/screens/vignette.png");

    private static final float DIST_MAX = 64.0f; // range at which the vignette starts to react
    private static final float DIST_MIN = 1.0f; // near max at point-blank range

    /**
     * Tick grace for newly spawned FredBears before our overlay will react to
     * them.
     */
    private static final int SPAWN_GRACE_TICKS = 30;

    /** Client-only smoothed alpha (0-1), eased toward target each tick. */
    private static float currentAlpha = 0.0f;

    /**
     * Looping heartbeat, started the first tick a FredBear is in range and
     * asked to stop as soon as none is. Its parameters scale with closeness
     * (computed in {@link #onClientTick}).
     */
    private static HeartbeatSound heartbeatSound = null;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so easing and fading advance once per client tick instead
        // of twice.
        if (event.phase != TickEvent.Phase.END)
            return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // Without a level or player the vignette is not drawn, but alpha still decays by 0.08
            // per tick so a later session starts near zero; from the 0.85 peak that takes 11
            // ticks.
            currentAlpha = Math.max(0.0f, currentAlpha - 0.08f);
            return;
        }

        // While the game is paused, freeze alpha wherever it is right now.
        if (mc.m_91104_()) {
            return;
        }

        Player player = mc.f_91074_;
        float targetAlpha = 0.0f;
        boolean needsHeartbeat = false;

        List<FredBearEntity> chasers = mc.f_91073_.m_45976_(
                FredBearEntity.class, player.m_20191_().m_82400_(DIST_MAX));

        if (!chasers.isEmpty()) {
            // Float.MAX_VALUE marks "none found": if every candidate is skipped, the check below
            // leaves the target at 0 and no heartbeat is requested.
            float closestDist = Float.MAX_VALUE;
            for (FredBearEntity fredbear : chasers) {
                if (!fredbear.m_6084_() || fredbear instanceof GoldenFredbearEntity)
                    continue;
                if (fredbear.f_19797_ < SPAWN_GRACE_TICKS)
                    continue;
                float d = player.m_20270_(fredbear);
                if (d < closestDist)
                    closestDist = d;
            }

            if (closestDist < Float.MAX_VALUE) {
                // The search box is grown by DIST_MAX on each axis, so its corners can return
                // distances above 64; the clamp turns those into t = 0. Example: closestDist 32.5
                // gives (31.5 / 63) = 0.5, so t = 0.5 and the target is 0.25 + 0.3 = 0.55.
                float t = 1.0f - Math.min(1.0f, Math.max(0.0f, (closestDist - DIST_MIN) / (DIST_MAX - DIST_MIN)));
                // Floor the vignette at 25% opacity and ramp it up to 85%
                // at point-blank range.
                targetAlpha = Math.max(targetAlpha, 0.25f + t * 0.6f);
                needsHeartbeat = true;

                // Start the loop the first tick we have a target in range;
                // the same instance then gets its parameters updated every tick.
                if (heartbeatSound == null || heartbeatSound.m_7801_()) {
                    heartbeatSound = new HeartbeatSound();
                    mc.m_91106_().m_120367_(heartbeatSound);
                }
                heartbeatSound.setHeartParams(t);
            }
        }

        // Nothing valid in range this tick: ask the loop to stop.
        if (!needsHeartbeat && heartbeatSound != null) {
            heartbeatSound.requestStop();
            // Dropping the reference means the next in-range tick always creates a fresh instance
            // rather than reusing the stopped one.
            heartbeatSound = null;
        }

        // Asymmetric easing: slow ramp-in, faster fade-out.
        if (currentAlpha < targetAlpha) {
            // At 0.02 per tick, going from 0 to 0.85 takes 43 ticks. At 0.05 per tick, fading from
            // 0.85 takes 17 ticks.
            currentAlpha = Math.min(targetAlpha, currentAlpha + 0.02f);
        } else {
            currentAlpha = Math.max(targetAlpha, currentAlpha - 0.050f); // decay faster than ramp-in
        }

        // Clamp either direction
        currentAlpha = Math.max(0.0f, Math.min(1.0f, currentAlpha));
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // Returning early leaves the render state untouched while the vignette is invisible or
        // switched off by the chaseVignette setting.
        if (currentAlpha <= 0.0f || !FredbearModConfig.CHASE_VIGNETTE.get())
            return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();

        // While the Curtain Call static is active, lower the drawn alpha
        // proportionally to the static level. `currentAlpha` itself is left
        // untouched, so this only affects what gets painted, not the
        // distance-driven easing.
        float renderAlpha = currentAlpha;
        int staticLevel = CurtainCallOverlay.getStaticLevel();
        if (staticLevel > 0) {
            float staticFactor = staticLevel / 255.0f;
            // Example: staticLevel 255 gives a factor of 1, so alpha is multiplied by 0.45. Level
            // 128 gives about 0.72.
            renderAlpha *= (1.0f - staticFactor * 0.55f); // static can knock up to 55% off the alpha
        }

        if (renderAlpha <= 0.0f) {
            return;
        }

        // With depth testing and depth writes off, the full-screen quad draws over everything and
        // leaves the depth buffer alone. Every change here is undone after the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Tint the vignette texture black at the current alpha and stretch it over the screen.
        graphics.m_280246_(0.0f, 0.0f, 0.0f, renderAlpha);
        graphics.m_280163_(VIGNETTE_TEXTURE, 0, 0, 0.0f, 0.0f, width, height, width, height);

        // Reset the shader color and render state back to defaults
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        // The shader colour must go back to opaque white first; otherwise later GUI draws would be
        // tinted black at this alpha.
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }
}
