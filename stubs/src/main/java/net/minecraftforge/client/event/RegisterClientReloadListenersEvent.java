// Stand-in for Forge 47 (stubs/): collects the client resource reload listeners (run by Minecraft on load and reload).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    /** Every listener registered so far. */
    public static final List<ResourceManagerReloadListener> LISTENERS = new ArrayList<>();

    public void registerReloadListener(ResourceManagerReloadListener listener) { LISTENERS.add(listener); }
}
