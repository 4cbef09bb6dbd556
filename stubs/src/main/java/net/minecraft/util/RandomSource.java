// Stand-in for Minecraft 1.20.1 (stubs/): a random source backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(): seeded from the clock */
    static RandomSource m_216327_() { return new JavaRandom(new Random()); }

    /** nextFloat in [0, 1) */
    float m_188501_();

    /** nextDouble in [0, 1) */
    double m_188500_();

    /** nextInt(bound) in [0, bound) */
    int m_188503_(int bound);

    /** nextBoolean */
    boolean m_188499_();

    record JavaRandom(Random r) implements RandomSource {
        public float m_188501_() { return r.nextFloat(); }
        public double m_188500_() { return r.nextDouble(); }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public boolean m_188499_() { return r.nextBoolean(); }
    }
}
