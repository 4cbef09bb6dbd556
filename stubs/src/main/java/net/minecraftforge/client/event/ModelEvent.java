// Stand-in for Forge 47 (stubs/): model events; RegisterAdditional asks for extra models to be loaded.
package net.minecraftforge.client.event;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.eventbus.api.Event;

public abstract class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models;

        public RegisterAdditional(Set<ResourceLocation> models) { this.models = models; }

        /** register: the model file assets/<ns>/models/<path>.json must exist (the game logs a missing one). */
        public void register(ResourceLocation model) {
            ResourceLocation file = new ResourceLocation(model.m_135827_(), "models/" + model.m_135815_() + ".json");
            if (!new ResourceManager().exists(file)) System.out.println("[error] missing model " + file);
            models.add(model);
        }
    }
}
