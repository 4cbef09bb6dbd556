// Stand-in for Minecraft 1.20.1 (stubs/): a named key binding with its down state.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;
    private boolean down;

    public KeyMapping(String name, int key) {
        this.name = name;
        this.key = key;
    }

    /** setDown */
    public void m_7249_(boolean down) { this.down = down; }

    /** isDown */
    public boolean m_90857_() { return down; }

    public int getKey() { return key; }

    @Override public String toString() { return name; }
}
