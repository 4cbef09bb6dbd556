/*
 * On the client only, binds each entity type from FredbearModEntities to a renderer when the
 * renderer registration event fires. The watcher type alone uses WatcherFredbearRenderer, six
 * types reuse FredBearRenderer, and the three Thumbhail types share ThumbhailFredbearRenderer.
 */
package com.zalririx.fazbearswrath.init;

import com.zalririx.fazbearswrath.client.renderer.FredBearRenderer;
import com.zalririx.fazbearswrath.client.renderer.ThumbhailFredbearRenderer;
import com.zalririx.fazbearswrath.client.renderer.WatcherFredbearRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FredbearModEntityRenderers {
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// Each of the ten types registered in FredbearModEntities appears exactly once in this
		// list.
		event.registerEntityRenderer(FredbearModEntities.FRED_BEAR.get(), FredBearRenderer::new);
		event.registerEntityRenderer(FredbearModEntities.WATCHER_FREDBEAR.get(), WatcherFredbearRenderer::new);
		event.registerEntityRenderer(FredbearModEntities.FAKE_FRED_BEAR.get(), FredBearRenderer::new);
		event.registerEntityRenderer(FredbearModEntities.HOLLOW_FREDBEAR.get(), FredBearRenderer::new);
		event.registerEntityRenderer(FredbearModEntities.ECHO_FREDBEAR.get(), FredBearRenderer::new);
		event.registerEntityRenderer(FredbearModEntities.GOLDEN_FREDBEAR.get(), FredBearRenderer::new);
		event.registerEntityRenderer(FredbearModEntities.OFFICE_FREDBEAR.get(), FredBearRenderer::new);
		event.registerEntityRenderer(FredbearModEntities.FREDBEAR_THUMBHAIL_1.get(), ThumbhailFredbearRenderer::new);
		event.registerEntityRenderer(FredbearModEntities.FREDBEAR_THUMBHAIL_2.get(), ThumbhailFredbearRenderer::new);
		event.registerEntityRenderer(FredbearModEntities.STUNNED_FREDBEAR.get(), ThumbhailFredbearRenderer::new);
	}
}
