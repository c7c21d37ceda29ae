// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.gui.screens;

public class Screen {
    public Screen() { }
    protected Screen(net.minecraft.network.chat.Component p0) { }
}
