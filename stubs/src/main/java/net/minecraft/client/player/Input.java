// Stand-in for Minecraft 1.20.1 (stubs/): the player's movement input of one tick.
package net.minecraft.client.player;

public class Input {
    /** leftImpulse, forwardImpulse */
    public float f_108566_, f_108567_;
    /** up, down, left, right, jumping, shiftKeyDown */
    public boolean f_108568_, f_108569_, f_108570_, f_108571_, f_108572_, f_108573_;
}
