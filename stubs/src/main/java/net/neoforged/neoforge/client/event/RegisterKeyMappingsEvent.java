// Stand-in for NeoForge's RegisterKeyMappingsEvent: posted on the mod bus so mods add key mappings and categories.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping mapping) {
        KeyMapping.register(mapping);
    }

    public void registerCategory(KeyMapping.Category category) {
        KeyMapping.registerCategory(category);
    }
}
