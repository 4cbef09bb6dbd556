/*
 * Makes the flashlight item's model follow its on state. An extra model is registered for loading,
 * and an item property "on" reports 1.0 when FlashlightItem.isOn(stack) is true and 0.0 otherwise.
 * Both handlers listen on the mod event bus, client side only.
 */
package com.zalririx.fazbearswrath.client;

import com.zalririx.fazbearswrath.init.FredbearModItems;
import com.zalririx.fazbearswrath.item.FlashlightItem;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "fazbearswrath", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class FlashlightModelProperties
{
    @SubscribeEvent
    public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event)
    {
        // Asks the model loader to load this model alongside the standard ones, so it is ready
        // when the on state is rendered.
        event.register(new ResourceLocation("fazbearswrath", "item/flashlight_on"));
    }

    @SubscribeEvent
    public static void onFMLClientSetup(FMLClientSetupEvent event)
    {
        // enqueueWork runs the registration on the main thread after the parallel client setup,
        // not on a setup worker thread.
        event.enqueueWork(() -> ItemProperties.register(
                FredbearModItems.FLASHLIGHT.get(),
                new ResourceLocation("fazbearswrath", "on"),
                (stack, level, entity, seed) -> FlashlightItem.isOn(stack) ? 1.0F : 0.0F
        ));
    }
}
