// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

/** A player's account: id and name. */
public class GameProfile {
    private final UUID id;
    private final String name;
    public GameProfile() { this(null, null); }
    public GameProfile(UUID p0, String p1) {
        if (p0 == null && (p1 == null || p1.isBlank())) throw new IllegalArgumentException("Name and ID cannot both be blank");
        this.id = p0;
        this.name = p1;
    }
    public UUID getId() { return id; }
    public String getName() { return name; }
    @Override
    public boolean equals(Object o) { return o instanceof GameProfile p && Objects.equals(id, p.id) && Objects.equals(name, p.name); }
    @Override
    public int hashCode() { return Objects.hash(id, name); }
    @Override
    public String toString() { return "GameProfile[id=" + id + ", name=" + name + "]"; }
}
