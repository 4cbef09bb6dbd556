// Stand-in for Forge 47 (stubs/): mod-bus setup event fired by the stand-in ModLoader.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
