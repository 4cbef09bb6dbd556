// Stand-in for Forge 47 (stubs/): a spawn egg whose entity type is looked up late (from a supplier).
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties props) {
        super(props);
        this.type = type;
    }

    /** Use on a block: spawns the type on top of the clicked block (centred, random yaw). */
    public Entity spawnAt(ServerLevel level, BlockPos clicked) {
        Entity e = type.get().m_20615_(level);
        if (e == null) return null;
        BlockPos pos = clicked.m_7494_();
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
        if (e instanceof Mob mob) mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, null);
        level.m_7967_(e);
        System.out.println("[spawn] " + type.get() + " at " + pos);
        return e;
    }
}
