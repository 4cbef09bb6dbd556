package com.zalririx.fazbearswrath.entity.model;

import com.zalririx.fazbearswrath.entity.FredBearEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * All three resource paths are fixed, so every instance renders identically regardless of its
 * state; its animation controllers pick what plays.
 */
public class FredBearModel extends GeoModel<FredBearEntity> {
    @Override
    public ResourceLocation getAnimationResource(FredBearEntity entity) {
        return new ResourceLocation("fazbearswrath", "animations/fredbear.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(FredBearEntity entity) {
        return new ResourceLocation("fazbearswrath", "geo/fredbear.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(FredBearEntity entity) {
        return new ResourceLocation("fazbearswrath", "textures/entities/fredbeartexture.png");
    }
}
