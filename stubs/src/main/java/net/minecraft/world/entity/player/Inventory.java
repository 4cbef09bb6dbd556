// Stand-in for Minecraft 1.20.1 (stubs/): a player's items: slots 0-35 (0-8 the hotbar), 36-39 armour, 40 the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int OFFHAND_SLOT = 40;
    private final ItemStack[] slots = new ItemStack[41];
    /** selected: the hotbar slot in the main hand */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    /** getContainerSize */
    public int m_6643_() { return slots.length; }

    /** getItem */
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.f_41583_; }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) { slots[slot] = stack; }

    /** getSelected */
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? slots[f_35977_] : ItemStack.f_41583_; }

    /** add: tops up stacks of the same item (without tags), then fills the first empty main slot; false if some is left. */
    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack s = slots[i];
            if (!s.m_41619_() && s.m_41720_() == stack.m_41720_() && !s.m_41782_() && !stack.m_41782_()) {
                int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                if (move > 0) { s.m_41769_(move); stack.m_41774_(move); }
            }
        }
        System.out.println("[inventory] " + f_35978_.m_7755_().getString() + " got " + stack);
        for (int i = 0; i < 36 && !stack.m_41619_(); i++)
            if (slots[i].m_41619_()) { slots[i] = stack; return true; }
        return stack.m_41619_();
    }

    /** add(slot, stack): into that slot when it is empty, or onto the same item (without tags) there; false if some is left. */
    public boolean m_36040_(int slot, ItemStack stack) {
        ItemStack s = slots[slot];
        if (!s.m_41619_() && (s.m_41720_() != stack.m_41720_() || s.m_41782_() || stack.m_41782_())) return false;
        System.out.println("[inventory] " + f_35978_.m_7755_().getString() + " got " + stack + " in slot " + slot);
        if (s.m_41619_()) {
            slots[slot] = stack;
            return true;
        }
        int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
        s.m_41769_(move);
        stack.m_41774_(move);
        return stack.m_41619_();
    }

    /** Index of this very stack, or -1. */
    public int indexOf(ItemStack stack) {
        for (int i = 0; i < slots.length; i++) if (slots[i] == stack) return i;
        return -1;
    }
}
