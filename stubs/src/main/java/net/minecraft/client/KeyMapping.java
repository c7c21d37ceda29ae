// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A named binding to a key (GLFW key code) or a mouse button: whether it is held and how many presses wait to be consumed. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name, category;
    private final int key;
    private final boolean mouse;
    private boolean isDown;
    private int clickCount;
    public KeyMapping() { this("key.unbound", -1, "key.categories.misc"); }
    public KeyMapping(String p0, int p1, String p2) { this(p0, p1, false, p2); } // (name, default key code, category)
    public KeyMapping(String name, int code, boolean mouse, String category) {
        this.name = name; this.key = code; this.mouse = mouse; this.category = category;
        synchronized (ALL) { ALL.add(this); }
    }
    public void m_7249_(boolean p0) { isDown = p0; } // setDown
    public boolean m_90857_() { return isDown; } // isDown
    public boolean m_90859_() { if (clickCount == 0) return false; clickCount--; return true; } // consumeClick
    public boolean m_90830_(int p0) { return mouse && key == p0; } // matchesMouse
    public boolean m_90832_(int p0, int p1) { return !mouse && key != -1 && key == p0; } // matches(keysym, scancode)
    public String m_90860_() { return name; } // getName
    public String m_90858_() { return category; } // getCategory
    public int code() { return key; }
    public boolean isMouse() { return mouse; }
    /** Every mapping made so far. */
    public static List<KeyMapping> all() { synchronized (ALL) { return Collections.unmodifiableList(new ArrayList<>(ALL)); } }
    /** click: one more press for every mapping bound to that key or button. */
    public static void click(boolean mouse, int code) { for (KeyMapping k : all()) if (k.mouse == mouse && k.key == code) k.clickCount++; }
    /** set: holds or releases every mapping bound to that key or button. */
    public static void set(boolean mouse, int code, boolean down) { for (KeyMapping k : all()) if (k.mouse == mouse && k.key == code) k.m_7249_(down); }
    public static void m_90847_() { for (KeyMapping k : all()) { k.isDown = false; k.clickCount = 0; } } // releaseAll
}
