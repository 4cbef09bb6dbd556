// Stand-in for Minecraft 1.20.1 (stubs/): a named integer block-state property with a range.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty {
    private final String name;
    private final int min, max;

    private IntegerProperty(String name, int min, int max) { this.name = name; this.min = min; this.max = max; }

    /** create */
    public static IntegerProperty m_61631_(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    public boolean allows(int v) { return v >= min && v <= max; }

    @Override public String toString() { return name; }
}
