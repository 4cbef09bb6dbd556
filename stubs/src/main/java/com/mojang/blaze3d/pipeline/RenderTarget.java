// Stand-in for Minecraft 1.20.1 (stubs/): a frame buffer's size; nothing is drawn into it.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    /** width, height */
    public int f_83915_, f_83916_;

    public RenderTarget(int width, int height) {
        f_83915_ = width;
        f_83916_ = height;
    }

    public void resize(int width, int height) {
        f_83915_ = width;
        f_83916_ = height;
    }

    /** bindWrite: nothing to bind here. */
    public void m_83947_(boolean setViewport) {}
}
