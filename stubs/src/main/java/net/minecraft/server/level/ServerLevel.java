// Stand-in for Minecraft 1.20.1 (stubs/): a server level; its tick advances time and ticks its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    /** timeSource: the overworld for other dimensions (they share its clock), null for the overworld. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, BlockState[] layers,
                       ServerLevel timeSource, Long fixedTime, boolean skyLight) {
        super(dimension, false, minY, height, layers, timeSource, fixedTime, skyLight);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }

    /** setDayTime (a dimension sharing the overworld's clock sets the overworld's) */
    public void m_8615_(long time) { ((ServerLevel) timeSource).dayTime = time; }

    /** One tick: the clock advances (when it is this level's own), then every entity not removed ticks. */
    /** playSound: printed, and heard by the local client within 16 blocks (16 x volume when louder), as the game's sound packet brings it. */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        super.m_6263_(except, x, y, z, sound, source, volume, pitch);
        double range = 16.0 * Math.max(1.0f, volume);
        ClientLevel client = Minecraft.m_91087_() == null ? null : Minecraft.m_91087_().f_91073_;
        Player listener = client == null ? null : Minecraft.m_91087_().f_91074_;
        if (client != null && listener != null && client.getServerLevel() == this
                && (except == null || !except.m_20148_().equals(listener.m_20148_()))
                && listener.m_20275_(x, y, z) <= range * range)
            client.m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    public void tick() {
        if (timeSource == this) {
            gameTime++;
            dayTime++;
        }
        for (Entity e : new ArrayList<>(entities))
            if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
        reportLights();
    }

    private Map<Long, BlockState> lights = Map.of(); // the placed light sources after the last tick

    /** Prints the placed light sources that went out, came or changed during the tick (the world's lighting shown as text). */
    private void reportLights() {
        Map<Long, BlockState> now = new HashMap<>(emitters);
        lights.forEach((k, s) -> { if (!now.containsKey(k)) System.out.println("[light] out at " + BlockPos.m_122022_(k)); });
        now.forEach((k, s) -> { if (!s.equals(lights.get(k))) System.out.println("[light] " + s + " at " + BlockPos.m_122022_(k)); });
        lights = now;
    }

    /** players */
    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** sendParticles: printed as one line; returns the count. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        System.out.println("[particles] " + type.m_5942_() + " x" + count + " at " + xyz(x, y, z));
        return count;
    }

    @Override public String toString() { return "ServerLevel[" + dimension.m_135782_() + "]"; }
}
