// Stand-in for Minecraft 1.20.1 (stubs/): the game window: a handle and a 480x270 gui-scaled size.
package com.mojang.blaze3d.platform;

public class Window {
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270;

    /** getWindow: the (pretend) GLFW handle */
    public long m_85439_() { return 1L; }

    /** getGuiScaledWidth */
    public int m_85445_() { return GUI_WIDTH; }

    /** getGuiScaledHeight */
    public int m_85446_() { return GUI_HEIGHT; }
}
