// Stand-in for Minecraft 1.20.1 (stubs/): a lightning bolt: thunders on its first tick and is gone after a few.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private static final SoundEvent THUNDER = SoundEvent.m_262824_(new ResourceLocation("entity.lightning_bolt.thunder"));
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    /** setVisualOnly: no fire, no damage */
    public void m_20874_(boolean b) { visualOnly = b; }

    @Override
    public void m_6075_() {
        if (f_19797_ == 1) m_5496_(THUNDER, 10000f, 0.8f);
        if (f_19797_ >= 3) m_146870_();
    }
}
