// Stand-in for Minecraft 1.20.1 (stubs/): a shader uniform that stores the values set on it.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    private final String name;
    private final float[] values = new float[4];

    public AbstractUniform(String name) { this.name = name; }

    /** set(x, y, z, w) */
    public void m_5805_(float x, float y, float z, float w) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
        values[3] = w;
    }

    public float[] getValues() { return values.clone(); }

    public String getName() { return name; }
}
