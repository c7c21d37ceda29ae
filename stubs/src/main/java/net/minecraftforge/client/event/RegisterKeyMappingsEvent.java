// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping key) { throw new UnsupportedOperationException("not written yet"); }
}
