// Stand-in for Minecraft 1.20.1 (stubs/): one data/<ns>/dimension/<name>.json read from the classpath:
// its dimension type (min_y, height, fixed_time, has_skylight) and its flat generator's layers.
package net.minecraft.world.level.dimension;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelStem {
    public final int minY, height;
    public final Long fixedTime;
    public final boolean skyLight;
    public final BlockState[] layers;

    /** Reads the dimension json; throws IOException/IllegalArgumentException when it or its type is unusable. */
    public LevelStem(String dimensionJson) throws IOException {
        Map<?, ?> dim = (Map<?, ?>) parse(dimensionJson);
        ResourceLocation type = new ResourceLocation((String) dim.get("type"));
        Map<?, ?> dt = Map.of();
        String typePath = "data/" + type.m_135827_() + "/dimension_type/" + type.m_135815_() + ".json";
        try (InputStream in = LevelStem.class.getClassLoader().getResourceAsStream(typePath)) {
            if (in != null) dt = (Map<?, ?>) parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            else if (!type.m_135827_().equals("minecraft")) throw new IOException("missing dimension type " + typePath);
        }
        minY = dt.get("min_y") instanceof Double d ? d.intValue() : -64;
        height = dt.get("height") instanceof Double d ? d.intValue() : 384;
        fixedTime = dt.get("fixed_time") instanceof Double d ? (Long) d.longValue() : null;
        skyLight = !(dt.get("has_skylight") instanceof Boolean b) || b;
        Map<?, ?> gen = dim.get("generator") instanceof Map<?, ?> m ? m : Map.of();
        if ("minecraft:flat".equals(gen.get("type"))) {
            List<BlockState> l = new ArrayList<>();
            Map<?, ?> settings = gen.get("settings") instanceof Map<?, ?> m ? m : Map.of();
            for (Object o : settings.get("layers") instanceof List<?> ls ? ls : List.of()) {
                Map<?, ?> layer = (Map<?, ?>) o;
                Block b = Blocks.byId(new ResourceLocation((String) layer.get("block")));
                if (b == null) throw new IllegalArgumentException("unknown block " + layer.get("block"));
                for (int i = 0; i < ((Double) layer.get("height")).intValue(); i++) l.add(b.m_49966_());
            }
            layers = l.toArray(new BlockState[0]);
        } else {
            layers = Level.overworldLayers(minY);
        }
    }

    // ---- a small JSON reader: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Double ----

    static Object parse(String s) { return value(s, new int[]{0}); }

    private static Object value(String s, int[] i) {
        skip(s, i);
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            boolean obj = c == '{';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            i[0]++;
            skip(s, i);
            if (s.charAt(i[0]) == (obj ? '}' : ']')) { i[0]++; return obj ? m : l; }
            do {
                if (obj) {
                    String k = (String) value(s, i);
                    skip(s, i);
                    if (s.charAt(i[0]++) != ':') throw new IllegalArgumentException("expected ':' at " + i[0]);
                    m.put(k, value(s, i));
                } else l.add(value(s, i));
                skip(s, i);
            } while (s.charAt(i[0]++) == ',');
            return obj ? m : l;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (i[0]++; s.charAt(i[0]) != '"'; i[0]++) {
                char ch = s.charAt(i[0]);
                if (ch == '\\') {
                    ch = s.charAt(++i[0]);
                    if (ch == 'u') { ch = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16); i[0] += 4; }
                    else if (ch == 'n') ch = '\n';
                    else if (ch == 't') ch = '\t';
                }
                sb.append(ch);
            }
            i[0]++;
            return sb.toString();
        }
        int start = i[0];
        while (i[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(i[0])) < 0) i[0]++;
        String w = s.substring(start, i[0]);
        return switch (w) {
            case "true" -> Boolean.TRUE;
            case "false" -> Boolean.FALSE;
            case "null" -> null;
            default -> Double.parseDouble(w);
        };
    }

    private static void skip(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
    }
}
