// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public PacketTarget with(Supplier<T> input) { throw new UnsupportedOperationException("not written yet"); }
    public static class PacketTarget {
    }
}
