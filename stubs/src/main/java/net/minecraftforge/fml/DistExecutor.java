// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class DistExecutor {
    public DistExecutor() { }
    /** Runs the supplied code only on the given dist; on the other the supplier is never called. */
    public static void unsafeRunWhenOn(Dist p0, Supplier<Runnable> p1) {
        if (FMLEnvironment.dist == p0) p1.get().run();
    }
}
