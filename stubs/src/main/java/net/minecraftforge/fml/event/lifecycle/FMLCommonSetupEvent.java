// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus: common setup. Queued work runs at once (there is one thread). */
public class FMLCommonSetupEvent extends Event {
    public FMLCommonSetupEvent() { }
    public CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return CompletableFuture.completedFuture(null); }
}
