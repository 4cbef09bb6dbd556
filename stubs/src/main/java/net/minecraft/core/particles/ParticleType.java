// Stand-in for Minecraft 1.20.1 (stubs/): a particle type, known by its id.
package net.minecraft.core.particles;

public class ParticleType {
    final String id;

    ParticleType(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
