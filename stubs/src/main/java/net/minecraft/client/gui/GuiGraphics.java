// Stand-in for Minecraft 1.20.1 (stubs/): GUI drawing into an image with java.awt (fill, texture blit, text, pose).
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
    }

    /** guiWidth */
    public int m_280182_() { return image.getWidth(); }

    /** guiHeight */
    public int m_280206_() { return image.getHeight(); }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** setColor: the shader colour that multiplies what is drawn next. */
    public void m_280246_(float r, float gr, float b, float a) { RenderSystem.setShaderColor(r, gr, b, a); }

    /** fill(x1, y1, x2, y2, argb) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        applyPose();
        g.setColor(new Color(tint(color, false, RenderSystem.getShaderColor()), true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        m_280411_(tex, x, y, w, h, u, v, w, h, texW, texH);
    }

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) {
        BufferedImage src = Minecraft.m_91087_().m_91097_().get(tex);
        if (src == null || w == 0 || h == 0) return;
        int iw = src.getWidth(), ih = src.getHeight();
        double sx = u / texW * iw, sy = v / texH * ih, sw = (double) uW / texW * iw, sh = (double) vH / texH * ih;
        int pw = Math.max(1, (int) Math.round(Math.abs(sw))), ph = Math.max(1, (int) Math.round(Math.abs(sh)));
        boolean blend = RenderSystem.isBlendEnabled();
        float[] c = RenderSystem.getShaderColor();
        BufferedImage part = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < ph; py++)
            for (int px = 0; px < pw; px++) { // sampled with wrap-around, tinted by the shader colour
                int tx = Math.floorMod((int) Math.floor(sx + (px + 0.5) * sw / pw), iw);
                int ty = Math.floorMod((int) Math.floor(sy + (py + 0.5) * sh / ph), ih);
                part.setRGB(px, py, tint(src.getRGB(tx, ty), !blend, c));
            }
        applyPose();
        g.drawImage(part, x, y, w, h, null);
    }

    /** drawString(font, text, x, y, color, shadow): returns the x after the text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    /** drawCenteredString(font, Component, x, y, color) */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.m_92895_(s) / 2, y, color, true);
    }

    /** drawCenteredString(font, String, x, y, color) */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    private int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000; // the game draws near-zero alpha as opaque
        applyPose();
        float[] c = RenderSystem.getShaderColor();
        if (shadow) {
            int a = color & 0xFF000000;
            int rgb = ((color >> 16 & 0xFF) / 4) << 16 | ((color >> 8 & 0xFF) / 4) << 8 | (color & 0xFF) / 4;
            font.draw(g, text, x + 1, y + 1, tint(a | rgb, false, c));
        }
        font.draw(g, text, x, y, tint(color, false, c));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** Multiplies an ARGB colour by the shader colour; opaque drops the alpha (blending off). */
    private static int tint(int argb, boolean opaque, float[] c) {
        int a = opaque ? 255 : Math.round((argb >>> 24) * clamp(c[3]));
        int r = Math.round((argb >> 16 & 0xFF) * clamp(c[0]));
        int gr = Math.round((argb >> 8 & 0xFF) * clamp(c[1]));
        int b = Math.round((argb & 0xFF) * clamp(c[2]));
        return a << 24 | r << 16 | gr << 8 | b;
    }

    private static float clamp(float f) { return Math.max(0f, Math.min(1f, f)); }

    private void applyPose() {
        Matrix4f m = pose.pose();
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
    }

    /** Ends drawing into the image. */
    public void close() { g.dispose(); }
}
