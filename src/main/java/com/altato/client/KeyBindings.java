package com.altato.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keys that open the three wheels and toggle the suppression overlay; registered on the mod bus, client only. */
@Mod.EventBusSubscriber(modid = "steves_army", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KeyBindings {
    private static final String CATEGORY = "key.categories.steves_army";
    // Default keys are GLFW key codes: V, B and N.
    public static final KeyMapping PING_WHEEL = new KeyMapping("key.steves_army.ping_wheel", 86, CATEGORY);
    public static final KeyMapping FORMATION_WHEEL = new KeyMapping("key.steves_army.formation_wheel", 66, CATEGORY);
    public static final KeyMapping FIRE_TEAM_WHEEL = new KeyMapping("key.steves_army.fire_team_wheel", 78, CATEGORY);
    /** Shows or hides the fire team suppression overlay (J). */
    public static final KeyMapping SUPPRESSION_OVERLAY = new KeyMapping("key.steves_army.suppression_overlay", 74, CATEGORY);

    private KeyBindings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(PING_WHEEL);
        event.register(FORMATION_WHEEL);
        event.register(FIRE_TEAM_WHEEL);
        event.register(SUPPRESSION_OVERLAY);
    }
}
