/*
 * Draws WatcherFredbearEntity through GeckoLib's GeoEntityRenderer, which gets its geometry,
 * texture and animation paths from a new WatcherFredbearModel instance.
 */
package com.zalririx.fazbearswrath.client.renderer;

import com.zalririx.fazbearswrath.entity.WatcherFredbearEntity;
import com.zalririx.fazbearswrath.entity.model.WatcherFredbearModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WatcherFredbearRenderer extends GeoEntityRenderer<WatcherFredbearEntity> {
	public WatcherFredbearRenderer(EntityRendererProvider.Context context) {
		super(context, new WatcherFredbearModel());
	}
}
