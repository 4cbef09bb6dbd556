package com.zalririx.fazbearswrath.procedures;

import com.zalririx.fazbearswrath.init.FredbearModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerJoinProcedure {
	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		execute(event.getEntity());
	}

	public static void execute(Player player) {
		if (player == null)
			return;

		// Check if player has joined before using persistent data
		CompoundTag data = player.getPersistentData();

		// Renaming this key makes every existing player look new, and each would get another
		// flashlight.
		String key = "FazbearswrathJoinedBefore";

		// If they don't have the tag, this is their first join
		if (!data.m_128471_(key)) {
			// Give them the flashlight ONLY on first join
			player.m_150109_().m_36054_(
					new ItemStack(FredbearModItems.FLASHLIGHT.get()));

			// Mark that they have joined before so this never happens again
			data.m_128379_(key, true);
		}
	}

	// The game carries no persistent data over a respawn: the mark is copied, so a death
	// brings no second gift
	@SubscribeEvent
	public static void onClone(PlayerEvent.Clone event) {
		if (event.getOriginal().getPersistentData().m_128471_("FazbearswrathJoinedBefore"))
			event.getEntity().getPersistentData().m_128379_("FazbearswrathJoinedBefore", true);
	}
}
