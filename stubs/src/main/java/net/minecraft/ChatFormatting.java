// Stand-in for Minecraft 1.20.1 (stubs/): the text colors the mod names.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
