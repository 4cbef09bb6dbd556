/*
 * A flashlight item whose on/off state lives in the stack's NBT under the boolean key
 * FlashlightOn. Using it flips that flag on the server and plays the toggle sound. The static isOn
 * lets other code read the state from any stack.
 */
package com.zalririx.fazbearswrath.item;

import com.zalririx.fazbearswrath.init.FredbearModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class FlashlightItem extends Item {
    public FlashlightItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41497_(Rarity.RARE));
    }

    public static boolean isOn(ItemStack stack) {
        // A stack with no tag counts as off, so a new flashlight starts off without any tag being
        // written.
        return stack.m_41782_() && stack.m_41783_().m_128471_("FlashlightOn");
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returning false stops the held item from replaying its equip animation each time a
        // toggle changes the stack's NBT.
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.fazbearswrath.flashlight.desc").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server flips the flag and plays the sound. The client takes the new tag when
        // the server syncs the stack.
        if (!level.f_46443_) {
            boolean currentlyOn = isOn(stack);
            // Creates the tag if it is absent, then writes the negation. A fresh stack reads false
            // and becomes true; the next use reads true and writes false.
            stack.m_41784_().m_128379_("FlashlightOn", !currentlyOn);
            // A null player sends the sound to everyone nearby, the user included, at the player's
            // position with volume 0.8 and pitch 1.0.
            level.m_6263_(null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    FredbearModSounds.FLASHLIGHT_TOGGLE.get(),
                    SoundSource.PLAYERS,
                    0.8F,
                    1.0F);
        }
        // Reports success on both sides, with the client flag choosing the kind of success, so the
        // use is not passed on to the other hand.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
