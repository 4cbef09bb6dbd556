// Stand-in for GeckoLib 4 (stubs/): runs its state handler each frame and plays the chosen animation's stages by their lengths.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    /** An animation of the model's animation json: its length in ticks and whether it loops. */
    public record Clip(double ticks, boolean loop) {}

    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerable = new HashMap<>();
    private RawAnimation current, triggered;
    private State state = State.STOPPED;
    private boolean reset;
    private double speed = 1, time;
    private int stage, transitionLeft;
    private Map<String, Clip> clips;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTickTime;
        this.handler = handler;
    }

    public String getName() { return name; }

    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerable.put(animName, animation);
        return this;
    }

    public void setAnimationSpeed(double speed) { this.speed = speed; }

    /** Starts the animation unless it is the one already set (forceAnimationReset makes the next one start over). */
    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (!reset && animation.equals(current)) return;
        current = animation;
        reset = false;
        stage = 0;
        time = 0;
        transitionLeft = transitionTicks;
        state = transitionTicks > 0 ? State.TRANSITIONING : State.RUNNING;
        check();
    }

    public void forceAnimationReset() { reset = true; }

    public State getAnimationState() { return state; }

    public RawAnimation getCurrentRawAnimation() { return current; }

    public void stop() {
        state = State.STOPPED;
        current = null;
    }

    /** Plays the named triggerable animation over what the handler picks until it ends. */
    public void tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerable.get(animName);
        if (anim == null) throw new IllegalArgumentException("Controller '" + name + "' has no triggerable animation '" + animName + "'");
        triggered = anim;
        reset = true;
        setAnimation(anim);
    }

    /** One frame: the state handler chooses (unless a triggered animation plays), then the animation advances a tick. */
    public void process(AnimationState<T> animationState, Map<String, Clip> modelClips) {
        clips = modelClips;
        check();
        if (triggered == null && handler.handle(animationState.withController(this)) == PlayState.STOP) {
            stop();
            return;
        }
        if (current == null || state == State.STOPPED) return;
        if (state == State.TRANSITIONING) {
            if (--transitionLeft <= 0) state = State.RUNNING;
            return;
        }
        List<RawAnimation.Stage> stages = current.getAnimationStages();
        RawAnimation.Stage s = stages.get(stage);
        Clip clip = clips.get(s.animationName());
        time += speed;
        if (s.loopType() == RawAnimation.LoopType.LOOP || clip.loop()) {
            if (clip.ticks() > 0) time %= clip.ticks();
        } else if (time >= clip.ticks()) {
            time -= clip.ticks();
            if (++stage >= stages.size()) { // played through
                state = State.STOPPED;
                if (triggered != null) {
                    triggered = null;
                    current = null;
                }
            }
        }
    }

    /** Every animation the controller plays must be in the model's animation file. */
    private void check() {
        if (clips == null || current == null) return;
        for (RawAnimation.Stage s : current.getAnimationStages())
            if (!clips.containsKey(s.animationName()))
                throw new IllegalStateException("GeckoLib: no animation '" + s.animationName() + "' in the animation file of "
                        + animatable + " (controller '" + name + "')");
    }
}
