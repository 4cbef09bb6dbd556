// Stand-in for Minecraft 1.20.1 (stubs/): who runs a command (entity, permission); replies print to the console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final int permission;

    /** The level and server are accepted for the real shape; the mod reads neither from the source. */
    public CommandSourceStack(Entity entity, ServerLevel level, MinecraftServer server, int permission) {
        this.entity = entity;
        this.permission = permission;
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permission >= level;
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        System.out.println("[command failure] " + message.getString());
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        System.out.println("[command] " + message.get().getString());
    }
}
