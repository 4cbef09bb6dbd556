// Stand-in for Minecraft 1.20.1 (stubs/): the vanilla particle types the mod sends.
package net.minecraft.core.particles;

/**
 * Each type here is only an object holding its id string; Minecraft's ParticleTypes registers
 * every type in the particle type registry.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleType f_123794_ = new ParticleType("minecraft:block");              // BLOCK
    public static final SimpleParticleType f_123744_ = simple("flame");                            // FLAME
    public static final SimpleParticleType f_123747_ = simple("flash");                            // FLASH
    public static final SimpleParticleType f_123755_ = simple("large_smoke");                      // LARGE_SMOKE
    public static final SimpleParticleType f_123756_ = simple("lava");                             // LAVA
    public static final SimpleParticleType f_123759_ = simple("poof");                             // POOF
    public static final SimpleParticleType f_123765_ = simple("squid_ink");                        // SQUID_INK
    public static final SimpleParticleType f_123777_ = simple("campfire_cosy_smoke");              // CAMPFIRE_COSY_SMOKE
    public static final SimpleParticleType f_123796_ = simple("cloud");                            // CLOUD
    public static final SimpleParticleType f_123812_ = simple("explosion_emitter");                // EXPLOSION_EMITTER
    public static final SimpleParticleType f_123813_ = simple("explosion");                        // EXPLOSION

    private static SimpleParticleType simple(String name) { return new SimpleParticleType("minecraft:" + name); }
}
