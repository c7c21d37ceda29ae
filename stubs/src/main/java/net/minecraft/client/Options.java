// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

public class Options {
    public boolean f_92062_; // hideGui
    public boolean f_92063_; // renderDebug
    public Options() { }
}
