// Stand-in for GeckoLib 4 (stubs/): what a controller's state handler sees each tick (movement, its controller).
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Carries only movement and the controller, which withController sets before each handler call;
 * GeckoLib's state also holds limb swing and partial tick.
 */
public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float limbSwingAmount;
    private final boolean moving;
    private AnimationController<T> controller;

    public AnimationState(T animatable, float limbSwingAmount, boolean moving) {
        this.animatable = animatable;
        this.limbSwingAmount = limbSwingAmount;
        this.moving = moving;
    }

    public T getAnimatable() { return animatable; }

    public boolean isMoving() { return moving; }

    public float getLimbSwingAmount() { return limbSwingAmount; }

    public AnimationController<T> getController() { return controller; }

    AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }

    /** Sets the controller's animation and answers CONTINUE. */
    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
