/*
 * Points GeckoLib at the model, animation and texture files for WatcherFredbearEntity under the
 * fazbearswrath namespace. Each getter ignores the entity and returns a fixed path, so every
 * watcher uses the fredbear geometry and animation set.
 */
package com.zalririx.fazbearswrath.entity.model;

import com.zalririx.fazbearswrath.entity.WatcherFredbearEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WatcherFredbearModel extends GeoModel<WatcherFredbearEntity> {
    @Override
    public ResourceLocation getAnimationResource(WatcherFredbearEntity entity) {
        return new ResourceLocation("fazbearswrath", "animations/fredbear.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(WatcherFredbearEntity entity) {
        return new ResourceLocation("fazbearswrath", "geo/fredbear.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(WatcherFredbearEntity entity) {
        return new ResourceLocation("fazbearswrath", "textures/entities/fredbeartexture.png");
    }
}
