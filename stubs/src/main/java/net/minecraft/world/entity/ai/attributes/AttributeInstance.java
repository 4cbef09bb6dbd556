// Stand-in for Minecraft 1.20.1 (stubs/): one attribute's value on one entity (no modifiers: the value is the base).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute, double base) { this.attribute = attribute; this.base = base; }

    /** setBaseValue */
    public void m_22100_(double value) { base = value; }
    /** getValue */
    public double m_22135_() { return base; }
}
