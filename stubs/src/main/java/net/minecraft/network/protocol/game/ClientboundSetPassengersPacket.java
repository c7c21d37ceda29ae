// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

public class ClientboundSetPassengersPacket {
    public ClientboundSetPassengersPacket() { }
    public ClientboundSetPassengersPacket(Entity p0) { }
    public ClientboundSetPassengersPacket(Object p0) { }
}
