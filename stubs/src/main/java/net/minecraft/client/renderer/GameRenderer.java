// Stand-in for Minecraft 1.20.1 (stubs/): the camera angles, the (undrawn) level stages and the post effect.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import java.io.IOException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

public class GameRenderer {
    private final Minecraft mc;
    private PostChain postEffect;
    /** The camera angles of the last frame, after ViewportEvent.ComputeCameraAngles. */
    public float cameraYaw, cameraPitch, cameraRoll;

    public GameRenderer(Minecraft mc) { this.mc = mc; }

    /** loadEffect: a chain that fails to load is logged and left off, as in the game. */
    public void m_109128_(ResourceLocation id) {
        m_109086_();
        try {
            postEffect = new PostChain(mc.m_91097_(), mc.m_91098_(), mc.m_91385_(), id);
            postEffect.m_110025_(mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
            System.out.println("[shader] post effect " + id);
        } catch (IOException | RuntimeException e) {
            System.out.println("[shader] failed to load " + id + ": " + e.getMessage());
            postEffect = null;
        }
    }

    /** shutdownEffect */
    public void m_109086_() {
        if (postEffect == null) return;
        postEffect.close();
        System.out.println("[shader] post effect off");
        postEffect = null;
    }

    /** One frame of the world: camera angles, the level stage events, the post effect (nothing is drawn). */
    public void renderLevel(LocalPlayer player, float partialTick) {
        float aspect = (float) mc.m_91268_().m_85445_() / mc.m_91268_().m_85446_();
        RenderSystem.setProjectionMatrix(new Matrix4f().perspective((float) Math.toRadians(70), aspect, 0.05f, 1024f));
        ViewportEvent.ComputeCameraAngles angles =
                new ViewportEvent.ComputeCameraAngles(partialTick, player.m_146908_(), player.m_146909_(), 0f);
        MinecraftForge.EVENT_BUS.post(angles);
        cameraYaw = angles.getYaw();
        cameraPitch = angles.getPitch();
        cameraRoll = angles.getRoll();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, partialTick));
        if (postEffect != null) postEffect.m_110023_(partialTick);
    }
}
