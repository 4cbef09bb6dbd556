/*
 * Freezes the local player for a countdown started by startStun. At the end of each client tick
 * while stunTicks is positive, it reapplies the captured angles, zeroes horizontal velocity,
 * releases every key mapping and counts down by one. Movement input and mouse scrolling are
 * suppressed for the same ticks, and isStunned lets other code check the state.
 */
package com.zalririx.fazbearswrath.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class FredbearStunHandler
{
    private static int stunTicks = 0;
    private static float lockYaw = 0;
    private static float lockPitch = 0;

    /**
     * Overwrites any running stun rather than adding to it: startStun(40) leaves 40 counted ticks.
     * If no player exists, the lock angles keep their previous values.
     */
    public static void startStun(int ticks)
    {
        stunTicks = ticks;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null)
        {
            lockYaw = mc.f_91074_.m_146908_();
            lockPitch = mc.f_91074_.m_146909_();
        }
    }

    public static boolean isStunned()
    {
        return stunTicks > 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END) return;
        if (stunTicks <= 0) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // While m_91104_ is true the tick is skipped and no stun tick is used up.
        if (mc.m_91104_()) return;

        if (mc.f_91074_.m_21224_())
        {
            stunTicks = 0;
            return;
        }

        // Both the current and the previous-tick angle fields are set, so the view stays on the
        // captured angles.
        mc.f_91074_.m_146922_(lockYaw);
        mc.f_91074_.f_19859_ = lockYaw;
        mc.f_91074_.m_146926_(lockPitch);
        mc.f_91074_.f_19860_ = lockPitch;

        // Only the middle velocity component is kept; the two horizontal ones become zero.
        mc.f_91074_.m_20334_(0, mc.f_91074_.m_20184_().f_82480_, 0);

        // Each mapping is passed false every tick, so a key held down during the stun is released.
        for (KeyMapping key : mc.f_91066_.f_92059_)
        {
            key.m_7249_(false);
        }

        stunTicks--;
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event)
    {
        if (stunTicks <= 0) return;
        event.getInput().f_108566_ = 0;
        event.getInput().f_108567_ = 0;
        event.getInput().f_108572_ = false;
        event.getInput().f_108573_ = false;
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event)
    {
        if (stunTicks > 0) event.setCanceled(true);
    }
}
