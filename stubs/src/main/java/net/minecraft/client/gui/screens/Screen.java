// Stand-in for Minecraft 1.20.1 (stubs/): an open screen (chat, inventory ...); the stand-in's console opens none.
package net.minecraft.client.gui.screens;

public abstract class Screen {}
