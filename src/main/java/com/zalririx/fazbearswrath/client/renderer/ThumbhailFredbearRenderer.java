/*
 * Draws ThumbhailFredbearEntity through GeckoLib's GeoEntityRenderer, which gets its geometry,
 * texture and animation paths from a new ThumbhailFredbearModel.
 */
package com.zalririx.fazbearswrath.client.renderer;

import com.zalririx.fazbearswrath.entity.ThumbhailFredbearEntity;
import com.zalririx.fazbearswrath.entity.model.ThumbhailFredbearModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ThumbhailFredbearRenderer extends GeoEntityRenderer<ThumbhailFredbearEntity> {
	public ThumbhailFredbearRenderer(EntityRendererProvider.Context context) {
		super(context, new ThumbhailFredbearModel());
	}
}
