// Stand-in for Minecraft 1.20.1 (stubs/): loads PNG textures from the classpath (missing one = error).
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
    private final ResourceManager resources;
    private final Map<ResourceLocation, BufferedImage> loaded = new HashMap<>();

    public TextureManager(ResourceManager resources) { this.resources = resources; }

    /** The texture's image; null for the host's own (`minecraft`) textures, which draw nothing here. */
    public BufferedImage get(ResourceLocation rl) {
        if (ResourceManager.isHost(rl)) return null;
        BufferedImage img = loaded.get(rl);
        if (img != null) return img;
        try (InputStream in = resources.open(rl)) {
            img = ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Missing texture " + rl, e);
        }
        if (img == null) throw new IllegalStateException("Not a PNG texture: " + rl);
        loaded.put(rl, img);
        return img;
    }
}
