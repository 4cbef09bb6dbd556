/*
 * Drives the client side of the Office ambush. Each packet names a phase and carries two ints, and
 * the handler forwards them to the matching OfficeEventOverlay callback on the client thread. The
 * wire form is the phase ordinal as one byte followed by both ints, even for phases that ignore
 * them, so the buffer constructor and encoder must keep the same order. START is the only phase
 * that reads payload2; CHARGE, TURN, NOTICE and INTRO read payload alone.
 */
package com.zalririx.fazbearswrath.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server -> Client: triggers a specific phase of the Office ambush event. */
public class OfficeEventPacket {

    /**
     * Phases are sent by ordinal, so inserting a constant shifts the byte value of every later
     * phase; INTRO is placed last, after END.
     */
    public enum Phase {
        START, CHARGE, FLASH, STOP, STOP_CLEAR, TURN, NOTICE, CAUGHT, ESCAPED, END,
        INTRO
    }

    public final Phase phase;
    public final int   payload;
    public final int   payload2; // second field, only passed on by START

    public OfficeEventPacket(Phase phase, int payload) {
        // The two-argument form sends 0 as payload2, which only START reads.
        this(phase, payload, 0);
    }

    public OfficeEventPacket(Phase phase, int payload, int payload2) {
        this.phase    = phase;
        this.payload  = payload;
        this.payload2 = payload2;
    }

    public OfficeEventPacket(FriendlyByteBuf buf) {
        this.phase    = Phase.values()[buf.readByte()];
        this.payload  = buf.readInt();
        // The read order (byte, payload, payload2) must mirror the encoder, or every later field
        // is misread.
        this.payload2 = buf.readInt();
    }

    public static void encoder(OfficeEventPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.phase.ordinal());
        buf.writeInt(msg.payload);
        buf.writeInt(msg.payload2);
    }

    public static void handler(OfficeEventPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            switch (msg.phase) {
                case START       -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onStart(msg.payload, msg.payload2);
                case CHARGE      -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onCharge(msg.payload);
                case FLASH       -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onFlash();
                case STOP        -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onStop();
                case STOP_CLEAR  -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onStopClear();
                case TURN        -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onTurn(msg.payload);
                case NOTICE      -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onNotice(msg.payload);
                case CAUGHT      -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onCaught();
                case ESCAPED     -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onEscaped();
                case END         -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onEnd();
                case INTRO       -> com.zalririx.fazbearswrath.client.OfficeEventOverlay.onIntro(msg.payload);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
