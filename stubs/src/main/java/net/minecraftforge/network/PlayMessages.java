// Stand-in for Forge 47 (stubs/): the modded entity spawn message (type id, position, rotation).
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class PlayMessages {
    public static class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final int typeId;
        private final double x, y, z;
        private final float yaw, pitch;

        public SpawnEntity(Entity e) {
            typeId = ForgeRegistries.ENTITY_TYPES.getId(e.m_6095_());
            x = e.m_20185_(); y = e.m_20186_(); z = e.m_20189_();
            yaw = e.m_146908_(); pitch = e.m_146909_();
        }

        public int getTypeId() { return typeId; }

        /** The client's copy: the type's custom client factory, placed where the server entity is. */
        public Entity spawnOn(Level clientLevel) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.m_7942_(typeId);
            if (type == null) return null;
            Entity e = type.customClientSpawn(this, clientLevel);
            if (e != null) e.m_7678_(x, y, z, yaw, pitch);
            return e;
        }
    }
}
