// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** The client's options: GUI hidden (F1), debug screen (F3), field of view, and the key mappings. */
public class Options {
    public boolean f_92062_; // hideGui
    public boolean f_92063_; // renderDebug
    public int fov = 70;
    public final List<KeyMapping> f_92059_ = new ArrayList<>(); // keyMappings
    public Options() { }
}
