/*
 * Registers one creative tab in its own creative-tab DeferredRegister and lists four mod items in
 * it.
 */
package com.zalririx.fazbearswrath.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class FredbearModCreativeTabs {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, "fazbearswrath");
	/**
	 * The icon item goes into FredbearModItems.REGISTRY, not this register; the tab reads it
	 * lazily through its icon supplier.
	 */
	public static final RegistryObject<Item> TAB_ICON = FredbearModItems.REGISTRY.register("tab_icon", () -> new Item(new Item.Properties()));
	public static final RegistryObject<CreativeModeTab> FAZBEARS_WRATH_TAB = REGISTRY.register("fazbearswrath_tab",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.fazbearswrath")).m_257737_(() -> new ItemStack(TAB_ICON.get())).m_257501_((parameters, output) -> {
				output.m_246326_(FredbearModItems.FLASHLIGHT.get());
				output.m_246326_(FredbearModItems.FREDBEAR_THUMBHAIL_1_SPAWN_EGG.get());
				output.m_246326_(FredbearModItems.FREDBEAR_THUMBHAIL_2_SPAWN_EGG.get());
				output.m_246326_(FredbearModItems.STUNNED_FREDBEAR_SPAWN_EGG.get());
			}).m_257652_());
}
