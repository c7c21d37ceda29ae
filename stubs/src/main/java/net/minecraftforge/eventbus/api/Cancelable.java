// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.eventbus.api;

/** Marks an event (and its subclasses) as cancelable: setCanceled works and later listeners skip it unless they receive canceled events. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
public @interface Cancelable {
}
