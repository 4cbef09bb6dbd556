// Stand-in for Minecraft 1.20.1 (stubs/): a shader program loaded from assets/<ns>/shaders/program/<name>.json, holding its uniforms.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJson;

/**
 * Reads a program json, checks that its vertex and fragment files exist and keeps its uniforms by
 * name; unlike the game, no shader is compiled or linked, host ids skip every check, and close
 * only forgets the uniforms.
 */
public class EffectInstance implements AutoCloseable {
    private final String name;
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();

    /** Reads the program json and checks its vertex and fragment shader files exist (host ones count as present). */
    public EffectInstance(ResourceManager rm, String name) throws IOException {
        this.name = name;
        ResourceLocation id = new ResourceLocation(name);
        if (ResourceManager.isHost(id)) return;
        Map<String, Object> json = SimpleJson.object(rm.readJson(program(id, ".json")), name);
        for (String[] stage : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
            Object file = json.get(stage[0]);
            if (!(file instanceof String s)) throw new IOException("Program " + name + " names no " + stage[0] + " shader");
            if (!rm.exists(program(new ResourceLocation(s), stage[1])))
                throw new FileNotFoundException("Shader " + program(new ResourceLocation(s), stage[1]) + " of program " + name);
        }
        if (json.get("uniforms") instanceof List<?> list)
            for (Object u : list) {
                Map<String, Object> def = SimpleJson.object(u, "uniform of " + name);
                AbstractUniform uniform = new AbstractUniform((String) def.get("name"));
                if (def.get("values") instanceof List<?> v && v.size() >= 4)
                    uniform.m_5805_(f(v.get(0)), f(v.get(1)), f(v.get(2)), f(v.get(3)));
                uniforms.put(uniform.getName(), uniform);
            }
    }

    private static ResourceLocation program(ResourceLocation id, String ext) {
        return new ResourceLocation(id.m_135827_(), "shaders/program/" + id.m_135815_() + ext);
    }

    private static float f(Object o) { return ((Number) o).floatValue(); }

    /** safeGetUniform: the named uniform, or a detached one when the program has none of that name. */
    public AbstractUniform m_108960_(String uniformName) {
        AbstractUniform u = uniforms.get(uniformName);
        return u != null ? u : new AbstractUniform(uniformName);
    }

    @Override public void close() { uniforms.clear(); }
}
