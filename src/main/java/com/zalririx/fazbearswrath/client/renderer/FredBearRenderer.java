/*
 * Draws FredBearEntity through GeckoLib's GeoEntityRenderer, which takes the geometry, texture and
 * animation paths from a new FredBearModel.
 */
package com.zalririx.fazbearswrath.client.renderer;

import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.entity.model.FredBearModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FredBearRenderer extends GeoEntityRenderer<FredBearEntity> {
	public FredBearRenderer(EntityRendererProvider.Context context) {
		super(context, new FredBearModel());
	}
}
