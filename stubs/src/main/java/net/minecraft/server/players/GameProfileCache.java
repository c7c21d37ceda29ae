// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Profiles of the players this server has seen, by name (any case) and by UUID; nothing is looked up online. */
public class GameProfileCache {
    private final Map<String, GameProfile> byName = new ConcurrentHashMap<>();
    private final Map<UUID, GameProfile> byId = new ConcurrentHashMap<>();
    public GameProfileCache() { }
    public void m_10991_(GameProfile profile) { // add
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
        byId.put(profile.getId(), profile);
    }
    public Optional<GameProfile> m_10996_(String p0) { return Optional.ofNullable(byName.get(p0.toLowerCase(Locale.ROOT))); } // get(String name)
    public Optional<GameProfile> m_11002_(UUID id) { return Optional.ofNullable(byId.get(id)); } // get(UUID)
}
