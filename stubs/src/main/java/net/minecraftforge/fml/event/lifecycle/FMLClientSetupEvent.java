// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus, client only: client setup. Queued work runs at once (there is one thread). */
public class FMLClientSetupEvent extends Event {
    public FMLClientSetupEvent() { }
    public CompletableFuture<Void> enqueueWork(Runnable p0) { p0.run(); return CompletableFuture.completedFuture(null); }
}
