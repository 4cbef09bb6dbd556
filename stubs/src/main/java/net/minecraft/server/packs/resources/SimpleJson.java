// Stand-in for Minecraft 1.20.1 (stubs/): the client's resource files read as JSON through Gson, as in the game.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import java.util.Map;

/** Parses JSON into Map (objects), List (arrays), String, Double, Boolean or null. */
public final class SimpleJson {
    private static final Gson GSON = new Gson();

    private SimpleJson() {}

    public static Object parse(String text) {
        try {
            return GSON.fromJson(text, Object.class);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException("Malformed JSON: " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> object(Object v, String what) {
        if (!(v instanceof Map)) throw new IllegalArgumentException("Expected a JSON object for " + what);
        return (Map<String, Object>) v;
    }
}
