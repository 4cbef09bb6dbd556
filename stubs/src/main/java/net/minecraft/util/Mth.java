// Stand-in for Minecraft 1.20.1 (stubs/): the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** wrapDegrees(float): into [-180, 180) */
    public static float m_14177_(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** wrapDegrees(double): into [-180, 180) */
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
