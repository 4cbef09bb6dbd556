// Stand-in for Forge 47 (stubs/): fired around each vanilla GUI overlay (Pre may cancel it).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only the GuiGraphics here; Forge's event also gives the window, partial tick and overlay.
 */
public abstract class RenderGuiOverlayEvent extends Event {
    private final GuiGraphics graphics;

    protected RenderGuiOverlayEvent(GuiGraphics graphics) {
        this.graphics = graphics;
    }

    public GuiGraphics getGuiGraphics() { return graphics; }

    @Cancelable
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(GuiGraphics graphics) { super(graphics); }
    }

    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics graphics) { super(graphics); }
    }
}
