// Stand-in for Minecraft 1.20.1 (stubs/): the vanilla blocks the mod and the flat terrain use, by id.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    private Blocks() {}

    private static final Map<ResourceLocation, Block> BY_ID = new HashMap<>();

    public static final Block f_50016_ = add(new Block("air", 0f, 0, false));            // AIR
    public static final Block f_50069_ = add(new Block("stone", 1.5f, 0, true));         // STONE
    public static final Block f_50752_ = add(new Block("bedrock", -1f, 0, true));        // BEDROCK
    public static final Block f_50493_ = add(new Block("dirt", 0.5f, 0, true));          // DIRT
    public static final Block f_50440_ = add(new Block("grass_block", 0.6f, 0, true));   // GRASS_BLOCK
    public static final Block f_50375_ = add(new Block("barrier", -1f, 0, true));        // BARRIER
    public static final Block f_152480_ = add(new LightBlock());                         // LIGHT
    public static final Block f_50141_ = add(new Block("glowstone", 0.3f, 15, true));    // GLOWSTONE
    public static final Block f_50000_ = add(new Block("spruce_log", 2f, 0, true));      // SPRUCE_LOG
    public static final Block f_50051_ = add(new Block("spruce_leaves", 0.2f, 0, true)); // SPRUCE_LEAVES
    public static final Block f_50004_ = add(new Block("dark_oak_log", 2f, 0, true));    // DARK_OAK_LOG
    public static final Block f_50268_ = add(new Block("emerald_block", 5f, 0, true));   // EMERALD_BLOCK
    public static final Block f_50087_ = add(new BaseEntityBlock("chest", 2.5f, 0, true));   // CHEST
    public static final Block f_50683_ = add(new BaseEntityBlock("campfire", 2f, 15, false)); // CAMPFIRE (lit)

    private static Block add(Block b) {
        BY_ID.put(b.id, b);
        return b;
    }

    /**
     * The block with this id (as named in a dimension json). Other vanilla ids count as present and
     * become a plain solid block; ids of other namespaces give null.
     */
    public static Block byId(ResourceLocation id) {
        Block b = BY_ID.get(id);
        if (b == null && id.m_135827_().equals("minecraft")) b = add(new Block(id.toString(), 1.5f, 0, true));
        return b;
    }
}
