/*
 * Declares all ten entity types of the mod in one DeferredRegister and, on the mod event bus,
 * handles common setup and attribute creation. Each type is built lazily by register(), which
 * calls the builder's m_20712_ with the registry name when the registry fires. All ten share the
 * same builder settings: MISC category, 64-block tracking range, update interval 3, velocity
 * updates on, a custom client factory and a 0.6 by 1.8 size. Attribute creation then gives each
 * type the attributes from its class's createAttributes().
 */
package com.zalririx.fazbearswrath.init;

import com.zalririx.fazbearswrath.entity.EchoFredbearEntity;
import com.zalririx.fazbearswrath.entity.FakeFredbearEntity;
import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.entity.GoldenFredbearEntity;
import com.zalririx.fazbearswrath.entity.HollowFredbearEntity;
import com.zalririx.fazbearswrath.entity.OfficeFredbearEntity;
import com.zalririx.fazbearswrath.entity.ThumbhailFredbearEntity;
import com.zalririx.fazbearswrath.entity.WatcherFredbearEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class FredbearModEntities {
	/**
	 * The RegistryObject fields below resolve through get() only after this register has fired.
	 */
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "fazbearswrath");

	public static final RegistryObject<EntityType<FredBearEntity>> FRED_BEAR = register("fred_bear",
			EntityType.Builder.<FredBearEntity>m_20704_(FredBearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FredBearEntity::new).m_20699_(0.6f, 1.8f));

	public static final RegistryObject<EntityType<FakeFredbearEntity>> FAKE_FRED_BEAR = register("fake_fred_bear",
			EntityType.Builder.<FakeFredbearEntity>m_20704_(FakeFredbearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FakeFredbearEntity::new).m_20699_(0.6f, 1.8f));

	public static final RegistryObject<EntityType<HollowFredbearEntity>> HOLLOW_FREDBEAR = register("hollow_fredbear",
			EntityType.Builder.<HollowFredbearEntity>m_20704_(HollowFredbearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(HollowFredbearEntity::new).m_20699_(0.6f, 1.8f));

	public static final RegistryObject<EntityType<EchoFredbearEntity>> ECHO_FREDBEAR = register("echo_fredbear",
			EntityType.Builder.<EchoFredbearEntity>m_20704_(EchoFredbearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(EchoFredbearEntity::new).m_20699_(0.6f, 1.8f));

	public static final RegistryObject<EntityType<GoldenFredbearEntity>> GOLDEN_FREDBEAR = register("golden_fredbear",
			EntityType.Builder.<GoldenFredbearEntity>m_20704_(GoldenFredbearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(GoldenFredbearEntity::new).m_20699_(0.6f, 1.8f));

	public static final RegistryObject<EntityType<OfficeFredbearEntity>> OFFICE_FREDBEAR = register("office_fredbear",
			EntityType.Builder.<OfficeFredbearEntity>m_20704_(OfficeFredbearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(OfficeFredbearEntity::new).m_20699_(0.6f, 1.8f));

	/**
	 * WatcherFredbearEntity doubles this 0.6 by 1.8 size in m_6972_, giving 1.2 by 3.6.
	 */
	public static final RegistryObject<EntityType<WatcherFredbearEntity>> WATCHER_FREDBEAR = register("watcher_fredbear",
			EntityType.Builder.<WatcherFredbearEntity>m_20704_(WatcherFredbearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(WatcherFredbearEntity::new).m_20699_(0.6f, 1.8f));

	/**
	 * This type and the next two share ThumbhailFredbearEntity and its constructors; only the
	 * registry name tells them apart.
	 */
	public static final RegistryObject<EntityType<ThumbhailFredbearEntity>> FREDBEAR_THUMBHAIL_1 = register("fredbearthumbhail_1",
			EntityType.Builder.<ThumbhailFredbearEntity>m_20704_(ThumbhailFredbearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64)
					.setUpdateInterval(3).setCustomClientFactory(ThumbhailFredbearEntity::new).m_20699_(0.6f, 1.8f));

	public static final RegistryObject<EntityType<ThumbhailFredbearEntity>> FREDBEAR_THUMBHAIL_2 = register("fredbearthumbhail_2",
			EntityType.Builder.<ThumbhailFredbearEntity>m_20704_(ThumbhailFredbearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64)
					.setUpdateInterval(3).setCustomClientFactory(ThumbhailFredbearEntity::new).m_20699_(0.6f, 1.8f));

	public static final RegistryObject<EntityType<ThumbhailFredbearEntity>> STUNNED_FREDBEAR = register("stunned_fredbear",
			EntityType.Builder.<ThumbhailFredbearEntity>m_20704_(ThumbhailFredbearEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64)
					.setUpdateInterval(3).setCustomClientFactory(ThumbhailFredbearEntity::new).m_20699_(0.6f, 1.8f));

	/**
	 * The builder is captured and built inside the supplier, so m_20712_ runs with the registry
	 * name only when the registry fills, and the type exists only from then on.
	 */
	private static <T extends Entity> RegistryObject<EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		return REGISTRY.register(registryname, () -> entityTypeBuilder.m_20712_(registryname));
	}

	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// enqueueWork runs these calls on the main thread instead of a parallel setup worker; only
		// FredBearEntity and WatcherFredbearEntity are initialised this way.
		event.enqueueWork(() -> {
			FredBearEntity.init();
			WatcherFredbearEntity.init();
		});
	}

	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Each registered type gets an entry here; m_22265_ builds the attribute set from the
		// builder each class returns, and a new type added above needs its own put.
		event.put(FRED_BEAR.get(), FredBearEntity.createAttributes().m_22265_());
		event.put(FAKE_FRED_BEAR.get(), FakeFredbearEntity.createAttributes().m_22265_());

		event.put(HOLLOW_FREDBEAR.get(), HollowFredbearEntity.createAttributes().m_22265_());
		event.put(ECHO_FREDBEAR.get(), EchoFredbearEntity.createAttributes().m_22265_());
		event.put(GOLDEN_FREDBEAR.get(), GoldenFredbearEntity.createAttributes().m_22265_());
		event.put(OFFICE_FREDBEAR.get(), OfficeFredbearEntity.createAttributes().m_22265_());
		event.put(WATCHER_FREDBEAR.get(), WatcherFredbearEntity.createAttributes().m_22265_());

		// The three Thumbhail types get identical attributes from one builder method, built
		// separately for each.
		event.put(FREDBEAR_THUMBHAIL_1.get(), ThumbhailFredbearEntity.createAttributes().m_22265_());
		event.put(FREDBEAR_THUMBHAIL_2.get(), ThumbhailFredbearEntity.createAttributes().m_22265_());
		event.put(STUNNED_FREDBEAR.get(), ThumbhailFredbearEntity.createAttributes().m_22265_());
	}
}
