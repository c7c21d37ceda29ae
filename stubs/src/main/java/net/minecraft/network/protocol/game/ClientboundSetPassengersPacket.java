// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.network.protocol.game;

import java.util.Arrays;
import net.minecraft.world.entity.Entity;

/** Tells a client which entities ride a vehicle: the vehicle's id and its passengers' ids. */
public class ClientboundSetPassengersPacket {
    private final int vehicle;
    private final int[] passengers;
    public ClientboundSetPassengersPacket() { this.vehicle = 0; this.passengers = new int[0]; }
    public ClientboundSetPassengersPacket(Entity p0) {
        this.vehicle = p0.m_19879_();
        this.passengers = p0.m_20197_().stream().mapToInt(Entity::m_19879_).toArray();
    }
    public ClientboundSetPassengersPacket(Object p0) { this((Entity) p0); }
    @Override
    public String toString() { return "ClientboundSetPassengersPacket[vehicle=" + vehicle + ", passengers=" + Arrays.toString(passengers) + "]"; }
}
