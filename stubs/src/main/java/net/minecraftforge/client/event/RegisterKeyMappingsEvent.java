// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus, client only: records the key mappings registered. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keys = new ArrayList<>();
    public void register(KeyMapping key) { keys.add(key); }
    public List<KeyMapping> getKeyMappings() { return Collections.unmodifiableList(keys); }
}
