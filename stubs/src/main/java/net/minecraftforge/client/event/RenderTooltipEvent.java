// Stand-in for Forge 47 (stubs/): tooltip events; Color lets handlers pick the tooltip's border colours.
package net.minecraftforge.client.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack stack;

    protected RenderTooltipEvent(ItemStack stack) { this.stack = stack; }

    public ItemStack getItemStack() { return stack; }

    public static class Color extends RenderTooltipEvent {
        private int borderStart, borderEnd;

        /** The default tooltip border colours (purple fading to dark purple). */
        public Color(ItemStack stack) {
            super(stack);
            borderStart = 0x505000FF;
            borderEnd = 0x5028007F;
        }

        public int getBorderStart() { return borderStart; }
        public void setBorderStart(int c) { borderStart = c; }
        public int getBorderEnd() { return borderEnd; }
        public void setBorderEnd(int c) { borderEnd = c; }
    }
}
