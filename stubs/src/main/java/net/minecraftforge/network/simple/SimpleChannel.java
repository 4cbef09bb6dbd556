// Stand-in for Forge 47 (stubs/): loops messages back in-process: encode, decode, then run the handler on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Loops messages back inside one process. Each message is encoded into a new buffer, decoded, and
 * its registered handler runs at once, whereas Forge sends the bytes over the player's connection.
 */
public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /**
     * The index is ignored here, and messages are keyed by class alone. Forge writes the index as
     * the discriminator that picks the message type on the receiving side.
     */
    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> direction) {
        messages.put(messageType, new Message<>(encoder, decoder, messageConsumer, direction));
    }

    /** Server to client: delivered only when the player is the local client's player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        String label = message.getClass().getSimpleName();
        ServerPlayer to = (ServerPlayer) target.getTarget();
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            System.out.println("[packet] " + label + " dropped: no client");
        } else if (!mc.f_91074_.m_20148_().equals(to.m_20148_())) {
            // A message for any player other than the local client's is only printed, where Forge
            // would send it to that player.
            System.out.println("[packet] " + label + " -> " + to.m_7755_().getString() + " (not the local client)" + fields(message));
        } else {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** Client to server: the sender is the server's player of the local client. */
    public <M> void sendToServer(M message) {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        UUID id = mc == null || mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
        ServerPlayer sender = id == null || server == null ? null : server.m_6846_().m_11259_(id);
        if (sender == null)
            System.out.println("[packet] " + message.getClass().getSimpleName() + " dropped: no server player for the client");
        else
            deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection dir, ServerPlayer sender) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null)
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        String label = message.getClass().getSimpleName();
        if (m.direction.isPresent() && m.direction.get() != dir) {
            System.out.println("[packet] " + label + " dropped: registered for " + m.direction.get());
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder.accept(message, buf);
        M decoded = m.decoder.apply(buf);
        System.out.println("[packet] " + label + (dir == NetworkDirection.PLAY_TO_CLIENT ? " -> client" : " -> server") + fields(decoded));
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        m.handler.accept(decoded, () -> ctx);
    }

    /** The decoded message's own fields, e.g. ": cue=CORRECT payload=270" (nothing when it has none). */
    private static String fields(Object message) {
        StringBuilder out = new StringBuilder();
        for (java.lang.reflect.Field f : message.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.setAccessible(true);
                out.append(out.length() == 0 ? ": " : " ").append(f.getName()).append('=').append(f.get(message));
            } catch (ReflectiveOperationException | RuntimeException e) {
                // a field that can't be read is left out
            }
        }
        return out.toString();
    }
}
