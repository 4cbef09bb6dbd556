package com.zalririx.fazbearswrath.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: the player's shake input during the Office event, handed to the
 *  Office event manager. It carries no fields. */
public class OfficeShakePacket {

    public OfficeShakePacket() {}

    public OfficeShakePacket(FriendlyByteBuf buf) {}

    public static void encoder(OfficeShakePacket msg, FriendlyByteBuf buf) {}

    public static void handler(OfficeShakePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // When the sender is null, the input is dropped without effect.
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                com.zalririx.fazbearswrath.OfficeEventManager.onShake(sender);
            }
        });
        context.setPacketHandled(true);
    }
}
