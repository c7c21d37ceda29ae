// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.event.entity.player;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    /**
     * Unlike Forge's PlayerEvent, which is built only from a player, this constructor leaves the
     * player unset, so getEntity returns null here.
     */
    public PlayerEvent() { }
    public PlayerEvent(Player player) { super(player); }
    @Override
    public Player getEntity() { return (Player) super.getEntity(); }
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        private ResourceKey<Level> from;
        private ResourceKey<Level> to;
        public PlayerChangedDimensionEvent() { }
        public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> from, ResourceKey<Level> to) { super(player); this.from = from; this.to = to; }
        public ResourceKey<Level> getFrom() { return from; }
        public ResourceKey<Level> getTo() { return to; }
    }
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent() { }
        public PlayerLoggedInEvent(Player player) { super(player); }
    }
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent() { }
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }
    /** The player starts receiving updates about the target entity. */
    public static class StartTracking extends PlayerEvent {
        private Entity target;
        public StartTracking() { }
        public StartTracking(Player player, Entity target) { super(player); this.target = target; }
        public Entity getTarget() { return target; }
    }
}
