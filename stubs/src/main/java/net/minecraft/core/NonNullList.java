// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.core;

import java.util.AbstractList;

public class NonNullList<E> extends AbstractList<E> {
    private final java.util.ArrayList<E> list = new java.util.ArrayList<>();
    public E get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    public NonNullList() { }
}
