// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    public GameProfile() { }
    public GameProfile(UUID p0, String p1) { }
    public UUID getId() { throw new UnsupportedOperationException("not written yet"); }
    public String getName() { throw new UnsupportedOperationException("not written yet"); }
}
