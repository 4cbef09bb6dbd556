package com.zalririx.fazbearswrath.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.zalririx.fazbearswrath.FredbearMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders the flashlight beam as a post-processing pass while an office event is
 * active in the office dimension. Beam range and brightness follow the battery
 * charge from OfficeEventOverlay. If the shader cannot be loaded the beam is
 * marked unavailable and the 2D mask is used instead.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class FlashlightBeamRenderer
{
    /**
     * Looked up once per chain build; the chain reads this post-effect definition from the client
     * resource manager.
     */
    private static final ResourceLocation EFFECT = new ResourceLocation("fazbearswrath", "shaders/post/flashlight.json");
    private static final ResourceLocation OFFICE_DIM = new ResourceLocation("fazbearswrath", "office");

    private static PostChain chain; // post chain running the beam shader
    private static EffectInstance effect; // shader of the chain's first pass -- null => no beam
    /**
     * Latches after a failed build so the load is not retried every frame; only dispose() clears
     * it, which happens on a resource reload.
     */
    private static boolean loadFailed = false;
    private static int lastW = -1, lastH = -1;

    /** True while the beam chain and its pass shader are loaded. */
    public static boolean isBeamAvailable()
    {
        return chain != null && effect != null;
    }

    /** Register reload listener so we dispose the chain on resource reload. */
    public static void onRegisterReload(net.minecraftforge.client.event.RegisterClientReloadListenersEvent event)
    {
        // The listener only drops the chain; the next rendered frame in the office rebuilds it
        // from the reloaded resources.
        event.registerReloadListener((net.minecraft.server.packs.resources.ResourceManagerReloadListener) rm -> dispose());
    }

    private static void dispose()
    {
        if (chain != null)
        {
            try
            {
                chain.close();
            }
            catch (Exception ignored)
            {
            }
        }
        chain = null;
        effect = null;
        // Clearing the latch lets a resource reload retry a build that failed before.
        loadFailed = false;
        lastW = lastH = -1;
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event)
    {
        // The event fires once per stage, so this filter runs the beam once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        if (!OfficeEventOverlay.isActive()) return;
        if (OfficeEventOverlay.isFrozen()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (!mc.f_91073_.m_46472_().m_135782_().equals(OFFICE_DIM)) return;

        RenderTarget main = mc.m_91385_();
        if (!ensureChain(main.f_83915_, main.f_83916_)) return; // broken -> fallback

        // Recover near/far planes and the vertical half-FOV tangent from the projection matrix.
        Matrix4f proj = RenderSystem.getProjectionMatrix();
        float m11 = proj.m11();
        float m22 = proj.m22(), m32 = proj.m32();
        // Each value checked here is a divisor below; m22 of exactly 1 or -1 would make far or
        // near infinite.
        if (m11 == 0.0F || m22 == 1.0F || m22 == -1.0F) return; // degenerate projection
        // For a standard OpenGL perspective matrix, near 0.05 and far 100 give m22 ≈ -1.001 and
        // m32 ≈ -0.10005, so near ≈ -0.10005 / -2.001 = 0.05 and far ≈ -0.10005 / -0.001 = 100.
        float near = m32 / (m22 - 1.0F);
        float far = m32 / (m22 + 1.0F);
        float tanY = 1.0F / m11; // tan(verticalFOV/2)
        float ambient = 0.015F;

        // battery charge as 0..1
        float frac = Math.max(0.0F, Math.min(1.0F, OfficeEventOverlay.getCharge() / 100.0F));
        boolean on = OfficeEventOverlay.isBeamLit();

        // While lit, the beam never drops below 0.18 even at zero charge; a charge of 50 gives
        // 0.18 + 0.41 = 0.59.
        float strength = on ? (0.18F + 0.82F * frac) : 0.0F; // beam brightness; 0 -> off
        // The range runs from 9 to 23, so a charge of 50 gives 16. It is sent even when the beam
        // is off.
        float length = 9.0F + 14.0F * frac; // beam range
        float focus = 0.955F; // cosine of the inner cone; 0.84 is the outer cone

        // BeamA = (cosInner, cosOuter, range, intensity), BeamB = (near, far, tanY, ambient)
        effect.m_108960_("BeamA").m_5805_(focus, 0.84F, length, strength);
        effect.m_108960_("BeamB").m_5805_(near, far, tanY, ambient);

        chain.m_110023_(event.getPartialTick()); // renders the beam onto the main target
        main.m_83947_(true);
        // Resets the global shader colour to white so later draws are not tinted by a leftover
        // colour.
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
    }

    private static boolean ensureChain(int w, int h)
    {
        if (loadFailed) return false;
        // Only resizes when the main target's size changed. On failure, dispose() clears the latch
        // and the chain, so the block below builds a fresh one.
        if (chain != null && (w != lastW || h != lastH))
        {
            try
            {
                chain.m_110025_(w, h); // resize the chain's targets to match the main target
                lastW = w;
                lastH = h;
            }
            catch (Exception e)
            {
                dispose();
            }
        }
        if (chain == null)
        {
            Minecraft mc = Minecraft.m_91087_();
            try
            {
                chain = new PostChain(mc.m_91097_(), mc.m_91098_(), mc.m_91385_(), EFFECT);
                chain.m_110025_(w, h);
                effect = locateEffect(chain);
                lastW = w;
                lastH = h;
                if (effect == null)
                {
                    FredbearMod.LOGGER.warn("[Flashlight] beam shader loaded but no pass effect found; using 2D fallback");
                    // dispose() resets loadFailed, so the latch must be set after it, not before.
                    dispose();
                    loadFailed = true;
                    return false;
                }
                FredbearMod.LOGGER.info("[Flashlight] real beam shader ready");
            }
            catch (Exception e)
            {
                FredbearMod.LOGGER.warn("[Flashlight] beam shader failed to load, falling back to 2D mask: {}", e.toString());
                chain = null;
                effect = null;
                loadFailed = true;
                return false;
            }
        }
        return effect != null;
    }

    /** Find the first pass's EffectInstance by reflecting over the chain's List fields (type-matched). */
    private static EffectInstance locateEffect(PostChain c)
    {
        // getDeclaredFields has no guaranteed order, so the first List whose first element is a
        // PostPass wins. A null return makes the caller treat the chain as broken.
        for (java.lang.reflect.Field f : PostChain.class.getDeclaredFields())
        {
            if (java.util.List.class.isAssignableFrom(f.getType()))
            {
                try
                {
                    f.setAccessible(true);
                    Object value = f.get(c);
                    if (!(value instanceof java.util.List<?> list) || list.isEmpty()) continue;
                    if (list.get(0) instanceof PostPass pass) return pass.m_110074_();
                }
                catch (Exception ignored)
                {
                }
            }
        }
        return null;
    }

}
