// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public InteractionResultHolder() { }
    public static <T> InteractionResultHolder<T> m_19090_(T p0) { throw new UnsupportedOperationException("not written yet"); } // pass(T)
}
