// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

/** Key events from the window: to the open screen, else to the key mappings; Escape with no screen pauses the game. */
public class KeyboardHandler {
    private final Minecraft minecraft;
    public KeyboardHandler() { this(null); }
    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }
    public void m_90893_(long p0, int p1, int p2, int p3, int p4) { // keyPress(long window, int key, int scancode, int action, int mods)
        if (p0 != minecraft.m_91268_().m_85439_()) return;
        if (p3 == 0) minecraft.m_91268_().keysDown.remove(p1);
        else minecraft.m_91268_().keysDown.add(p1);
        if (minecraft.f_91080_ != null) {
            if (p3 != 0) minecraft.f_91080_.m_7933_(p1, p2, p4);
        } else {
            KeyMapping.set(false, p1, p3 != 0);
            if (p3 == 1) {
                KeyMapping.click(false, p1);
                if (p1 == 256) minecraft.m_91358_(false);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(p1, p2, p3, p4));
    }
}
