// Stand-in for GeckoLib 4 (stubs/): a GeckoLib-animated entity; triggerAnim starts a controller's triggerable animation.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    /** Plays the named triggerable animation on the named controller (one process: no packet needed). */
    default void triggerAnim(String controllerName, String animName) {
        System.out.println("[anim] " + this + " " + controllerName + " " + animName);
        getAnimatableInstanceCache().getManagerForId(((Entity) this).m_19879_()).tryTriggerAnimation(controllerName, animName);
    }
}
