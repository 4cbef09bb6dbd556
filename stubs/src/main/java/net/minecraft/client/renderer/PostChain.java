// Stand-in for Minecraft 1.20.1 (stubs/): a post-processing chain loaded from its JSON (passes, targets); draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJson;

public class PostChain implements AutoCloseable {
    private final ResourceLocation id;
    private final List<PostPass> passes = new ArrayList<>();
    private final Map<String, RenderTarget> targets = new HashMap<>();

    /** Loads the chain json at the location (e.g. shaders/post/x.json); a missing or broken file throws IOException. */
    public PostChain(TextureManager textures, ResourceManager rm, RenderTarget screen, ResourceLocation id) throws IOException {
        this.id = id;
        targets.put("minecraft:main", screen);
        if (ResourceManager.isHost(id)) return;
        Map<String, Object> json = SimpleJson.object(rm.readJson(id), id.toString());
        if (json.get("targets") instanceof List<?> list)
            for (Object t : list) {
                String name = t instanceof String s ? s : (String) SimpleJson.object(t, "target").get("name");
                targets.put(name, new RenderTarget(screen.f_83915_, screen.f_83916_));
            }
        if (!(json.get("passes") instanceof List<?> list)) throw new IOException(id + " has no passes");
        for (Object p : list) {
            Map<String, Object> pass = SimpleJson.object(p, "pass of " + id);
            passes.add(new PostPass(rm, (String) pass.get("name"), target(pass, "intarget"), target(pass, "outtarget")));
        }
    }

    private RenderTarget target(Map<String, Object> pass, String key) throws IOException {
        RenderTarget t = targets.get(String.valueOf(pass.get(key)));
        if (t == null) throw new IOException(id + ": " + key + " '" + pass.get(key) + "' does not exist");
        return t;
    }

    /** resize: the chain's own targets follow the screen size. */
    public void m_110025_(int width, int height) {
        for (Map.Entry<String, RenderTarget> e : targets.entrySet())
            if (!e.getKey().equals("minecraft:main")) e.getValue().resize(width, height);
    }

    /** process: the passes would run here; nothing is drawn in the stand-in. */
    public void m_110023_(float partialTick) {}

    @Override public void close() { passes.forEach(PostPass::close); }
}
