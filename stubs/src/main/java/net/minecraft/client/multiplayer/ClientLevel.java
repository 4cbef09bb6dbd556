// Stand-in for Minecraft 1.20.1 (stubs/): the client's view of the server level the player is in (same blocks and entities).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server, true);
        this.server = server;
    }

    /** The server level this view shows. */
    public ServerLevel getServerLevel() { return server; }

    /** playLocalSound: played on this client through the sound manager. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft.m_91087_().m_91106_().m_120367_(
                new SimpleSoundInstance(sound, source, volume, pitch, SoundInstance.m_235150_(), x, y, z));
    }

    @Override public String toString() { return "ClientLevel[" + m_46472_().m_135782_() + "]"; }
}
