// Stand-in for Minecraft 1.20.1 (stubs/): anything that stands for an item (items implement it).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
