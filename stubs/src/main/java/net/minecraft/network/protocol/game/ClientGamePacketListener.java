// Stand-in for Minecraft 1.20.1 (stubs/): the client side of the game connection (a packet target kind).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
