// Stand-in for Minecraft 1.20.1 (stubs/): raw key state, read from the keys the console holds this tick.
package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;

public class InputConstants {
    /** isKeyDown(window, glfwKey) */
    public static boolean m_84830_(long window, int key) {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.isKeyHeld(key);
    }
}
