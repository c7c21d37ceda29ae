// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.eventbus.api;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface SubscribeEvent {
    net.minecraftforge.eventbus.api.EventPriority priority() default net.minecraftforge.eventbus.api.EventPriority.NORMAL;
    boolean receiveCanceled() default false;
}
