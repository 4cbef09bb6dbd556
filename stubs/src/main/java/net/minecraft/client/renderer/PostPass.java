// Stand-in for Minecraft 1.20.1 (stubs/): one pass of a post chain: a program from an input to an output target.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;

    public PostPass(ResourceManager rm, String program, RenderTarget in, RenderTarget out) throws IOException {
        this.effect = new EffectInstance(rm, program);
    }

    /** getEffect */
    public EffectInstance m_110074_() { return effect; }

    @Override public void close() { effect.close(); }
}
