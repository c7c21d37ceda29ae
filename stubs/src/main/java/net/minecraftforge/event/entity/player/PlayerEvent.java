// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public PlayerEvent() { }
    public Player getEntity() { throw new UnsupportedOperationException("not written yet"); }
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        public PlayerChangedDimensionEvent() { }
    }
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent() { }
    }
    public static class StartTracking extends PlayerEvent {
        public StartTracking() { }
        public Entity getTarget() { throw new UnsupportedOperationException("not written yet"); }
    }
}
