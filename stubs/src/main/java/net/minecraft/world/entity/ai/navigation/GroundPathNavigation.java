// Stand-in for Minecraft 1.20.1 (stubs/): walking navigation; the door and float options are kept as flags.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canPassDoors, canOpenDoors, canFloat;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void m_26477_(boolean b) { canPassDoors = b; } // setCanPassDoors
    public void m_148214_(boolean b) { canOpenDoors = b; } // setCanOpenDoors
    public void m_7008_(boolean b) { canFloat = b; }       // setCanFloat
}
