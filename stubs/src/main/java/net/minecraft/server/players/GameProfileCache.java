// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.Optional;

public class GameProfileCache {
    public GameProfileCache() { }
    public Optional<GameProfile> m_10996_(String p0) { throw new UnsupportedOperationException("not written yet"); } // get(String name)
}
