// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml.common;

import net.minecraftforge.api.distmarker.Dist;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Mod {
    java.lang.String value();
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    public static @interface EventBusSubscriber {
        net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus bus() default net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.FORGE;
        java.lang.String modid() default "";
        net.minecraftforge.api.distmarker.Dist[] value() default {};
        public static enum Bus {
            FORGE, MOD;
        }
    }
}
