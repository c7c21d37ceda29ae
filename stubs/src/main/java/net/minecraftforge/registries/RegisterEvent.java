// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Mod bus, posted once at startup: every DeferredRegister on that bus fills its registry objects. */
public class RegisterEvent extends Event {
    public RegisterEvent() { }
}
