/*
 * Carries input from client to server: the client sends one int direction index, and the handler
 * passes it, together with the sending player, to PlayEventManager.onFlash on the server thread.
 */
package com.zalririx.fazbearswrath.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: a player's flash input, handed to the Play Event
 *  manager. {@code facingIndex} is the chosen direction index. */
public class PlayInputPacket {

    private final int facingIndex;

    public PlayInputPacket(int facingIndex) {
        this.facingIndex = facingIndex;
    }

    public PlayInputPacket(FriendlyByteBuf buf) {
        this.facingIndex = buf.readInt();
    }

    public static void encoder(PlayInputPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.facingIndex);
    }

    public static void handler(PlayInputPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The sender is looked up inside the queued task and checked for null; when no server
            // player is attached to the context, the input is dropped and nothing reaches the
            // manager.
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                com.zalririx.fazbearswrath.PlayEventManager.onFlash(sender, msg.facingIndex);
            }
        });
        context.setPacketHandled(true);
    }
}
