// Stand-in for Forge 47 (stubs/): where any code finds the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer current;

    private ServerLifecycleHooks() {}

    /** The running server (set when a MinecraftServer is built; null when none or after setCurrentServer(null)). */
    public static MinecraftServer getCurrentServer() { return current; }

    public static void setCurrentServer(MinecraftServer server) { current = server; }
}
