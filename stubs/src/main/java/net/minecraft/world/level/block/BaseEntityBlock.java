// Stand-in for Minecraft 1.20.1 (stubs/): a block that carries a block entity (a container's items, a sign's text); the data itself is not modelled.
package net.minecraft.world.level.block;

public class BaseEntityBlock extends Block implements EntityBlock {
    BaseEntityBlock(String id, float destroySpeed, int lightEmission, boolean collision) {
        super(id, destroySpeed, lightEmission, collision);
    }
}
