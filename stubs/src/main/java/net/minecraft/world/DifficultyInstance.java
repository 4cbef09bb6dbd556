// Stand-in for Minecraft 1.20.1 (stubs/): the local difficulty handed to finalizeSpawn (normal, rising with world age).
package net.minecraft.world;

public class DifficultyInstance {
    private final float effective;

    public DifficultyInstance(long gameTime) {
        this.effective = 2f + Math.min(1f, gameTime / 1_440_000f);
    }

    @Override public String toString() { return "DifficultyInstance[" + effective + "]"; }
}
