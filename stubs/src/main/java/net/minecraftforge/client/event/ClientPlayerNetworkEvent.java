// Stand-in for Forge 47 (stubs/): the client's connection events; LoggingOut fires as the client leaves the server.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
