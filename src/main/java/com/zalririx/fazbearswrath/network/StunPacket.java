/*
 * Sends a stun duration in ticks to the client as one int. The handler forwards it unchanged to
 * FredbearStunHandler.startStun on the client thread, so nothing here clamps it, and zero or
 * negative values are passed on as sent.
 */
package com.zalririx.fazbearswrath.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class StunPacket {

    private final int ticks;

    public StunPacket(int ticks) {
        this.ticks = ticks;
    }

    public StunPacket(FriendlyByteBuf buf) {
        this.ticks = buf.readInt();
    }

    public static void encoder(StunPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.ticks);
    }

    public static void handler(StunPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                com.zalririx.fazbearswrath.client.FredbearStunHandler.startStun(msg.ticks)
        );
        ctx.get().setPacketHandled(true);
    }
}
