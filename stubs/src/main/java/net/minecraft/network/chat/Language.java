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
        int[] pos = { json.indexOf('{') + 1 };
        while (true) {
            skip(json, pos);
            if (pos[0] >= json.length() || json.charAt(pos[0]) == '}')
                return;
            String key = string(json, pos);
            skip(json, pos);
            pos[0]++; // ':'
            skip(json, pos);
            table.put(key, string(json, pos));
            skip(json, pos);
            if (json.charAt(pos[0]) == ',')
                pos[0]++;
        }
    }

    private static void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
            pos[0]++;
    }

    private static String string(String s, int[] pos) {
        if (s.charAt(pos[0]) != '"')
            throw new IllegalArgumentException("Bad lang file near: " + s.substring(pos[0], Math.min(s.length(), pos[0] + 20)));
        StringBuilder out = new StringBuilder();
        int i = pos[0] + 1;
        for (char c; (c = s.charAt(i)) != '"'; i++) {
            if (c != '\\') {
                out.append(c);
                continue;
            }
            c = s.charAt(++i);
            switch (c) {
                case 'n' -> out.append('\n');
                case 't' -> out.append('\t');
                case 'r' -> out.append('\r');
                case 'b' -> out.append('\b');
                case 'f' -> out.append('\f');
                case 'u' -> {
                    out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                }
                default -> out.append(c);
            }
        }
        pos[0] = i + 1;
        return out.toString();
    }
}
