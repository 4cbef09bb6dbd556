/*
 * An empty packet whose effect happens only on the client. Encoding and decoding read and write
 * nothing, and the handler queues a task that, if the client-side object it checks is present,
 * calls it with the COMMERCIAL sound event and two 1.0f values.
 */
package com.zalririx.fazbearswrath.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PlayMusicPacket {

    public PlayMusicPacket() {}

    public PlayMusicPacket(FriendlyByteBuf buffer) {}

    public static void encoder(PlayMusicPacket message, FriendlyByteBuf buffer) {}

    public static void decoder(FriendlyByteBuf buffer) {}

    public static void handler(PlayMusicPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Client-side only
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_.m_5496_(
                        com.zalririx.fazbearswrath.init.FredbearModSounds.COMMERCIAL.get(),
                        1.0f, 1.0f);
            }
        });
        context.setPacketHandled(true);
    }
}
