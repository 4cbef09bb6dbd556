// Stand-in for GeckoLib 4 (stubs/): loads an entity's geo model, texture and animations each frame and runs its controllers; draws nothing.
package software.bernie.geckolib.renderer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJson;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.model.GeoModel;

/**
 * Parses geometry and animation lengths and runs the controllers but draws nothing; its static
 * caches are never cleared, whereas GeckoLib rebuilds its cache when resources reload.
 */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private static final Map<ResourceLocation, Object> GEO = new HashMap<>();
    private static final Map<ResourceLocation, Map<String, AnimationController.Clip>> ANIMATIONS = new HashMap<>();
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() { return model; }

    /** A missing or broken model, texture or animation file fails here, as GeckoLib does in the game. */
    @Override
    public void render(T entity, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        ResourceManager rm = mc.m_91098_();
        ResourceLocation geo = model.getModelResource(entity);
        if (!ResourceManager.isHost(geo) && !GEO.containsKey(geo)) {
            Object geometry = SimpleJson.object(read(rm, geo), geo.toString()).get("minecraft:geometry");
            if (geometry == null) throw new IllegalStateException("GeckoLib: " + geo + " holds no minecraft:geometry");
            GEO.put(geo, geometry);
        }
        mc.m_91097_().get(model.getTextureResource(entity));
        Map<String, AnimationController.Clip> clips = ANIMATIONS.computeIfAbsent(model.getAnimationResource(entity), id -> {
            Map<String, AnimationController.Clip> out = new HashMap<>();
            if (ResourceManager.isHost(id)) return out;
            Map<String, Object> anims = SimpleJson.object(SimpleJson.object(read(rm, id), id.toString()).get("animations"), id + " animations");
            anims.forEach((name, a) -> {
                Map<String, Object> def = SimpleJson.object(a, name);
                Object loop = def.get("loop");
                double seconds = def.get("animation_length") instanceof Number n ? n.doubleValue() : 0;
                // hold_on_last_frame counts as looping here, so the controller wraps the clip's
                // time and the clip restarts, where GeckoLib keeps the final pose.
                out.put(name, new AnimationController.Clip(seconds * 20, Boolean.TRUE.equals(loop) || "hold_on_last_frame".equals(loop)));
            });
            return out;
        });
        entity.getAnimatableInstanceCache().<T>getManagerForId(entity.m_19879_()).tick(entity, entity.m_20185_(), entity.m_20189_(), clips);
    }

    private static Object read(ResourceManager rm, ResourceLocation id) {
        try {
            return rm.readJson(id);
        } catch (IOException e) {
            throw new UncheckedIOException("GeckoLib resource " + id, e);
        }
    }
}
