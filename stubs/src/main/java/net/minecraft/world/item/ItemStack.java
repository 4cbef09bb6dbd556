// Stand-in for Minecraft 1.20.1 (stubs/): a stack of items with a count and an optional tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    private static final Item AIR = new Item(new Item.Properties());
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(AIR, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? AIR : item.m_5456_();
        this.count = count;
    }

    /** getItem (air when empty) */
    public Item m_41720_() { return m_41619_() ? AIR : item; }
    /** isEmpty */
    public boolean m_41619_() { return item == AIR || count <= 0; }
    /** getCount / grow / shrink */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    /** getMaxStackSize */
    public int m_41741_() { return item.m_41459_(); }
    /** hasTag / getTag / getOrCreateTag */
    public boolean m_41782_() { return tag != null; }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }

    /** getHoverName: the item's translated name */
    public Component m_41786_() { return Component.m_237115_(m_41720_().m_5524_()); }

    /** getTooltipLines: the name, then the lines the item adds (appendHoverText). */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>(List.of(m_41786_()));
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
