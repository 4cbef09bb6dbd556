/*
 * Carries no data: the encoder and buffer constructor write and read nothing, so the packet's
 * arrival alone is the signal. The handler schedules ScreamerOverlay.showScreamer on the client
 * thread, then marks the packet handled.
 */
package com.zalririx.fazbearswrath.network;

import com.zalririx.fazbearswrath.client.ScreamerOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client packet that triggers the screamer overlay.
 */
public class ScreamerPacket {

    public ScreamerPacket() {}

    public ScreamerPacket(FriendlyByteBuf buffer) {}

    public static void encoder(ScreamerPacket message, FriendlyByteBuf buffer) {}

    public static void handler(ScreamerPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ScreamerOverlay.showScreamer());
        context.setPacketHandled(true);
    }
}
