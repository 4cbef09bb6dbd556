// Stand-in for Forge 47 (stubs/): the registries the mod registers to and looks up.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Any minecraft: sound or item id gets a newly made value on first lookup here, whereas Forge
 * holds only the game's real entries.
 */
public class ForgeRegistries {
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = ForgeRegistry.named(new ResourceLocation("sound_event"), SoundEvent::m_262824_);
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.named(new ResourceLocation("entity_type"), null);
    public static final ForgeRegistry<Item> ITEMS = ForgeRegistry.named(new ResourceLocation("item"), key -> new Item(new Item.Properties()));
}
