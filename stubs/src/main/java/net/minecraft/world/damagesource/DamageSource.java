// Stand-in for Minecraft 1.20.1 (stubs/): one hit: its damage type and the entity that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity causing;

    public DamageSource(DamageType type, Entity causing) { this.type = type; this.causing = causing; }

    /** is(tag) */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.tags().contains(tag); }

    /** getEntity: the entity responsible */
    public Entity m_7639_() { return causing; }

    @Override public String toString() { return "DamageSource(" + type.msgId() + (causing != null ? ", " + causing : "") + ")"; }
}
