// Stand-in for GeckoLib 4 (stubs/): a sequence of named animation stages (play once / loop).
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only play and loop stages; GeckoLib's builder also has thenWait, thenPlayAndHold and
 * thenPlayXTimes.
 */
public final class RawAnimation {
    /** DEFAULT follows the animation json's "loop" value. */
    public enum LoopType { DEFAULT, LOOP }

    public record Stage(String animationName, LoopType loopType) {}

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, LoopType.DEFAULT));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, LoopType.LOOP));
        return this;
    }

    public List<Stage> getAnimationStages() { return stages; }

    @Override public boolean equals(Object o) { return o instanceof RawAnimation r && r.stages.equals(stages); }

    @Override public int hashCode() { return stages.hashCode(); }

    @Override public String toString() { return "RawAnimation" + stages; }
}
