/*
 * Sends cues for the Play Event overlay from server to client. A cue is encoded as its ordinal in
 * one byte, followed by one int payload that is written for every cue. The handler reads both back
 * in the same order and, on the client thread, calls the single PlayEventOverlay method for that
 * cue. LISTEN, YOUR_TURN, CORRECT and WRONG pass the payload through, while the other cues ignore
 * it.
 */
package com.zalririx.fazbearswrath.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: triggers a cue in the Play Event presentation overlay.
 *  {@code payload} carries a cue-specific value
 *  (used by LISTEN, YOUR_TURN, CORRECT and WRONG). */
public class PlayEventPacket {

    /**
     * The ordinal is the byte on the wire, so the order of these constants is part of the format
     * both sides share; SPECTATE is the last value.
     */
    public enum Cue {
        START, TEXT, LISTEN, YOUR_TURN, CORRECT, WRONG, WIN, LOSE, END,
        SPECTATE
    }

    private final Cue cue;
    private final int payload;

    public PlayEventPacket(Cue cue, int payload) {
        this.cue     = cue;
        this.payload = payload;
    }

    public PlayEventPacket(FriendlyByteBuf buf) {
        // A byte outside the ordinal range makes the values() lookup throw
        // ArrayIndexOutOfBoundsException during decoding.
        this.cue     = Cue.values()[buf.readByte()];
        this.payload = buf.readInt();
    }

    public static void encoder(PlayEventPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.cue.ordinal());
        buf.writeInt(msg.payload);
    }

    public static void handler(PlayEventPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            switch (msg.cue) {
                case START      -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onStart();
                case TEXT       -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onShowText();
                case LISTEN     -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onListen(msg.payload);
                case YOUR_TURN  -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onYourTurn(msg.payload);
                case CORRECT    -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onCorrect(msg.payload);
                case WRONG      -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onWrong(msg.payload);
                case WIN        -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onWin();
                case LOSE       -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onLose();
                case END        -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onEnd();
                case SPECTATE   -> com.zalririx.fazbearswrath.client.PlayEventOverlay.onStartSpectator();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
