// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;
    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }
    public InteractionResult m_19089_() { return result; } // getResult
    public T m_19095_() { return object; } // getObject
    public static <T> InteractionResultHolder<T> m_19090_(T p0) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, p0); } // success(T)
    public static <T> InteractionResultHolder<T> m_19098_(T p0) { return new InteractionResultHolder<>(InteractionResult.PASS, p0); } // pass(T)
}
