// Stand-in for GeckoLib 4 (stubs/): an animatable's controllers by name, ticked once per client frame.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();
    // movement since the last frame, for AnimationState
    private double lastX = Double.NaN, lastZ;
    private float limbSwingAmount;

    /** Registers the animatable's controllers (once, on first use). */
    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(c -> controllers.put(c.getName(), (AnimationController<T>) c)));
    }

    public Map<String, AnimationController<T>> getAnimationControllers() { return controllers; }

    public void tryTriggerAnimation(String controllerName, String animName) {
        AnimationController<T> c = controllers.get(controllerName);
        if (c == null) throw new IllegalArgumentException("No animation controller '" + controllerName + "'");
        c.tryTriggerAnimation(animName);
    }

    /**
     * One frame at the animatable's position: the horizontal movement since the last frame gives the limb swing
     * (eased as walking legs are) and isMoving; every controller then runs with the model's animations.
     */
    public void tick(T animatable, double x, double z, Map<String, AnimationController.Clip> clips) {
        double moved = Double.isNaN(lastX) ? 0 : Math.hypot(x - lastX, z - lastZ);
        lastX = x;
        lastZ = z;
        limbSwingAmount += (Math.min(1f, (float) moved * 4f) - limbSwingAmount) * 0.4f;
        for (AnimationController<T> c : controllers.values())
            c.process(new AnimationState<>(animatable, limbSwingAmount, moved > 0.015), clips);
    }

    public record ControllerRegistrar(java.util.function.Consumer<AnimationController<?>> sink) {
        public ControllerRegistrar add(AnimationController<?> controller) {
            sink.accept(controller);
            return this;
        }
    }
}
