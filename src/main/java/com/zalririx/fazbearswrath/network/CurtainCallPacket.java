/*
 * Tells the client which step of the Curtain Call cutscene to run, as a phase plus one int
 * payload. The phase travels as its ordinal in a single byte and the payload as a four-byte int,
 * and the handler maps each phase to exactly one CurtainCallOverlay call on the client thread.
 * Only ERUPTION, FORCE_LOOK and SCREEN_SHAKE read the payload, and packScreenShake builds the
 * packed SCREEN_SHAKE form that the handler unpacks.
 */
package com.zalririx.fazbearswrath.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: triggers a specific phase of the Curtain Call cutscene.
 *  payload encoding is phase-specific. */
public class CurtainCallPacket {

    /**
     * The ordinal is what goes over the wire, so reordering or inserting constants changes which
     * phase a given byte means; sender and receiver must share this order.
     */
    public enum Phase {
        DREAD_START,
        ERUPTION,
        TURN,
        FORCE_LOOK,
        CHASE_START,
        SCREEN_SHAKE,   // payload = intensity<<16 | ticks
        ITS_ME,
        KILL,
        ESCAPE,
        END
    }

    private final Phase phase;
    private final int payload;

    public CurtainCallPacket(Phase phase, int payload) {
        this.phase   = phase;
        this.payload = payload;
    }

    public CurtainCallPacket(FriendlyByteBuf buf) {
        // The byte indexes values() directly, so a value outside 0..9 throws
        // ArrayIndexOutOfBoundsException while decoding.
        this.phase   = Phase.values()[buf.readByte()];
        this.payload = buf.readInt();
    }

    public static void encoder(CurtainCallPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.phase.ordinal());
        buf.writeInt(msg.payload);
    }

    public static void handler(CurtainCallPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            switch (msg.phase) {
                case DREAD_START    -> com.zalririx.fazbearswrath.client.CurtainCallOverlay.startDread();
                case ERUPTION       -> com.zalririx.fazbearswrath.client.CurtainCallOverlay.startEruption(msg.payload);
                case TURN           -> com.zalririx.fazbearswrath.client.CurtainCallOverlay.startTurn();
                case FORCE_LOOK     -> com.zalririx.fazbearswrath.client.CurtainCallOverlay.startForceLook(msg.payload);
                case CHASE_START    -> com.zalririx.fazbearswrath.client.CurtainCallOverlay.startChase();
                case SCREEN_SHAKE   -> {
                    // Masking after the shift drops any sign-extended bits. Example: payload
                    // 0x01F40014 gives 500 hundredths, so intensity 5.0, and 20 ticks.
                    int intensityHundredths = (msg.payload >> 16) & 0xFFFF; // encoded as intensity × 100
                    int ticks = msg.payload & 0xFFFF;
                    com.zalririx.fazbearswrath.client.CurtainCallOverlay.triggerScreenShake(
                            intensityHundredths / 100f, ticks);
                }
                case ITS_ME         -> com.zalririx.fazbearswrath.client.CurtainCallOverlay.triggerItsMe();
                case KILL           -> com.zalririx.fazbearswrath.client.CurtainCallOverlay.triggerKillSequence();
                case ESCAPE         -> com.zalririx.fazbearswrath.client.CurtainCallOverlay.startEscape();
                case END            -> com.zalririx.fazbearswrath.client.CurtainCallOverlay.endEvent();
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /** Packs intensity (float 0.0–10.0) and duration into a single int payload. */
    public static int packScreenShake(float intensity, int ticks) {
        // Scales to hundredths and clamps to 0..1000, so 2.5 becomes 250 and 12.0 is capped at
        // 1000; the cast truncates, so 0.129 becomes 12.
        int intensityHundredths = Math.min(1000, Math.max(0, (int)(intensity * 100)));
        // Ticks are clamped to 0..65535 so they fit the low 16 bits without spilling into the
        // intensity; packing 2.5 and 40 yields (250 << 16) | 40 = 16384040.
        int tickClamped = Math.min(0xFFFF, Math.max(0, ticks));
        return (intensityHundredths << 16) | tickClamped;
    }
}
