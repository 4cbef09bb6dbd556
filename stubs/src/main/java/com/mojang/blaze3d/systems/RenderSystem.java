// Stand-in for Minecraft 1.20.1 (stubs/): the render state the GUI drawing reads (shader colour, blend, projection).
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static boolean blend;
    private static Matrix4f projection = new Matrix4f();

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() {}
    public static void depthMask(boolean mask) {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    /** The current shader colour (r, g, b, a), which multiplies every GUI draw. */
    public static float[] getShaderColor() { return shaderColor.clone(); }

    public static boolean isBlendEnabled() { return blend; }

    public static Matrix4f getProjectionMatrix() { return projection; }

    public static void setProjectionMatrix(Matrix4f m) { projection = m; }
}
