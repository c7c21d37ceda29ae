// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

/** Where a packet goes; PLAYER: the one player given. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input.get()); }
    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object target;
        PacketTarget(PacketDistributor<?> distributor, Object target) { this.distributor = distributor; this.target = target; }
        public PacketDistributor<?> getDistributor() { return distributor; }
        /** The distributor's argument: for PLAYER, the ServerPlayer. */
        public Object getTarget() { return target; }
    }
}
