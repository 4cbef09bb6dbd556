// Stand-in for Minecraft 1.20.1 (stubs/): a living entity with goals, a target, navigation and despawn rules.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    /** goalSelector, targetSelector */
    protected final GoalSelector f_21345_ = new GoalSelector(), f_21346_ = new GoalSelector();
    /** xpReward */
    protected int f_21364_;
    private final PathNavigation navigation;
    private LivingEntity target;
    private boolean noAi, persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        // Unlike the real createMobAttributes, this stub gives every mob ATTACK_DAMAGE 2 and
        // leaves out armour toughness and attack knockback.
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 20).m_22268_(Attributes.f_22278_, 0).m_22268_(Attributes.f_22279_, 0.7)
                .m_22268_(Attributes.f_22284_, 0).m_22268_(Attributes.f_22277_, 16).m_22268_(Attributes.f_22281_, 2);
    }

    /** registerGoals */
    protected void m_8099_() {}

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }

    public LivingEntity m_5448_() { return target; }             // getTarget
    public void m_6710_(LivingEntity target) { this.target = target; } // setTarget

    /** setNoAi */
    public void m_21557_(boolean b) { noAi = b; }
    /** setPersistenceRequired */
    public void m_21530_() { persistenceRequired = true; }

    @Override public boolean m_21515_() { return super.m_21515_() && !noAi; }

    /** getPathfindingMalus: every block kind costs nothing extra here. */
    public float m_21439_(BlockPathTypes type) { return 0f; }

    /** removeWhenFarAway */
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }

    /** finalizeSpawn: nothing to roll for these mobs. */
    public SpawnGroupData m_6518_(Level level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    /** doHurtTarget: a mob attack for the ATTACK_DAMAGE attribute. */
    public boolean m_7327_(Entity target) {
        // Deals only the attribute's damage, while the real doHurtTarget also applies enchantment
        // bonuses, knockback and fire aspect.
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** Despawn check, then target and goal selectors, then navigation. */
    @Override
    protected void serverAiStep() {
        checkDespawn();
        if (m_213877_()) return;
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
    }

    /** Far from every player (over 128 blocks), a non-persistent mob asks removeWhenFarAway. */
    private void checkDespawn() {
        if (persistenceRequired) return;
        double best = -1;
        for (Entity e : m_9236_().entities)
            if (e instanceof Player p && p.m_6084_()) {
                double d = m_20280_(p);
                if (best < 0 || d < best) best = d;
            }
        // Only the hard 128-block despawn exists here; real mobs may also despawn at random beyond
        // 32 blocks after idling.
        if (best > 128 * 128 && m_6785_(Math.sqrt(best))) m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
