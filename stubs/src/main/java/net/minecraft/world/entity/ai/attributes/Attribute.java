// Stand-in for Minecraft 1.20.1 (stubs/): an entity attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String id;
    private final double defaultValue;

    public Attribute(String id, double defaultValue) { this.id = id; this.defaultValue = defaultValue; }

    /** getDefaultValue */
    public double m_22082_() { return defaultValue; }

    @Override public String toString() { return id; }
}
