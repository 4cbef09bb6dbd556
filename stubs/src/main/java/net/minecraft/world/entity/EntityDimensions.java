// Stand-in for Minecraft 1.20.1 (stubs/): an entity's width and height.
package net.minecraft.world.entity;

public class EntityDimensions {
    public final float f_20377_, f_20378_; // width, height

    public EntityDimensions(float width, float height) { f_20377_ = width; f_20378_ = height; }

    /** scale */
    public EntityDimensions m_20388_(float f) { return new EntityDimensions(f_20377_ * f, f_20378_ * f); }
}
