package com.zalririx.fazbearswrath.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: the player's flash input during the Office event, handed to the
 *  Office event manager. It carries no fields. */
public class OfficeFlashPacket {

    public OfficeFlashPacket() {}

    public OfficeFlashPacket(FriendlyByteBuf buf) {}

    public static void encoder(OfficeFlashPacket msg, FriendlyByteBuf buf) {}

    public static void handler(OfficeFlashPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // When the sender is null, the input is dropped without effect.
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                com.zalririx.fazbearswrath.OfficeEventManager.onFlash(sender);
            }
        });
        context.setPacketHandled(true);
    }
}
