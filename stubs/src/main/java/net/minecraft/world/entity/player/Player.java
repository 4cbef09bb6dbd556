// Stand-in for Minecraft 1.20.1 (stubs/): a player: name, inventory, messages, item use, attack, bed and item drops.
package net.minecraft.world.entity.player;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    private static final EntityType<Player> TYPE =
            EntityType.Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6f, 1.8f).m_20712_("player");
    static {
        DefaultAttributes.put(TYPE, new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20)
                .m_22268_(Attributes.f_22279_, 0.1).m_22268_(Attributes.f_22281_, 1).m_22265_());
    }

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private BlockPos sleepingPos;

    protected Player(Level level, String name, UUID uuid) {
        super(TYPE, level);
        this.name = name;
        this.uuid = uuid;
    }

    @Override public Component m_7755_() { return Component.m_237113_(name); }
    @Override public float getEyeHeight() { return 1.62f; }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    @Override public ItemStack m_21205_() { return inventory.m_36056_(); }
    @Override public ItemStack m_21206_() { return inventory.m_8020_(Inventory.OFFHAND_SLOT); }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND_SLOT, stack);
    }

    /** Players are placed by the console (and the server), not by physics. */
    @Override public void m_7023_(Vec3 input) {}

    /** A dead player stays until it respawns. */
    @Override protected void m_6153_() { f_20919_++; }

    @Override
    public void m_6667_(DamageSource source) {
        boolean wasAlive = !dead;
        super.m_6667_(source);
        if (wasAlive && dead) System.out.println("[death] " + name + " died (" + source + ")");
    }

    /** displayClientMessage: printed as chat or action-bar text. */
    public void m_5661_(Component text, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + text.getString());
    }

    /** playNotifySound: heard by this player only. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.m_11660_() + " for " + name);
    }

    /** Right click with the item in the hand: the item's use. */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        if (r.m_19095_() != stack) m_21008_(hand, r.m_19095_());
        return r;
    }

    /** attack: hits the entity for the ATTACK_DAMAGE attribute. */
    public boolean m_5706_(Entity target) {
        boolean hit = target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_));
        System.out.println("[attack] " + name + " -> " + target + (hit ? "" : " (no damage)"));
        return hit;
    }

    /** startSleepInBed: PlayerSleepInBedEvent; refused only when a handler set a BedSleepingProblem. */
    public BedSleepingProblem startSleepInBed(BlockPos pos) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, Optional.of(pos));
        MinecraftForge.EVENT_BUS.post(event);
        BedSleepingProblem problem = event.getResultStatus();
        if (problem != null) {
            System.out.println("[bed] refused: " + problem);
            return problem;
        }
        sleepingPos = pos;
        System.out.println("[bed] " + name + " sleeps at " + pos);
        return null;
    }

    /** isSleeping */
    public boolean m_5803_() { return sleepingPos != null; }

    /** stopSleepInBed: PlayerWakeUpEvent. */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        if (sleepingPos == null) return;
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        sleepingPos = null;
        System.out.println("[bed] " + name + " wakes up");
    }

    /**
     * Tosses a stack the player holds (the drop key): it leaves the inventory first, then
     * ItemTossEvent; canceled, the item entity is not added and the stack is gone unless a handler
     * gave it back.
     */
    public ItemEntity drop(ItemStack stack) {
        if (stack.m_41619_()) return null;
        int slot = inventory.indexOf(stack);
        if (slot >= 0) inventory.m_6836_(slot, ItemStack.f_41583_);
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) {
            System.out.println("[drop] " + name + "'s toss of " + stack + " canceled");
            return null;
        }
        m_9236_().m_7967_(item);
        System.out.println("[drop] " + name + " drops " + stack);
        return item;
    }
}
