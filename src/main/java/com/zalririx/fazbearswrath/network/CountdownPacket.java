/*
 * Sends one int, the days left, from server to client; the buffer constructor reads it back in the
 * same four-byte form the encoder writes.
 */
package com.zalririx.fazbearswrath.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: delivers the days left for the on-screen countdown overlay. */
public class CountdownPacket {

    public final int daysLeft;

    public CountdownPacket(int daysLeft) {
        this.daysLeft  = daysLeft;
    }

    public CountdownPacket(FriendlyByteBuf buf) {
        this.daysLeft  = buf.readInt();
    }

    public static void encoder(CountdownPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.daysLeft);
    }

    public static void handler(CountdownPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The overlay update is queued onto the main thread rather than run on the network thread,
        // and the packet is marked handled straight after queuing.
        ctx.get().enqueueWork(() -> com.zalririx.fazbearswrath.client.CountdownOverlay.set(msg.daysLeft));
        ctx.get().setPacketHandled(true);
    }
}
