// Stand-in for Minecraft 1.20.1 (stubs/): makes the damage sources the mod and the console use.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * A single shared instance here; in Minecraft each world builds its own DamageSources from its
     * damage type registry.
     */
    public static final DamageSources INSTANCE = new DamageSources();
    private static final DamageType MAGIC = new DamageType("magic", Set.of());
    private static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    private static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    private static final DamageType GENERIC_KILL = new DamageType("genericKill", Set.of(DamageTypeTags.f_268738_));

    /** magic */
    public DamageSource m_269425_() { return new DamageSource(MAGIC, null); }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob); }

    /** playerAttack */
    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER_ATTACK, player); }

    /** genericKill (/kill): bypasses invulnerability */
    public DamageSource m_287172_() { return new DamageSource(GENERIC_KILL, null); }
}
