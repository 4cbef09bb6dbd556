// Stand-in for Minecraft 1.20.1 (stubs/): the key of one synced entity field (numbered per class).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
