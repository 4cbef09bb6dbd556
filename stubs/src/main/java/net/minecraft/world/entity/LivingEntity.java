// Stand-in for Minecraft 1.20.1 (stubs/): an entity with health, attributes, effects, hands, death and gravity.
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    protected boolean dead;
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
    /** deathTime */
    public int f_20919_;
    /** yHeadRot, yBodyRot */
    public float f_20885_, f_20883_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        attributes = supplier != null ? supplier.createInstances() : new LinkedHashMap<>();
        health = m_21233_();
    }

    // ---- attributes and health ----
    /** getAttribute (null when the type has no such attribute) */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance i = attributes.get(attribute);
        return i != null ? i.m_22135_() : attribute.m_22082_();
    }

    /** getMaxHealth */
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /** getHealth */
    public float m_21223_() { return health; }
    /** setHealth */
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }
    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }

    /** isEffectiveAi: the server runs the AI */
    public boolean m_21515_() { return !m_9236_().f_46443_; }

    /** getMobType */
    public MobType m_6336_() { return MobType.f_21640_; }
    /** canBreatheUnderwater */
    public boolean m_6040_() { return false; }
    /** getHurtSound */
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    /** getDeathSound */
    protected SoundEvent m_5592_() { return null; }

    public void m_5616_(float yaw) { f_20885_ = yaw; } // setYHeadRot
    public void m_5618_(float yaw) { f_20883_ = yaw; } // setYBodyRot

    // ---- damage and death ----
    /** hurt: LivingAttackEvent (canceled = no damage), invulnerability, then health; dies at 0. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        m_21153_(health - amount);
        if (m_21224_()) m_6667_(source);
        else m_5496_(m_7975_(source), 1f, 1f);
        return true;
    }

    /** kill: an unblockable hit */
    @Override
    public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }

    /** die: LivingDeathEvent (canceled = no death) */
    public void m_6667_(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        m_5496_(m_5592_(), 1f, 1f);
    }

    /** tickDeath: removed 20 ticks after dying */
    protected void m_6153_() {
        if (++f_20919_ >= 20 && !m_9236_().f_46443_) {
            m_142687_(RemovalReason.KILLED);
            m_21226_();
        }
    }

    /** dropExperience: experience orbs are not modelled. */
    protected void m_21226_() {}

    // ---- effects ----
    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) { effects.put(effect.m_19544_(), effect); return true; }
    /** removeEffect */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    // ---- hands ----
    public ItemStack m_21205_() { return mainHand; } // getMainHandItem
    public ItemStack m_21206_() { return offHand; }  // getOffhandItem
    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    // ---- ticking ----
    /** tick: LivingTickEvent (canceled = no tick), baseTick, then aiStep. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (!m_213877_()) m_8107_();
    }

    /** baseTick: effects count down; the dying count on. */
    @Override
    public void m_6075_() {
        super.m_6075_();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); )
            if (!it.next().tick()) it.remove();
        if (m_21224_()) m_6153_();
    }

    /** aiStep: the AI (living, server side), then travel. */
    public void m_8107_() {
        if (!m_21224_() && m_21515_()) serverAiStep();
        m_7023_(new Vec3(0, 0, 0));
    }

    /** The AI of one tick (mobs run goals and navigation here). */
    protected void serverAiStep() {}

    /** travel: input motion, move, then friction and gravity. */
    public void m_7023_(Vec3 input) {
        if (!m_21515_()) return;
        boolean water = m_20069_();
        m_19920_(water ? 0.02f : m_20096_() ? (float) m_21133_(Attributes.f_22279_) : 0.02f, input);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 d = m_20184_();
        double drag = water ? 0.8 : m_20096_() ? 0.546 : 0.91;
        double gravity = water ? 0.02 : 0.08;
        m_20334_(d.f_82479_ * drag, (d.f_82480_ - gravity) * 0.98, d.f_82481_ * drag);
    }

    // ---- saving ----
    @Override
    public void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }

    @Override
    public void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) health = tag.m_128457_("Health"); }
}
