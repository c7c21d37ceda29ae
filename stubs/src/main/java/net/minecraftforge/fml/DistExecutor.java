// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    public DistExecutor() { }
    public static void unsafeRunWhenOn(Dist p0, Supplier<Runnable> p1) { throw new UnsupportedOperationException("not written yet"); }
}
