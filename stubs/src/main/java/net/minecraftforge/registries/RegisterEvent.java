// Stand-in for Forge 47 (stubs/): fired on the mod bus once per registry so its entries get registered.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ForgeRegistry<?> getForgeRegistry() {
        return registry;
    }

    /** Fires one event per registry on the bus: sounds, entity types, items, then the others. */
    public static void fireAll(net.minecraftforge.eventbus.api.IEventBus bus) {
        ForgeRegistries.ITEMS.getRegistryName(); // makes sure the Forge registries exist first
        for (ForgeRegistry<?> registry : java.util.List.copyOf(ForgeRegistry.ALL.values()))
            bus.post(new RegisterEvent(registry));
    }
}
