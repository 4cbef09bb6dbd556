// Stand-in for Minecraft 1.20.1 (stubs/): the client resource manager, reading assets/<ns>/<path> from the classpath.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** The `minecraft` namespace is the host's own: its resources count as present (and read as nothing). */
    public static boolean isHost(ResourceLocation rl) {
        return rl.m_135827_().equals("minecraft");
    }

    /** Opens assets/<ns>/<path>; a missing file throws FileNotFoundException, as in the game. */
    public InputStream open(ResourceLocation rl) throws IOException {
        String path = "assets/" + rl.m_135827_() + "/" + rl.m_135815_();
        InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(rl + " (" + path + ")");
        return in;
    }

    public boolean exists(ResourceLocation rl) {
        if (isHost(rl)) return true;
        return ResourceManager.class.getClassLoader().getResource("assets/" + rl.m_135827_() + "/" + rl.m_135815_()) != null;
    }

    public String readString(ResourceLocation rl) throws IOException {
        try (InputStream in = open(rl)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Reads and parses a JSON file; a malformed one throws IOException. */
    public Object readJson(ResourceLocation rl) throws IOException {
        String text = readString(rl);
        try {
            return SimpleJson.parse(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(rl + ": " + e.getMessage(), e);
        }
    }
}
