package com.zalririx.fazbearswrath.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.zalririx.fazbearswrath.FredbearMod;
import com.zalririx.fazbearswrath.FredbearModConfig;
import com.zalririx.fazbearswrath.item.FlashlightItem;
import com.zalririx.fazbearswrath.network.PlayInputPacket;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Full-screen lockdown UI for the Play event. While active, the player cannot
 * move or look around (camera locked to first person, movement input cancelled,
 * yaw and pitch forced every tick). Left / right discrete presses rotate the
 * view smoothly 90 degrees at a time. A flashlight in the hotbar is kept selected.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class PlayEventOverlay {

    // Direction translation keys, indexed by facingIndex
    private static final String[] DIR_KEYS = {
        "fazbearswrath.play.dir.ahead",
        "fazbearswrath.play.dir.right",
        "fazbearswrath.play.dir.behind",
        "fazbearswrath.play.dir.left"
    };

    private static final ResourceLocation ICON_OK = new ResourceLocation("fazbearswrath", "textures/gui/attempt.png");
    private static final ResourceLocation ICON_LOST = new ResourceLocation("fazbearswrath", "textures/gui/attempt_lost.png");
    private static final ResourceLocation ICON_ARROWS = new ResourceLocation("fazbearswrath", "textures/gui/arrows.png");

    private static final int IDLE_HINT_DELAY = 60;

    // ── State ─────────────────────────────────────────────────────────────────
    private static boolean active = false;
    private static boolean spectator = false;
    private static boolean gameStarted = false;
    private static boolean inputEnabled = false;
    private static boolean finished = false;
    private static boolean won = false;

    // Facing — applied directly to the player's vanilla head/body look angles.
    private static float baseYaw = 0f;   // player yaw captured at event start
    private static float currentYaw = 0f;  // yaw applied to the player, smoothly tracking target
    private static float targetYaw = 0f;  // desired yaw = baseYaw + requested delta
    private static int facingIndex = 0;     // requested turns (0 ahead, 1 right, 2 behind, 3 left)
    private static final float TURN_EASE = 0.32f;

    // Title text
    private static boolean showTitle = false;
    private static boolean titleFadingOut = false;
    private static float titleAlpha = 0f;

    // Stage number sent by the server
    private static int stage = 0;

    // Mistakes and wrong-input feedback
    private static int mistakes = 0;
    private static float redFlashAlpha = 0f;
    private static int shakeTicks = 0;

    // Timer
    private static boolean barActive = false;
    private static int barMax = 1;
    private static int barTicks = 0;

    // Idle hint — arrow overlay that shows once if the player stops turning
    private static int idleTicks = 0;
    private static float hintAlpha = 0f;
    private static boolean hintActive = false;
    private static boolean hintUsed = false;

    // HUD fade state
    private static float hudAlpha = 1f;

    // Discrete-press edge detection (turn one step per press, never drift)
    private static boolean prevLeft = false;
    private static boolean prevRight = false;

    // ── Network handlers ──────────────────────────────────────────────────────
    public static void onStart() {
        Minecraft mc = Minecraft.m_91087_();
        active = true;
        spectator = false;
        gameStarted = false;
        inputEnabled = false;
        finished = false;
        won = false;
        showTitle = false;
        titleFadingOut = false;
        titleAlpha = 0f;
        stage = 0;
        mistakes = 0;
        redFlashAlpha = 0f;
        shakeTicks = 0;
        barActive = false;
        idleTicks = 0;
        hintAlpha = 0f;
        hintActive = false;
        hintUsed = false;
        hudAlpha = 1f;
        facingIndex = 0;

        // With no player, the yaw fields keep the values from the previous event.
        if (mc.f_91074_ != null) {
            baseYaw = mc.f_91074_.m_146908_();
            currentYaw = baseYaw;
            targetYaw = baseYaw;
        }
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    public static void onStartSpectator() {
        spectator = true;
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    public static void onShowText() {
        showTitle = true;
        titleFadingOut = false;
    }

    public static void onListen(int stageNum) {
        stage = stageNum;
        gameStarted = true;
        inputEnabled = false;
        barActive = false;
        titleFadingOut = true;
    }

    /** Start the input window and the timer bar. */
    public static void onYourTurn(int timeoutTicks) {
        inputEnabled = true;
        // Clamped so barMax is never below 1. A zero or negative timeout gives a one-tick bar.
        barMax = Math.max(1, timeoutTicks);
        barTicks = barMax;
        barActive = true;
        idleTicks = 0;
    }

    /** Correct input — refill the bar with the new timeout. */
    public static void onCorrect(int newTimeout) {
        // A non-positive timeout is ignored, and the bar keeps its current length and count.
        if (newTimeout > 0) {
            barMax = newTimeout;
            barTicks = newTimeout;
        }
    }

    /** Wrong input — update the mistake count, flash red and shake the HUD. */
    public static void onWrong(int mistakeCount) {
        mistakes = mistakeCount;
        redFlashAlpha = 0.85f;
        shakeTicks = 16;
        // The countdown stops until the next onYourTurn restarts it.
        barActive = false;
    }

    public static void onWin() {
        finished = true;
        won = true;
        inputEnabled = false;
        barActive = false;
    }

    public static void onLose() {
        finished = true;
        won = false;
        inputEnabled = false;
        barActive = false;
    }

    public static void onEnd() {
        active = false;
        spectator = false;
        gameStarted = false;
        inputEnabled = false;
        finished = false;
        won = false;
        showTitle = false;
        titleAlpha = 0f;
        redFlashAlpha = 0f;
        shakeTicks = 0;
        barActive = false;
        hudAlpha = 1f;
    }

    /** The server sends no END to a client that leaves it, so the overlay resets itself. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        onEnd();
    }

    public static boolean isActive() {
        return active;
    }

    // ── Client tick ───────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.m_91104_()) return;

        // Force first person as a safety net
        if (mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }

        // Fade in / fade out the title text
        if (showTitle) {
            if (titleFadingOut) {
                titleAlpha = Math.max(0f, titleAlpha - 0.04f);
                // showTitle is cleared only once the title has fully faded out. A fade-in takes
                // about 34 ticks and a fade-out 25.
                if (titleAlpha <= 0f) showTitle = false;
            } else {
                titleAlpha = Math.min(1f, titleAlpha + 0.03f);
            }
        }

        if (redFlashAlpha > 0f) {
            // From 0.85, the red flash is gone after 15 ticks. The shake lasts 16.
            redFlashAlpha = Math.max(0f, redFlashAlpha - 0.06f);
        }
        if (shakeTicks > 0) {
            shakeTicks--;
        }

        if (barActive && !finished && barTicks > 0) {
            barTicks--;
        }

        // Spectators skip turn input, the hint, the rotation lock and the flashlight selection.
        // The tick only fades the HUD and holds first person.
        if (spectator) {
            // Animate HUD out and stay in first-person lockdown
            hudAlpha = Math.max(0f, hudAlpha - 0.04f);
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            return;
        }

        // ── Raw-key discrete turn input ────────────────────────────────────
        // Each single key press turns exactly 90 degrees; holding does NOT repeat.
        if (gameStarted && !finished) {
            long window = mc.m_91268_().m_85439_();
            // An open screen (chat, inventory) takes the keys instead.
            boolean left = mc.f_91080_ == null && InputConstants.m_84830_(window, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT);
            boolean right = mc.f_91080_ == null && InputConstants.m_84830_(window, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT);
            // A turn fires only on the tick a key goes from up to down, so holding a key never
            // repeats. Pressing both keys in one tick turns left, then right, for no net change.
            // The prev flags update only inside this block, so a key already held when turning
            // becomes possible counts as one press.
            if (left && !prevLeft) {
                facingIndex--;
                // targetYaw is not kept in a range. Three left presses from a baseYaw of 0 give
                // -270, which faces the same way as 90.
                targetYaw = baseYaw + facingIndex * 90f;
                idleTicks = 0;
                hintActive = false;
            }
            if (right && !prevRight) {
                facingIndex++;
                targetYaw = baseYaw + facingIndex * 90f;
                idleTicks = 0;
                hintActive = false;
            }
            prevLeft = left;
            prevRight = right;
        }

        // ── Idle hint — show arrows once if player stops turning ────────────
        boolean canHint = inputEnabled && !finished;
        if (canHint) {
            idleTicks++;
        } else {
            idleTicks = 0;
        }
        // hintUsed limits the arrows to one showing per event until onStart clears it. They appear
        // on the 61st tick of an input window with no turn or click.
        if (canHint && !hintUsed && idleTicks > IDLE_HINT_DELAY) {
            hintActive = true;
            hintUsed = true;
        }
        // Fades in over 20 ticks (0.05 per tick) and out over about 13 (0.08 per tick).
        hintAlpha = hintActive ? Math.min(1f, hintAlpha + 0.05f) : Math.max(0f, hintAlpha - 0.08f);

        // ── Ease the player's rotation toward the target ────────────────────
        // Written straight into the player entity's vanilla look angles; pitch is held level.
        float delta = Mth.m_14177_(targetYaw - currentYaw);
        // Within a quarter degree the yaw snaps to the target so the easing ends. Otherwise it
        // moves 32% of the remaining gap each tick. A 90 degree turn leaves 90 * 0.68^n, which
        // falls below 0.25 after 16 ticks.
        if (Math.abs(delta) < 0.25f) {
            currentYaw = targetYaw;
        } else {
            currentYaw += delta * TURN_EASE;
        }
        mc.f_91074_.m_146922_(currentYaw);
        mc.f_91074_.f_19859_ = currentYaw;
        mc.f_91074_.m_5616_(currentYaw);
        mc.f_91074_.m_5618_(currentYaw);
        mc.f_91074_.m_146926_(0f);
        mc.f_91074_.f_19860_ = 0f;

        // From 1, this drops to the 0.02 cutoff in about 25 ticks. After that, the overlays are
        // cancelled instead of tinted.
        hudAlpha = Math.max(0f, hudAlpha - 0.04f);

        // Keep the flashlight in-hand: select the first hotbar slot (0-8)
        // holding a FlashlightItem.
        Inventory inv = mc.f_91074_.m_150109_();
        // The first matching slot wins. With no flashlight in slots 0-8, the selection is left
        // unchanged.
        for (int i = 0; i < 9; i++) {
            if (inv.m_8020_(i).m_41720_() instanceof FlashlightItem) {
                inv.f_35977_ = i;
                break;
            }
        }
    }

    // ── Input lockdown ────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!active) return;
        // Movement is zeroed on every input update while active, whatever the stage.
        event.getInput().f_108566_ = 0f;
        event.getInput().f_108567_ = 0f;
        event.getInput().f_108572_ = false;
        event.getInput().f_108573_ = false;
    }

    // Mouse buttons are cancelled via the interaction event (clicks)

    @SubscribeEvent
    public static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        if (!active) return;
        if (!event.isAttack() && !event.isUseItem()) return;
        // Attack/use clicks are always consumed; while input is enabled and a
        // flashlight is held they confirm the current facing direction.
        event.setCanceled(true);
        if (spectator) return;
        if (!inputEnabled || finished) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // A flashlight in either hand is enough to confirm.
        boolean hasFlashlight = mc.f_91074_.m_21205_().m_41720_() instanceof FlashlightItem
                || mc.f_91074_.m_21206_().m_41720_() instanceof FlashlightItem;
        if (!hasFlashlight) return;
        // facingIndex is never wrapped and can go negative, and Java's % keeps the sign of the
        // dividend, so this folds it into 0..3. For example, -1 gives ((-1 % 4) + 4) % 4 = 3
        // (left), and 5 gives 1 (right).
        int faceIdx = ((facingIndex % 4) + 4) % 4;
        idleTicks = 0;
        hintActive = false;
        FredbearMod.PACKET_HANDLER.sendToServer(new PlayInputPacket(faceIdx));
    }

    // ── HUD fade ──────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onRenderOverlayPre(RenderGuiOverlayEvent.Pre event) {
        if (!active) return;
        if (hudAlpha <= 0.02f) {
            event.setCanceled(true);
            return;
        }
        // The tint set here stays on the shared shader color. The Post handler resets it to opaque
        // white so later rendering is not faded.
        RenderSystem.setShaderColor(1f, 1f, 1f, hudAlpha);
    }

    @SubscribeEvent
    public static void onRenderOverlayPost(RenderGuiOverlayEvent.Post event) {
        if (!active) return;
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    // ── HUD ───────────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics graphics = event.getGuiGraphics();
        int w = graphics.m_280182_();
        int h = graphics.m_280206_();

        // The whole HUD jolts sideways while shaking; the swing shrinks as shakeTicks runs out.
        float shake = shakeTicks > 0 ? (float) Math.sin(shakeTicks * 2.1) * shakeTicks * 0.4f : 0f;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(shake, 0f, 0f);

        // The title fades in and out in the middle of the screen, at twice the text size.
        if (showTitle && titleAlpha > 0.01f) {
            int alpha = Math.max(4, (int) (titleAlpha * 255)) << 24;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(w / 2f, h / 2f - 30f, 0f);
            graphics.m_280168_().m_85841_(2f, 2f, 1f);
            graphics.m_280653_(mc.f_91062_, Component.m_237115_("fazbearswrath.play.title"), 0, 0, 0x00FFFFFF | alpha);
            graphics.m_280168_().m_85849_();
        }

        // Spectators only watch: no stage, attempts, timer or direction.
        if (gameStarted && !spectator) {
            // Stage number, top centre, with the attempts under it: a lost icon per mistake, then
            // an intact one for each mistake still allowed.
            graphics.m_280653_(mc.f_91062_, Component.m_237110_("fazbearswrath.play.stage", stage), w / 2, 8, 0xFFFFFFFF);
            int attempts = Math.max(1, FredbearModConfig.PLAY_MAX_MISTAKES.get());
            int icon = 12, gap = 3;
            int rowX = w / 2 - (attempts * (icon + gap) - gap) / 2;
            RenderSystem.enableBlend();
            for (int i = 0; i < attempts; i++) {
                ResourceLocation tex = i < mistakes ? ICON_LOST : ICON_OK;
                graphics.m_280163_(tex, rowX + i * (icon + gap), 20, 0f, 0f, icon, icon, icon, icon);
            }
            RenderSystem.disableBlend();

            // The timer bar drains from full width toward the left and turns red in its last third.
            if (barActive && !finished) {
                int bw = 120, bh = 4;
                int bx = w / 2 - bw / 2, by = h - 40;
                float frac = Mth.m_14036_(barTicks / (float) barMax, 0f, 1f);
                graphics.m_280509_(bx - 1, by - 1, bx + bw + 1, by + bh + 1, 0xAA000000);
                graphics.m_280509_(bx, by, bx + (int) (bw * frac), by + bh, frac < 0.33f ? 0xFFE03030 : 0xFFF0F0F0);
            }

            // While the player may answer, the direction being faced is named under the crosshair.
            if (inputEnabled && !finished) {
                int faceIdx = ((facingIndex % 4) + 4) % 4;
                graphics.m_280653_(mc.f_91062_, Component.m_237115_(DIR_KEYS[faceIdx]), w / 2, h / 2 + 12, 0xFFFFFFFF);
            }

            if (finished) {
                graphics.m_280653_(mc.f_91062_, Component.m_237115_(won ? "fazbearswrath.play.win" : "fazbearswrath.play.lose"),
                        w / 2, h / 2 - 30, won ? 0xFFFFD060 : 0xFFE03030);
            }
        }

        // The arrows hint, shown once when the player sits idle in an input window.
        if (hintAlpha > 0.01f) {
            int aw = 64, ah = 32;
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, hintAlpha);
            graphics.m_280163_(ICON_ARROWS, w / 2 - aw / 2, h / 2 + 26, 0f, 0f, aw, ah, aw, ah);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        }
        graphics.m_280168_().m_85849_();

        // The red flash after a wrong answer covers everything and does not shake.
        if (redFlashAlpha > 0f) {
            RenderSystem.enableBlend();
            graphics.m_280509_(0, 0, w, h, (((int) (Math.min(1f, redFlashAlpha) * 170)) << 24) | 0xAA0000);
            RenderSystem.disableBlend();
        }
    }
}
