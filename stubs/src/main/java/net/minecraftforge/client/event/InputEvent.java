// Stand-in for Forge 47 (stubs/): client input events (mouse scroll, attack/use key presses).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double delta;

        public MouseScrollingEvent(double delta) { this.delta = delta; }

        public double getScrollDelta() { return delta; }
    }

    /** An attack / use / pick-block key press, before the game acts on it; canceling stops the action. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final KeyMapping key;
        private final InteractionHand hand;

        public InteractionKeyMappingTriggered(KeyMapping key, InteractionHand hand) {
            this.key = key;
            this.hand = hand;
        }

        public boolean isAttack() { return key == Minecraft.m_91087_().f_91066_.keyAttack; }

        public boolean isUseItem() { return key == Minecraft.m_91087_().f_91066_.keyUse; }

        public InteractionHand getHand() { return hand; }
    }
}
