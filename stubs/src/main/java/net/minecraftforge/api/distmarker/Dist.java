// Stand-in for Forge 47 (stubs/): the physical side; the stand-in runs as one integrated CLIENT.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
