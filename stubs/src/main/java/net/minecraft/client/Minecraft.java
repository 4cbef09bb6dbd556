// Stand-in for Minecraft 1.20.1 (stubs/): the client: local player, client level, options, sounds, and one client tick with its GUI image.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer(this);
    /** screen: the open screen, null while playing (the console opens none) */
    public Screen f_91080_;

    private final Window window = new Window();
    private final RenderTarget mainTarget = new RenderTarget(Window.GUI_WIDTH, Window.GUI_HEIGHT);
    private final ResourceManager resources = new ResourceManager();
    private final TextureManager textures = new TextureManager(resources);
    private final SoundManager sounds = new SoundManager(resources);
    private Set<Integer> heldKeys = new HashSet<>(), nextKeys = new HashSet<>();
    private ServerPlayer serverPlayer;
    private float sentYaw, sentPitch;
    private BufferedImage frame = blankFrame();

    /** The client (the newest one is getInstance()); its resources are loaded (the reload listeners run) at once. */
    public Minecraft() {
        instance = this;
        reloadResources();
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** isPaused: the stand-in never pauses. */
    public boolean m_91104_() { return false; }

    /** getSoundManager */
    public SoundManager m_91106_() { return sounds; }

    /** getWindow */
    public Window m_91268_() { return window; }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return mainTarget; }

    /** getTextureManager */
    public TextureManager m_91097_() { return textures; }

    /** getResourceManager */
    public ResourceManager m_91098_() { return resources; }

    /** Runs every RegisterClientReloadListenersEvent listener, as a resource reload does. */
    public void reloadResources() {
        for (ResourceManagerReloadListener l : List.copyOf(RegisterClientReloadListenersEvent.LISTENERS)) l.m_6213_(resources);
    }

    // ---- console input ----

    /** Holds the GLFW key during the next tick (InputConstants.isKeyDown and the key mappings see it). */
    public void pressKey(int glfwKey) { nextKeys.add(glfwKey); }

    public boolean isKeyHeld(int glfwKey) { return heldKeys.contains(glfwKey); }

    /** Turns the client player's view (sent to the server at the end of the next tick). */
    public void look(float yaw, float pitch) {
        if (f_91074_ == null) return;
        f_91074_.m_146922_(yaw);
        f_91074_.m_146926_(pitch);
        f_91074_.m_5616_(yaw);
        syncToServer();
    }

    /** Selects a hotbar slot (the inventory is shared with the server player). */
    public void select(int slot) {
        if (f_91074_ != null) f_91074_.m_150109_().f_35977_ = Math.floorMod(slot, 9);
    }

    /** Right click: InteractionKeyMappingTriggered for the use key; true = canceled (the item must not be used). */
    public boolean useItem() { return interact(f_91066_.keyUse); }

    /** Left click: InteractionKeyMappingTriggered for the attack key; true = canceled. */
    public boolean attack() { return interact(f_91066_.keyAttack); }

    private boolean interact(KeyMapping key) {
        if (f_91074_ == null) return true;
        return MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(key, InteractionHand.MAIN_HAND));
    }

    /** Mouse wheel: MouseScrollingEvent; unless canceled it moves the selected hotbar slot. True = canceled. */
    public boolean scroll(double delta) {
        if (f_91074_ == null) return true;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta))) return true;
        select(f_91074_.m_150109_().f_35977_ - (int) Math.signum(delta));
        return false;
    }

    /** Saves the last tick's GUI image as PNG. */
    public void screenshot(File file) {
        try {
            ImageIO.write(frame, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last tick's GUI image. */
    public BufferedImage getFrame() { return frame; }

    // ---- the client tick ----

    /** One client tick: input, the client events, the entity renderers, one frame of GUI, the sounds. */
    public void tick() {
        syncFromServer();
        heldKeys = nextKeys;
        nextKeys = new HashSet<>();
        for (KeyMapping k : f_91066_.f_92059_) k.m_7249_(heldKeys.contains(k.getKey()));
        if (f_91074_ != null) {
            f_91074_.f_19859_ = f_91074_.m_146908_();
            f_91074_.f_19860_ = f_91074_.m_146909_();
            f_91074_.f_19797_++;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            f_91074_.f_108618_ = movementInput();
            MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, f_91074_.f_108618_));
            f_91074_.m_6858_(f_91066_.keySprint.m_90857_() && f_91074_.f_108618_.f_108567_ > 0);
            for (Entity e : new ArrayList<>(f_91073_.entities))
                if (!e.m_213877_()) EntityRenderers.render(e, 0f);
            f_91063_.renderLevel(f_91074_, 0f);
        }
        renderGui();
        sounds.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        syncToServer();
    }

    private Input movementInput() {
        Input in = new Input();
        in.f_108568_ = f_91066_.keyUp.m_90857_();
        in.f_108569_ = f_91066_.keyDown.m_90857_();
        in.f_108570_ = f_91066_.keyLeft.m_90857_();
        in.f_108571_ = f_91066_.keyRight.m_90857_();
        in.f_108567_ = (in.f_108568_ ? 1 : 0) - (in.f_108569_ ? 1 : 0);
        in.f_108566_ = (in.f_108570_ ? 1 : 0) - (in.f_108571_ ? 1 : 0);
        in.f_108572_ = f_91066_.keyJump.m_90857_();
        in.f_108573_ = f_91066_.keyShift.m_90857_();
        return in;
    }

    /** The GUI frame: the vanilla overlays (each between RenderGuiOverlayEvent.Pre/Post), then RenderGuiEvent.Post. */
    private void renderGui() {
        BufferedImage img = blankFrame();
        GuiGraphics g = new GuiGraphics(img);
        if (f_91074_ != null && !f_91066_.f_92062_) {
            for (int overlay = 0; overlay < 2; overlay++) {
                if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(g))) continue;
                if (overlay == 0) drawCrosshair(g);
                else drawHotbar(g);
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g));
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        }
        g.close();
        frame = img;
    }

    private static void drawCrosshair(GuiGraphics g) {
        int cx = Window.GUI_WIDTH / 2, cy = Window.GUI_HEIGHT / 2;
        g.m_280509_(cx - 4, cy, cx + 5, cy + 1, 0xFFFFFFFF);
        g.m_280509_(cx, cy - 4, cx + 1, cy + 5, 0xFFFFFFFF);
    }

    /** The hotbar (selected slot outlined) with the health above it, one square per heart. */
    private void drawHotbar(GuiGraphics g) {
        int x0 = Window.GUI_WIDTH / 2 - 91, y0 = Window.GUI_HEIGHT - 22;
        g.m_280509_(x0, y0, x0 + 182, y0 + 22, 0xA0000000);
        int sel = x0 + 20 * f_91074_.m_150109_().f_35977_;
        g.m_280509_(sel, y0, sel + 22, y0 + 22, 0xFFFFFFFF);
        g.m_280509_(sel + 2, y0 + 2, sel + 20, y0 + 20, 0xFF404040);
        for (int i = 0; i < Math.ceil(f_91074_.m_21223_() / 2f); i++)
            g.m_280509_(x0 + i * 8, y0 - 9, x0 + i * 8 + 7, y0 - 2, 0xFFD02020);
    }

    private static BufferedImage blankFrame() {
        BufferedImage img = new BufferedImage(Window.GUI_WIDTH, Window.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x2B2B2B)); // the (undrawn) world: dark grey
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        return img;
    }

    // ---- keeping the client player in step with the server player ----

    /** Attaches the client to a server player (the Console calls it after login; tick() also finds one itself). */
    public void join(ServerPlayer sp) {
        serverPlayer = sp;
        f_91073_ = new ClientLevel(sp.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, sp);
        f_91074_.m_7678_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), sp.m_146908_(), sp.m_146909_());
        sentYaw = sp.m_146908_();
        sentPitch = sp.m_146909_();
        f_91074_.m_21153_(sp.m_21223_());
    }

    /** Detaches the client (the player logged out): ClientPlayerNetworkEvent.LoggingOut, then no player, no level. */
    public void leave() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        serverPlayer = null;
        f_91074_ = null;
        f_91073_ = null;
    }

    /** Position, health, motion and level from the server; a rotation the server changed (teleport) too. */
    private void syncFromServer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sp = null;
        if (server != null && serverPlayer != null) sp = server.m_6846_().m_11259_(serverPlayer.m_20148_());
        else if (server != null && !server.m_6846_().m_11314_().isEmpty()) sp = server.m_6846_().m_11314_().get(0);
        if (sp == null) {
            if (serverPlayer != null) leave();
            return;
        }
        if (sp != serverPlayer || f_91073_.getServerLevel() != sp.m_284548_()) {
            join(sp); // new player object (respawn) or another dimension: a new client player and level, as in the game
            return;
        }
        f_91074_.m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
        f_91074_.m_20256_(sp.m_20184_());
        f_91074_.m_21153_(sp.m_21223_());
        if (sp.m_146908_() != sentYaw || sp.m_146909_() != sentPitch) {
            f_91074_.m_146922_(sp.m_146908_());
            f_91074_.m_146926_(sp.m_146909_());
            sentYaw = sp.m_146908_();
            sentPitch = sp.m_146909_();
        }
    }

    /** The client's rotation goes to the server player. */
    private void syncToServer() {
        if (f_91074_ == null || serverPlayer == null) return;
        sentYaw = f_91074_.m_146908_();
        sentPitch = f_91074_.m_146909_();
        serverPlayer.m_146922_(sentYaw);
        serverPlayer.m_146926_(sentPitch);
        serverPlayer.m_5616_(sentYaw);
    }
}
