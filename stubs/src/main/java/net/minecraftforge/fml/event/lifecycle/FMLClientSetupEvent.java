// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

public class FMLClientSetupEvent {
    public FMLClientSetupEvent() { }
    public CompletableFuture<Void> enqueueWork(Runnable p0) { throw new UnsupportedOperationException("not written yet"); }
}
