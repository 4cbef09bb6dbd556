/*
 * A data-free signal packet: nothing is written or read, and on receipt the handler queues
 * SpottedOverlay.trigger as a method reference on the client thread, then marks the packet
 * handled.
 */
package com.zalririx.fazbearswrath.network;

import com.zalririx.fazbearswrath.client.SpottedOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client packet that triggers the spotted overlay.
 */
public class SpottedPacket {

    public SpottedPacket() {}

    public SpottedPacket(FriendlyByteBuf buffer) {}

    public static void encoder(SpottedPacket message, FriendlyByteBuf buffer) {}

    public static void handler(SpottedPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(SpottedOverlay::trigger);
        context.setPacketHandled(true);
    }
}
