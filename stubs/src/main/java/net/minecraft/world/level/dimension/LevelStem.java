// Stand-in for Minecraft 1.20.1 (stubs/): one data/<ns>/dimension/<name>.json read from the classpath:
// its dimension type (min_y, height, fixed_time, has_skylight) and its flat generator's layers.
package net.minecraft.world.level.dimension;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJson;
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
        Map<?, ?> dim = (Map<?, ?>) SimpleJson.parse(dimensionJson);
        ResourceLocation type = new ResourceLocation((String) dim.get("type"));
        Map<?, ?> dt = Map.of();
        String typePath = "data/" + type.m_135827_() + "/dimension_type/" + type.m_135815_() + ".json";
        try (InputStream in = LevelStem.class.getClassLoader().getResourceAsStream(typePath)) {
            // A vanilla type absent from the classpath gets the overworld defaults below (min_y
            // -64, height 384), though Minecraft's the_nether, for one, differs.
            if (in != null) dt = (Map<?, ?>) SimpleJson.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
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
            // Any generator that is not flat gets the stub's flat overworld layers instead of
            // Minecraft's generated terrain.
            layers = Level.overworldLayers(minY);
        }
    }
}
