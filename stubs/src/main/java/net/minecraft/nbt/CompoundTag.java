// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Holds named tags in one hash map. The typed getters check the stored type id first, with 99
 * accepting ids 1 to 6, and on a miss they return 0, an empty string, array, list or compound
 * instead of throwing. UUIDs are stored as four-int arrays.
 */
public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new HashMap<>();

    public CompoundTag() { }

    public byte m_7060_() { return 10; }
    public CompoundTag m_6426_() { // copy (deep)
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }
    public Set<String> m_128431_() { return tags.keySet(); } // getAllKeys
    public int m_128440_() { return tags.size(); } // size
    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty
    public Tag m_128423_(String k) { return tags.get(k); } // get
    public byte m_128435_(String k) { Tag t = tags.get(k); return t == null ? 0 : t.m_7060_(); } // getTagType
    public boolean m_128441_(String k) { return tags.containsKey(k); } // contains
    public boolean m_128425_(String k, int type) { // contains(key, type); 99 matches any numeric type
        int t = m_128435_(k);
        return t == type || type == 99 && t >= 1 && t <= 6;
    }
    public void m_128473_(String k) { tags.remove(k); } // remove

    public Tag m_128365_(String k, Tag v) { // put
        if (v == null) throw new IllegalArgumentException("Invalid null NBT value with key " + k);
        return tags.put(k, v);
    }
    public void m_128344_(String k, byte v) { tags.put(k, ByteTag.m_128266_(v)); } // putByte
    public void m_128379_(String k, boolean v) { tags.put(k, ByteTag.m_128273_(v)); } // putBoolean
    public void m_128405_(String k, int v) { tags.put(k, IntTag.m_128679_(v)); } // putInt
    public void m_128356_(String k, long v) { tags.put(k, LongTag.m_128882_(v)); } // putLong
    public void m_128350_(String k, float v) { tags.put(k, FloatTag.m_128566_(v)); } // putFloat
    public void m_128347_(String k, double v) { tags.put(k, DoubleTag.m_128500_(v)); } // putDouble
    public void m_128359_(String k, String v) { tags.put(k, StringTag.m_129297_(v)); } // putString
    public void m_128385_(String k, int[] v) { tags.put(k, new IntArrayTag(v)); } // putIntArray
    public void m_128362_(String k, UUID v) { // putUUID: four ints, most significant first
        long m = v.getMostSignificantBits(), l = v.getLeastSignificantBits();
        tags.put(k, new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    private NumericTag numeric(String k) { return m_128425_(k, 99) ? (NumericTag) tags.get(k) : null; }
    public byte m_128445_(String k) { NumericTag t = numeric(k); return t == null ? 0 : t.m_7063_(); } // getByte
    public boolean m_128471_(String k) { return m_128445_(k) != 0; } // getBoolean
    public int m_128451_(String k) { NumericTag t = numeric(k); return t == null ? 0 : t.m_7047_(); } // getInt
    public long m_128454_(String k) { NumericTag t = numeric(k); return t == null ? 0L : t.m_7046_(); } // getLong
    public float m_128457_(String k) { NumericTag t = numeric(k); return t == null ? 0F : t.m_7057_(); } // getFloat
    public double m_128459_(String k) { NumericTag t = numeric(k); return t == null ? 0D : t.m_7061_(); } // getDouble
    public String m_128461_(String k) { return m_128425_(k, 8) ? tags.get(k).m_7916_() : ""; } // getString
    public int[] m_128465_(String k) { return m_128425_(k, 11) ? ((IntArrayTag) tags.get(k)).m_128648_() : new int[0]; } // getIntArray
    public CompoundTag m_128469_(String k) { return m_128425_(k, 10) ? (CompoundTag) tags.get(k) : new CompoundTag(); } // getCompound
    public ListTag m_128437_(String k, int type) { // getList: a fresh empty list when absent or of another element type
        if (m_128435_(k) != 9) return new ListTag();
        ListTag list = (ListTag) tags.get(k);
        return !list.isEmpty() && list.m_7264_() != type ? new ListTag() : list;
    }
    public boolean m_128403_(String k) { return tags.get(k) instanceof IntArrayTag t && t.m_128648_().length == 4; } // hasUUID
    /**
     * An absent key throws IllegalArgumentException in this stub. The game passes the null tag on
     * to its UUID reader, which fails with NullPointerException instead.
     */
    public UUID m_128342_(String k) { // getUUID
        if (!(tags.get(k) instanceof IntArrayTag t)) throw new IllegalArgumentException("Expected UUID-Tag to be of type INT[]");
        int[] a = t.m_128648_();
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() { // SNBT, keys sorted
        StringBuilder b = new StringBuilder("{");
        for (String k : new TreeSet<>(tags.keySet())) {
            if (b.length() > 1) b.append(',');
            b.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.m_129303_(k)).append(':').append(tags.get(k));
        }
        return b.append('}').toString();
    }
}
