// Stand-in for Forge 47 (stubs/): handler order on the event bus, first to last.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
