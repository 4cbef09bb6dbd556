// Stand-in for Minecraft 1.20.1 (stubs/): what sendParticles is given (a particle type and its options).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** writeToString: the particle id (plus options) as printed on the console. */
    String m_5942_();
}
