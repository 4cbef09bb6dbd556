// Stand-in for Minecraft 1.20.1 (stubs/): the en_us translations of every assets/*/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraft.server.packs.resources.SimpleJson;

/**
 * Only en_us is read, once on the first lookup, from every assets folder on the classpath, not
 * through resource packs and the chosen language as in the game; a missing key gives null.
 */
class Language {
    private static Map<String, String> table;

    static synchronized String get(String key) {
        if (table == null) {
            table = new HashMap<>();
            // Each classpath root holding an assets folder: a directory, or a jar.
            try {
                for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                    if (url.getProtocol().equals("jar"))
                        load(new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()));
                    else
                        load(new File(url.toURI()).getParentFile());
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return table.get(key);
    }

    private static void load(File root) {
        try {
            if (root.isDirectory()) {
                File[] namespaces = new File(root, "assets").listFiles();
                for (File ns : namespaces == null ? new File[0] : namespaces) {
                    File lang = new File(ns, "lang/en_us.json");
                    if (lang.isFile())
                        parse(Files.readString(lang.toPath()));
                }
            } else if (root.getName().endsWith(".jar") && root.isFile()) {
                try (JarFile jar = new JarFile(root)) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        JarEntry je = e.nextElement();
                        if (je.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                            try (InputStream in = jar.getInputStream(je)) {
                                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a flat JSON object of strings: { "key": "value", ... }. */
    private static void parse(String json) {
        SimpleJson.object(SimpleJson.parse(json), "a lang file").forEach((key, value) -> table.put(key, (String) value));
    }
}
