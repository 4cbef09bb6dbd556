// Stand-in for Forge 47 (stubs/): fired when a player leaves the bed.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    private final boolean updateLevel;

    public PlayerWakeUpEvent(Player player, boolean wakeImmediately, boolean updateLevel) {
        super(player);
        this.updateLevel = updateLevel;
    }

    /** True when the wake-up comes from the level (the night passed). */
    public boolean updateLevel() {
        return updateLevel;
    }
}
