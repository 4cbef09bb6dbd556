/*
 * Runs the client side of a scripted event. Start and trigger methods set static flags and tick
 * counters, onClientTick counts them down once per client tick, turns the view toward an entity
 * and plays footsteps and a screamer, and onRenderGui reads the same fields each frame to draw
 * shake, static, flashes and a kill-screen sequence. All state is shared static fields, so a call
 * made anywhere on the client changes what the next tick and frame show. CurtainCallSoundMuter
 * asks isEventActive, isChaseActive and isKillSequenceActive which sounds may pass. endEvent, or a
 * logout, clears the state and drops the post shader.
 */
package com.zalririx.fazbearswrath.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.zalririx.fazbearswrath.entity.GoldenFredbearEntity;
import com.zalririx.fazbearswrath.init.FredbearModSounds;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class CurtainCallOverlay {

    private static final ResourceLocation STATIC_TEXTURE_1 = new ResourceLocation("fazbearswrath", "textures/screens/static_noise_1.png");
    private static final ResourceLocation STATIC_TEXTURE_2 = new ResourceLocation("fazbearswrath", "textures/screens/static_noise_2.png");
    private static final ResourceLocation DEATH_FACE_TEXTURE = new ResourceLocation("fazbearswrath", "textures/screens/screamer.png");
    /**
     * Post-processing chain handed to the renderer by loadPhosphor. Only this one chain is
     * tracked, through phosphorLoaded.
     */
    private static final ResourceLocation PHOSPHOR_SHADER = new ResourceLocation("minecraft", "shaders/post/phosphor.json");

    /**
     * One generator feeds every random choice here: static level, static texture and offset, shake
     * offsets, glitch ghosts and the footstep sound.
     */
    private static final Random RANDOM = new Random();

    // Event state
    private static boolean dreadActive = false;
    /**
     * Drives static fluctuation, footsteps and shader loading each tick. It is cleared by
     * startDread, startEscape, triggerKillSequence and endEvent.
     */
    private static boolean chaseActive = false;
    /**
     * Used as overlay alpha after dividing by 255. While a chase runs, onClientTick rerolls it to
     * 60-159. Otherwise it falls by 5 per tick.
     */
    private static int staticLevel = 0; // 0-255

    // Visual effects
    private static int screenShakeTicks = 0;
    /**
     * Scales the shake offset, (random - 0.5) * intensity * 8, so 6.0 moves the HUD by up to about
     * 24 pixels each way.
     */
    private static float screenShakeIntensity = 0;
    private static int itsMeFlashTicks = 0;
    private static int blackScreenTicks = 0;
    private static int deathFaceTicks = 0;
    private static int deathFaceDelay = 0;
    /**
     * -1 means no target. The look only runs while forceLookTicks is above zero.
     */
    private static int forceLookEntityId = -1;
    private static int forceLookTicks = 0;
    private static int eruptionLookEntityId = -1;
    private static int eruptionLookTicks = 0;
    /**
     * The eased turn interpolates from this saved start rather than from the current rotation, so
     * the curve does not compound from tick to tick.
     */
    private static float eruptionLookStartYaw = 0;
    private static float eruptionLookStartPitch = 0;
    private static int impactFrameTicks = 0;

    // Phosphor shader
    private static boolean phosphorLoaded = false;

    // Kill sequence
    private static boolean killScreamerPlayed = false;
    /**
     * Block position of the last bear that stepped. A footstep plays only when that position
     * changes, so a bear standing on one block stays silent.
     */
    private static net.minecraft.core.BlockPos lastFootstepPos = null;

    // ================= State Control =================

    public static void startDread() {
        // dreadActive has no visual of its own. It only keeps isEventActive true, which makes the
        // sound muter act.
        dreadActive = true;
        chaseActive = false;
        staticLevel = 0;
    }

    public static void startEruption(int entityId) {
        dreadActive = false;
        // Light shake, 2.0 for 15 ticks. The 40-tick eased turn starts only when f_91074_ exists
        // and the id is not -1.
        triggerScreenShake(2.0f, 15);

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && entityId != -1) {
            eruptionLookEntityId = entityId;
            eruptionLookTicks = 40;
            eruptionLookStartYaw = mc.f_91074_.m_146908_();
            eruptionLookStartPitch = mc.f_91074_.m_146909_();
        }
    }

    public static void startTurn() {
        // Heavy shake, 6.0 for 60 ticks, together with a 3-tick white impact flash.
        triggerScreenShake(6.0f, 60);
        impactFrameTicks = 3;
    }

    public static void startForceLook(int entityId) {
        forceLookEntityId = entityId;
        // For 20 ticks, each tick closes 12% of the remaining angle to the entity.
        forceLookTicks = 20;
    }

    public static void startChase() {
        chaseActive = true;
        // Static starts at 80, about 31% alpha. If the shader load fails here, onClientTick
        // retries it every tick while the chase lasts.
        staticLevel = 80;
        loadPhosphor();
    }

    public static void startEscape() {
        // Stop chasing, reset static
        chaseActive = false;
        staticLevel = 0;
        screenShakeTicks = 0;
        lastFootstepPos = null;
        unloadPhosphor();
    }

    public static void triggerItsMe() {
        itsMeFlashTicks = 3; // brief flash
    }

    public static void triggerScreenShake(float intensity, int ticks) {
        screenShakeIntensity = intensity;
        screenShakeTicks = ticks;
    }

    public static void triggerKillSequence() {
        // Counts down once per tick. Above 5 it shows black with a title, at 5 and 4 the face, and
        // at 3 down to 1 "IT'S ME". Chase visuals and the shader are cleared so only this sequence
        // shows.
        blackScreenTicks = 400; // 20 seconds total
        deathFaceDelay = 0;
        deathFaceTicks = 0;
        staticLevel = 0;
        chaseActive = false;
        itsMeFlashTicks = 0;
        killScreamerPlayed = false;
        lastFootstepPos = null;
        unloadPhosphor();
    }

    public static void endEvent() {
        // A kill sequence already counting keeps its counter and finishes even when the event
        // ends. Only onLoggingOut forces it off, by zeroing the counter first.
        boolean killRunning = blackScreenTicks > 0;
        dreadActive = false;
        chaseActive = false;
        staticLevel = 0;
        screenShakeTicks = 0;
        itsMeFlashTicks = 0;
        if (!killRunning) {
            blackScreenTicks = 0;
        }
        deathFaceTicks = 0;
        deathFaceDelay = 0;
        forceLookEntityId = -1;
        forceLookTicks = 0;
        eruptionLookEntityId = -1;
        eruptionLookTicks = 0;
        impactFrameTicks = 0;
        killScreamerPlayed = false;
        lastFootstepPos = null;
        unloadPhosphor();
    }

    /** The server sends no END to a client that leaves it, so the overlay resets itself. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // A running kill sequence ends too: it must not outlive the connection.
        blackScreenTicks = 0;
        // Because the counter is already zero, endEvent sees no running kill and clears everything
        // else.
        endEvent();
    }

    public static boolean isChaseActive() {
        return chaseActive;
    }

    public static boolean isEventActive() {
        // Shake, flashes and the impact frame alone do not count as active, so they never mute
        // sounds.
        return dreadActive || chaseActive || blackScreenTicks > 0 || eruptionLookTicks > 0 || forceLookTicks > 0;
    }

    public static boolean isKillSequenceActive() {
        return blackScreenTicks > 0;
    }

    public static int getStaticLevel() {
        return staticLevel;
    }

    // ================= Tick Handler =================

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick at END. Without f_91074_, or while m_91104_() is true, the method
        // returns and every counter stays frozen.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91104_()) return;

        // Tick down effects
        if (screenShakeTicks > 0) screenShakeTicks--;
        if (itsMeFlashTicks > 0) itsMeFlashTicks--;
        if (blackScreenTicks > 0) blackScreenTicks--;
        if (deathFaceDelay > 0) deathFaceDelay--;
        if (impactFrameTicks > 0) impactFrameTicks--;

        // Static fluctuation during chase
        if (chaseActive) {
            if (RANDOM.nextFloat() < 0.3f) {
                // 30% chance per tick to reroll the level to 60 plus 0-99.
                staticLevel = 60 + RANDOM.nextInt(100);
            }
        } else if (staticLevel > 0) {
            // After the chase the static fades. From 159 it takes 32 ticks to reach zero.
            staticLevel = Math.max(0, staticLevel - 5);
        }

        // Smooth look towards Fredbear's face
        if (eruptionLookTicks > 0 && mc.f_91073_ != null && mc.f_91074_ != null) {
            net.minecraft.world.entity.Entity entity = mc.f_91073_.m_6815_(eruptionLookEntityId);
            if (entity != null) {
                double dx = entity.m_20185_() - mc.f_91074_.m_20185_();
                double dy = entity.m_20188_() - mc.f_91074_.m_20188_();
                double dz = entity.m_20189_() - mc.f_91074_.m_20189_();
                double distH = Math.sqrt(dx * dx + dz * dz);
                // atan2 measures from +x, and subtracting 90 shifts it so a target straight along
                // +z gives 0. For example, dx = 0 and dz > 0 gives 90 - 90 = 0.
                float targetYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
                // Negated, so a target above (dy > 0) gives a negative pitch.
                float targetPitch = (float) -(Math.atan2(dy, distH) * (180.0 / Math.PI));
                // progress runs from 0 at 40 ticks left to 0.975 at the last tick.
                float progress = 1.0f - (eruptionLookTicks / 40.0f);
                // Cubic ease-out: at 20 ticks left progress is 0.5 and t is 0.875. On the last
                // tick t is about 0.99998, so the turn ends almost exactly on target.
                float t = 1.0f - (float) Math.pow(1.0f - progress, 3.0);
                // The two loops wrap the difference into -180..180 so the turn takes the short
                // way. For example, start 170 and target -170 gives -340, which wraps to 20.
                float yawDiff = targetYaw - eruptionLookStartYaw;
                while (yawDiff > 180.0f) yawDiff -= 360.0f;
                while (yawDiff < -180.0f) yawDiff += 360.0f;
                mc.f_91074_.m_146922_(eruptionLookStartYaw + yawDiff * t);
                mc.f_91074_.f_19859_ = mc.f_91074_.m_146908_();
                float pitchDiff = targetPitch - eruptionLookStartPitch;
                mc.f_91074_.m_146926_(eruptionLookStartPitch + pitchDiff * t);
                mc.f_91074_.f_19860_ = mc.f_91074_.m_146909_();
            }
            // Decrements even when the entity is not found, so the turn always ends after 40
            // ticks.
            eruptionLookTicks--;
        }

        // Force-look towards the entity
        if (forceLookTicks > 0 && mc.f_91073_ != null && mc.f_91074_ != null) {
            net.minecraft.world.entity.Entity entity = mc.f_91073_.m_6815_(forceLookEntityId);
            if (entity != null) {
                double dx = entity.m_20185_() - mc.f_91074_.m_20185_();
                double dy = entity.m_20188_() - mc.f_91074_.m_20188_();
                double dz = entity.m_20189_() - mc.f_91074_.m_20189_();
                double distH = Math.sqrt(dx * dx + dz * dz);
                float targetYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
                float targetPitch = (float) -(Math.atan2(dy, distH) * (180.0 / Math.PI));
                float yawDiff = targetYaw - mc.f_91074_.m_146908_();
                while (yawDiff > 180.0f) yawDiff -= 360.0f;
                while (yawDiff < -180.0f) yawDiff += 360.0f;
                // Moves 12% of the remaining yaw each tick. For a still target, 0.88^20 ≈ 0.078 is
                // left after 20 ticks, so about 92% of the offset is covered.
                mc.f_91074_.m_146922_(mc.f_91074_.m_146908_() + yawDiff * 0.12f);
                mc.f_91074_.f_19859_ = mc.f_91074_.m_146908_();
                float pitchDiff = targetPitch - mc.f_91074_.m_146909_();
                mc.f_91074_.m_146926_(mc.f_91074_.m_146909_() + pitchDiff * 0.12f);
                mc.f_91074_.f_19860_ = mc.f_91074_.m_146909_();
            }
            forceLookTicks--;
        }

        // Play AHH screamer as the black screen ends
        if (blackScreenTicks == 5 && !killScreamerPlayed && mc.f_91074_ != null) {
            killScreamerPlayed = true;
            mc.f_91074_.m_5496_(FredbearModSounds.AHH_SCREAMER.get(), 1.0f, 1.0f);
        }

        // Play Fredbear footstep sounds during chase
        if (chaseActive && mc.f_91073_ != null) {
            // Looks for GoldenFredbearEntity instances inside the box m_82400_(64.0) builds around
            // f_91074_.
            java.util.List<GoldenFredbearEntity> bears = mc.f_91073_.m_45976_(
                GoldenFredbearEntity.class, mc.f_91074_.m_20191_().m_82400_(64.0));
            // Only the first bear in the list for which m_20096_() is true is handled, because of
            // the break. One shared lastFootstepPos means that with several bears only one makes
            // steps.
            for (GoldenFredbearEntity bear : bears) {
                if (bear.m_20096_()) {
                    net.minecraft.core.BlockPos currentPos = bear.m_20183_();
                    if (lastFootstepPos == null || !currentPos.equals(lastFootstepPos)) {
                        lastFootstepPos = currentPos;
                        net.minecraft.sounds.SoundEvent[] steps = {
                            FredbearModSounds.STEP1.get(),
                            FredbearModSounds.STEP2.get(),
                            FredbearModSounds.STEP3.get(),
                            FredbearModSounds.STEP4.get()
                        };
                        // Volume 4.0 and pitch 0.8 on MASTER. The sound muter lets MASTER sounds
                        // of this mod through during a chase.
                        mc.f_91073_.m_7785_(bear.m_20185_(), bear.m_20186_(), bear.m_20189_(),
                            steps[RANDOM.nextInt(steps.length)],
                            net.minecraft.sounds.SoundSource.MASTER, 4.0f, 0.8f, false);
                    }
                    break;
                }
            }
        }

        // Load phosphor if not loaded yet during chase
        if (chaseActive && !phosphorLoaded) {
            // Retries every tick while the chase lasts, since a failed load leaves phosphorLoaded
            // false.
            loadPhosphor();
        }
    }

    // ================= Rendering =================

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();

        // Screen shake offset
        int shakeX = 0;
        int shakeY = 0;
        // No random shake during the kill screen. Instead, from 15 down to 6 ticks left, a fixed
        // jerk of up to about 9 pixels each way is used.
        if (screenShakeTicks > 0 && blackScreenTicks <= 0) {
            shakeX = (int) ((RANDOM.nextFloat() - 0.5f) * screenShakeIntensity * 8);
            shakeY = (int) ((RANDOM.nextFloat() - 0.5f) * screenShakeIntensity * 8);
        } else if (blackScreenTicks > 5 && blackScreenTicks <= 15) {
            // Jerk the screen just before the jumpscare
            shakeX = (int) ((RANDOM.nextFloat() - 0.5f) * 18);
            shakeY = (int) ((RANDOM.nextFloat() - 0.5f) * 18);
        }

        // Every overlay below is drawn under this shake translation. The pop at the end must stay
        // paired with this push, or later HUD drawing would inherit the offset.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(shakeX, shakeY, 0);

        // Kill sequence overlays
        if (blackScreenTicks > 0) {
            // At 400 ticks, black with the title lasts ticks 400-6, about 19.7 seconds.
            if (blackScreenTicks > 5) {
                // Solid black + title text
                renderSolidColor(graphics, 0.0f, 0.0f, 0.0f, 1.0f, width, height);
                renderKillTitle(graphics, width, height);
            } else if (blackScreenTicks > 3) {
                // Brief jumpscare face
                RenderSystem.disableDepthTest();
                RenderSystem.depthMask(false);
                // Passing width and height as the texture size stretches the whole image over the
                // screen.
                graphics.m_280163_(DEATH_FACE_TEXTURE, 0, 0, 0, 0, width, height, width, height);
                RenderSystem.depthMask(true);
                RenderSystem.enableDepthTest();
            } else {
                // Then "IT'S ME" text
                renderItsMe(graphics, width, height);
            }
        }

        // Static overlay
        if (staticLevel > 0 && blackScreenTicks <= 0) {
            renderStatic(graphics, width, height);
        }

        // IT'S ME flash
        if (itsMeFlashTicks > 0 && blackScreenTicks <= 0) {
            renderItsMe(graphics, width, height);
        }

        // Impact frame - white flash
        if (impactFrameTicks > 0 && blackScreenTicks <= 0) {
            renderImpactFrame(graphics, width, height);
        }

        graphics.m_280168_().m_85849_();
    }

    private static void renderStatic(GuiGraphics graphics, int width, int height) {
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // For example, a staticLevel of 80 gives alpha 0.31.
        float alpha = staticLevel / 255.0f;
        graphics.m_280246_(1.0f, 1.0f, 1.0f, alpha);

        // Pick a random texture and random offset
        ResourceLocation tex = RANDOM.nextBoolean() ? STATIC_TEXTURE_1 : STATIC_TEXTURE_2;
        int tileSize = 128;
        // One random offset per frame, shared by all tiles, so the noise jumps every frame.
        int offsetU = RANDOM.nextInt(tileSize);
        int offsetV = RANDOM.nextInt(tileSize);

        // Tile the texture across the screen
        for (int x = 0; x < width; x += tileSize) {
            for (int y = 0; y < height; y += tileSize) {
                // Edge tiles are clipped. On a 427-wide screen the last column starts at 384 and
                // draws 43 wide.
                int drawW = Math.min(tileSize, width - x);
                int drawH = Math.min(tileSize, height - y);
                graphics.m_280163_(tex, x, y, offsetU, offsetV, drawW, drawH, tileSize, tileSize);
            }
        }

        // Resets the tint so later GUI drawing is not faded.
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static void renderItsMe(GuiGraphics graphics, int width, int height) {
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        String text = "IT'S ME";
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();

        // Enlarge the text
        float scale = 2.5f;
        int textWidth = mc.f_91062_.m_92895_(text);
        int textHeight = mc.f_91062_.f_92745_;

        graphics.m_280168_().m_85836_();
        // move to center
        graphics.m_280168_().m_252880_(width / 2.0f, height / 2.0f, 0);
        // scale up
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);

        int cx = -textWidth / 2;
        int cy = -textHeight / 2;
        // ARGB with alpha 0x88, about 53% opaque.
        int shadow = 0x88000000;

        // Drop shadow
        graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx - 1, cy - 1, shadow, false);
        graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx + 1, cy - 1, shadow, false);
        graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx - 1, cy + 1, shadow, false);
        graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx + 1, cy + 1, shadow, false);

        // Text
        graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx + 2, cy + 2, 0xCC000000, false); // 3D offset
        graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx, cy, 0xFFFFFFFF, false);

        graphics.m_280168_().m_85849_();

        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static void renderImpactFrame(GuiGraphics graphics, int width, int height) {
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Starts at 0.95 on ticks 3 and 2, then 0.6 on the last tick.
        float alpha = impactFrameTicks >= 2 ? 0.95f : 0.6f;
        graphics.m_280246_(1.0f, 1.0f, 1.0f, alpha);
        graphics.m_280509_(0, 0, width, height, 0xFFFFFFFF);
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static void renderKillTitle(GuiGraphics graphics, int width, int height) {
        String text = "you were perfect for the suit.";
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();

        // tweaking phase: 15-6 ticks remain (~0.5 sec of erratic glitching)
        boolean tweaking = blackScreenTicks <= 15 && blackScreenTicks > 5;

        // fade: starts fading in at tick 400, fully visible from tick 16
        float alpha;
        if (blackScreenTicks >= 400) {
            alpha = 0.0f;
        } else if (blackScreenTicks <= 16) {
            alpha = 1.0f;
        } else {
            // Linear fade-in: at 208 ticks left the alpha is (400 - 208) / 384 = 0.5. At 16 it
            // reaches 1.
            alpha = (400 - blackScreenTicks) / 384.0f;
        }

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        graphics.m_280168_().m_85836_();

        float scale = 1.6f;
        graphics.m_280168_().m_252880_(width / 2.0f, height / 2.0f, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);

        int textWidth = mc.f_91062_.m_92895_(text);
        int textHeight = mc.f_91062_.f_92745_;
        int cx = -textWidth / 2;
        int cy = -textHeight / 2;

        if (tweaking) {
            // RGB glitch: red/cyan/white offset ghosts with random alpha
            int[] glitchColors = {0xFFFF0000, 0xFF00FFFF, 0xFFFFFFFF};
            // Three ghosts in red, cyan and white. Each gets a small random offset and an alpha of
            // 50-100% of the current fade.
            for (int i = 0; i < 3; i++) {
                int offX = (int)((RANDOM.nextFloat() - 0.5f) * 6);
                int offY = (int)((RANDOM.nextFloat() - 0.5f) * 4);
                float gAlpha = alpha * (0.5f + RANDOM.nextFloat() * 0.5f);
                graphics.m_280246_(1.0f, 1.0f, 1.0f, gAlpha);
                graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx + offX, cy + offY, glitchColors[i], false);
            }
            // white on top
            graphics.m_280246_(1.0f, 1.0f, 1.0f, alpha);
            graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx, cy, 0xFFFFFFFF, false);
        } else {
            // clean white with drop shadow
            graphics.m_280246_(1.0f, 1.0f, 1.0f, alpha * 0.4f);
            graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx + 1, cy + 1, 0xFF000000, false);
            graphics.m_280246_(1.0f, 1.0f, 1.0f, alpha);
            graphics.m_280614_(mc.f_91062_, Component.m_237113_(text), cx, cy, 0xFFFFFFFF, false);
        }

        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        graphics.m_280168_().m_85849_();

        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static void loadPhosphor() {
        // phosphorLoaded becomes true only after a successful call, so failures leave it false and
        // the caller may retry. Exceptions are swallowed.
        if (phosphorLoaded) return;
        try {
            net.minecraft.client.Minecraft.m_91087_().f_91063_.m_109128_(PHOSPHOR_SHADER);
            phosphorLoaded = true;
        } catch (Exception e) {
            // Shader not available, that's okay
        }
    }

    private static void unloadPhosphor() {
        if (!phosphorLoaded) return;
        try {
            net.minecraft.client.Minecraft.m_91087_().f_91063_.m_109086_();
        } catch (Exception e) {
            // Ignore shutdown failures
        }
        // Cleared even if the call throws, so no unload is attempted again.
        phosphorLoaded = false;
    }

    private static void renderSolidColor(GuiGraphics graphics, float r, float g, float b, float a, int width, int height) {
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        graphics.m_280246_(r, g, b, a);
        // The fill is black, so r, g and b multiply zero and only a changes the result.
        graphics.m_280509_(0, 0, width, height, 0xFF000000);
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);

        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }
}
