// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

/** The client's side of the player's actions; here only container clicks, which go to the server as the click packet would. */
public class MultiPlayerGameMode {
    /** The in-process server's end of the container click packet (set by the launcher's client). */
    public static ContainerClick server;
    public interface ContainerClick { void click(int containerId, int slotId, int button, ClickType clickType); }

    public void m_171799_(int p0, int p1, int p2, ClickType p3, Player p4) { // handleInventoryMouseClick
        if (server != null) server.click(p0, p1, p2, p3);
    }
}
