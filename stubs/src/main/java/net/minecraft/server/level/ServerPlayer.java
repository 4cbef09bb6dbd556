// Stand-in for Minecraft 1.20.1 (stubs/): the server's player: server, connection, level changes, camera.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    private Entity camera = this;

    /** A player with the offline-mode UUID of its name. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /** serverLevel */
    /** playNotifySound: printed, and heard by the local client when it is this player. */
    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        super.m_6330_(sound, source, volume, pitch);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91073_ != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(m_20148_()))
            mc.f_91073_.m_7785_(m_20185_(), m_20186_(), m_20189_(), sound, source, volume, pitch, false);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** teleportTo(level, ...): moves between the levels' entity lists when the level changes. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = m_284548_();
        if (target != from) {
            from.entities.remove(this);
            setLevel(target);
            target.m_7967_(this);
        }
        m_7678_(x, y, z, yaw, pitch);
        System.out.println("[teleport] " + m_7755_().getString() + " -> " + target.m_46472_().m_135782_()
                + String.format(java.util.Locale.ROOT, " (%.1f, %.1f, %.1f)", x, y, z));
    }

    /** setCamera (null = back to the player itself) */
    public void m_9213_(Entity entity) { camera = entity == null ? this : entity; }
}
