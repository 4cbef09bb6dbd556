/*
 * Mod entry point. The constructor attaches the sound, item, entity and creative-tab registries to
 * the mod event bus, registers the config, and registers eleven network messages on one channel,
 * numbered in call order. It then registers the instance on the Forge event bus, so that tick runs
 * every server tick. Each tick, tick counts down the tasks that queueServerWork put into the
 * shared static workQueue and runs those that are due on the server thread. On the client only,
 * the flashlight beam reload listener is also added to the mod bus.
 */
package com.zalririx.fazbearswrath;

import com.zalririx.fazbearswrath.client.FlashlightBeamRenderer;
import com.zalririx.fazbearswrath.init.FredbearModCreativeTabs;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.init.FredbearModItems;
import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.network.CountdownPacket;
import com.zalririx.fazbearswrath.network.CurtainCallPacket;
import com.zalririx.fazbearswrath.network.OfficeEventPacket;
import com.zalririx.fazbearswrath.network.OfficeFlashPacket;
import com.zalririx.fazbearswrath.network.OfficeShakePacket;
import com.zalririx.fazbearswrath.network.PlayEventPacket;
import com.zalririx.fazbearswrath.network.PlayInputPacket;
import com.zalririx.fazbearswrath.network.PlayMusicPacket;
import com.zalririx.fazbearswrath.network.ScreamerPacket;
import com.zalririx.fazbearswrath.network.SpottedPacket;
import com.zalririx.fazbearswrath.network.StunPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("fazbearswrath")
public class FredbearMod {
	public static final Logger LOGGER = LogManager.getLogger(FredbearMod.class);
	public static final String MODID = "fazbearswrath";

	private static final String PROTOCOL_VERSION = "1";
	/**
	 * A peer is accepted only when it reports the same protocol string as PROTOCOL_VERSION, so
	 * changing the string makes the two sides refuse each other.
	 */
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
	/**
	 * The next discriminator handed out by addNetworkMessage. IDs start at 0 and follow
	 * registration order, so client and server must register the same messages in the same order.
	 * Inserting a message shifts the ID of every message after it.
	 */
	private static int messageID = 0;

	/**
	 * Tasks waiting for queueServerWork, each with the server ticks it still has to wait.
	 */
	private static final List<ServerWork> workQueue = new ArrayList<>();

	public FredbearMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		FredbearModSounds.REGISTRY.register(bus);
		FredbearModItems.REGISTRY.register(bus);
		FredbearModEntities.REGISTRY.register(bus);
		FredbearModCreativeTabs.REGISTRY.register(bus);
		FredbearModConfig.register();

		// Server -> client
		addNetworkMessage(CountdownPacket.class, CountdownPacket::encoder, CountdownPacket::new, CountdownPacket::handler, NetworkDirection.PLAY_TO_CLIENT);
		// CountdownPacket took ID 0, so these take 1 through 7 in order. PlayInputPacket below
		// gets 8, OfficeFlashPacket 9 and OfficeShakePacket 10.
		addNetworkMessage(CurtainCallPacket.class, CurtainCallPacket::encoder, CurtainCallPacket::new, CurtainCallPacket::handler, NetworkDirection.PLAY_TO_CLIENT);
		addNetworkMessage(OfficeEventPacket.class, OfficeEventPacket::encoder, OfficeEventPacket::new, OfficeEventPacket::handler, NetworkDirection.PLAY_TO_CLIENT);
		addNetworkMessage(PlayEventPacket.class, PlayEventPacket::encoder, PlayEventPacket::new, PlayEventPacket::handler, NetworkDirection.PLAY_TO_CLIENT);
		addNetworkMessage(PlayMusicPacket.class, PlayMusicPacket::encoder, PlayMusicPacket::new, PlayMusicPacket::handler, NetworkDirection.PLAY_TO_CLIENT);
		addNetworkMessage(ScreamerPacket.class, ScreamerPacket::encoder, ScreamerPacket::new, ScreamerPacket::handler, NetworkDirection.PLAY_TO_CLIENT);
		addNetworkMessage(SpottedPacket.class, SpottedPacket::encoder, SpottedPacket::new, SpottedPacket::handler, NetworkDirection.PLAY_TO_CLIENT);
		addNetworkMessage(StunPacket.class, StunPacket::encoder, StunPacket::new, StunPacket::handler, NetworkDirection.PLAY_TO_CLIENT);
		// Client -> server
		addNetworkMessage(PlayInputPacket.class, PlayInputPacket::encoder, PlayInputPacket::new, PlayInputPacket::handler, NetworkDirection.PLAY_TO_SERVER);
		addNetworkMessage(OfficeFlashPacket.class, OfficeFlashPacket::encoder, OfficeFlashPacket::new, OfficeFlashPacket::handler, NetworkDirection.PLAY_TO_SERVER);
		addNetworkMessage(OfficeShakePacket.class, OfficeShakePacket::encoder, OfficeShakePacket::new, OfficeShakePacket::handler, NetworkDirection.PLAY_TO_SERVER);

		// onRegisterReload is a mod-bus event without @SubscribeEvent in a Forge-bus class.
		if (FMLEnvironment.dist == Dist.CLIENT)
			bus.addListener(FlashlightBeamRenderer::onRegisterReload);

		// tick is an instance method, so the instance itself must be registered for tick to
		// receive ServerTickEvent.
		MinecraftForge.EVENT_BUS.register(this);
	}

	private static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
			BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer, NetworkDirection direction) {
		// The direction passed as Optional.of ties each message to the one side it is sent toward.
		PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer, Optional.of(direction));
		messageID++;
	}

	/**
	 * Runs action on the server thread once the given number of server ticks have passed.
	 */
	public static void queueServerWork(int tick, Runnable action) {
		// The count is decremented before it is checked, so a value of 1, 0 or a negative number
		// runs at the end of the next server tick. For example, a value of 3 becomes 2, then 1,
		// then 0, and runs on the third tick after queueing.
		workQueue.add(new ServerWork(action, tick));
	}

	@SubscribeEvent
	public void tick(TickEvent.ServerTickEvent event) {
		// ServerTickEvent fires in both the START and END phases, so filtering to END makes each
		// task lose exactly one tick per server tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		// Due tasks are taken out first, so a task may queue new work while they run.
		List<ServerWork> due = new ArrayList<>();
		for (ServerWork work : workQueue) {
			// Every queued task is decremented on every tick, including tasks that are already
			// due.
			if (--work.ticks <= 0)
				due.add(work);
		}
		// ServerWork does not override equals, so removeAll matches by identity and removes
		// exactly the objects collected in due.
		workQueue.removeAll(due);
		// New work queued by an action goes into workQueue, not into due, so it is first counted
		// down on the following tick.
		due.forEach(work -> work.action.run());
	}

	/**
	 * Pairs an action with its remaining tick count. tick decrements the count in place, which is
	 * why ticks is not final.
	 */
	private static final class ServerWork {
		final Runnable action;
		int ticks;

		ServerWork(Runnable action, int ticks) {
			this.action = action;
			this.ticks = ticks;
		}
	}
}
