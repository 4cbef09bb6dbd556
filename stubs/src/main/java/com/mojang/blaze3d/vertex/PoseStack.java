// Stand-in for Minecraft 1.20.1 (stubs/): a stack of JOML pose matrices (translate / scale / rotate).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Matrix4f()); }

    /** pushPose */
    public void m_85836_() { stack.push(new Matrix4f(stack.peek())); }

    /** popPose */
    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack popped more than pushed");
        stack.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) { stack.peek().translate(x, y, z); }

    /** scale */
    public void m_85841_(float x, float y, float z) { stack.peek().scale(x, y, z); }

    /** mulPose */
    public void m_252781_(Quaternionf q) { stack.peek().rotate(q); }

    /** The current pose matrix. */
    public Matrix4f pose() { return stack.peek(); }
}
