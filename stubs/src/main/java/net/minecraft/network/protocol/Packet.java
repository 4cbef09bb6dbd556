// Stand-in for Minecraft 1.20.1 (stubs/): a network packet for a listener kind.
package net.minecraft.network.protocol;

public interface Packet<T> {}
