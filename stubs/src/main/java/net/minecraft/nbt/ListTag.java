// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() { }

    public byte m_7060_() { return 9; }
    public byte m_7264_() { return type; } // getElementType
    public ListTag m_6426_() { // copy (deep)
        ListTag c = new ListTag();
        c.type = type;
        for (Tag t : list) c.list.add(t.m_6426_());
        return c;
    }
    public Tag get(int i) { return list.get(i); }
    public int size() { return list.size(); }

    private boolean accepts(Tag t) { // one element type per list; an end tag is never accepted
        if (t.m_7060_() == 0) return false;
        if (type == 0) type = t.m_7060_();
        return type == t.m_7060_();
    }
    private UnsupportedOperationException mismatch(Tag t) {
        return new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }
    public Tag set(int i, Tag t) {
        Tag old = list.get(i);
        if (!accepts(t)) throw mismatch(t);
        list.set(i, t);
        return old;
    }
    public void add(int i, Tag t) {
        if (!accepts(t)) throw mismatch(t);
        list.add(i, t);
    }
    public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = 0;
        return old;
    }
    public void clear() { list.clear(); type = 0; }

    public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    public String m_128778_(int i) { // getString: a non-string element gives its SNBT text
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t.m_7060_() == 8 ? t.m_7916_() : t.toString();
    }
    public int m_128763_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof IntTag t ? t.m_7047_() : 0; } // getInt
    public float m_128775_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag t ? t.m_7057_() : 0F; } // getFloat
    public double m_128772_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag t ? t.m_7061_() : 0D; } // getDouble

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
