// Stand-in for Minecraft 1.20.1 (stubs/): the client's player, kept in step with its server player by Minecraft.tick().
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    /** input: the movement input of the last tick (after MovementInputUpdateEvent) */
    public Input f_108618_ = new Input();
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_7755_().getString(), server.m_20148_());
        this.server = server;
    }

    private boolean sprinting;

    /** isSprinting */
    public boolean m_20142_() { return sprinting; }

    /** setSprinting */
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    /** The server player this client player mirrors. */
    public ServerPlayer getServerPlayer() { return server; }

    /** The inventory is the server player's (one process): the selected slot set here is the server's. */
    @Override public Inventory m_150109_() { return server.m_150109_(); }

    @Override public ItemStack m_21205_() { return server.m_21205_(); }

    @Override public ItemStack m_21206_() { return server.m_21206_(); }

    /** playSound: heard by this client only, through its sound manager. */
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        ((ClientLevel) m_9236_()).m_7785_(m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch, false);
    }
}
