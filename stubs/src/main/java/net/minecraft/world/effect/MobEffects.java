// Stand-in for Minecraft 1.20.1 (stubs/): the status effects the mod applies.
package net.minecraft.world.effect;

public class MobEffects {
    /** BLINDNESS */
    public static final MobEffect f_19610_ = new MobEffect("minecraft:blindness");
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = new MobEffect("minecraft:night_vision");
    /** CONFUSION (nausea) */
    public static final MobEffect f_19604_ = new MobEffect("minecraft:nausea");
}
