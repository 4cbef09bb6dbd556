// Stand-in for Minecraft 1.20.1 (stubs/): a particle type without options (its own options).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType implements ParticleOptions {
    SimpleParticleType(String id) { super(id); }

    @Override public String m_5942_() { return id; }
}
