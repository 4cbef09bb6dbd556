// Stand-in for Minecraft 1.20.1 (stubs/): a listener told when the client resources are (re)loaded.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    /** onResourceManagerReload */
    void m_6213_(ResourceManager manager);
}
