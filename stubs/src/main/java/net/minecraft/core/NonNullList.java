// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.core;

import java.util.AbstractList;

public class NonNullList<E> extends AbstractList<E> {
    private final java.util.ArrayList<E> list = new java.util.ArrayList<>();
    private final E defaultValue; // fixed-size lists are filled with it and clear() restores it
    public E get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    public NonNullList() { this.defaultValue = null; }
    private NonNullList(int size, E defaultValue) {
        this.defaultValue = java.util.Objects.requireNonNull(defaultValue);
        for (int i = 0; i < size; i++) list.add(defaultValue);
    }
    public static <E> NonNullList<E> m_122779_() { return new NonNullList<>(); } // create
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) { return new NonNullList<>(size, defaultValue); } // withSize
    public E set(int i, E e) { return list.set(i, java.util.Objects.requireNonNull(e)); }
    public void add(int i, E e) { list.add(i, java.util.Objects.requireNonNull(e)); }
    public E remove(int i) { return list.remove(i); }
    public void clear() {
        if (defaultValue == null) list.clear();
        else for (int i = 0; i < list.size(); i++) list.set(i, defaultValue);
    }
}
