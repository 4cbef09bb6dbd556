// Stand-in for Minecraft 1.20.1 (stubs/): whether tooltips show advanced details.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = () -> false;

    /** isAdvanced */
    boolean m_7050_();
}
