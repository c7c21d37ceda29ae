// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_8103_(); // getAsNumber
    public long m_7046_() { return m_8103_().longValue(); } // getAsLong
    public int m_7047_() { return m_8103_().intValue(); } // getAsInt
    public short m_7053_() { return m_8103_().shortValue(); } // getAsShort
    public byte m_7063_() { return m_8103_().byteValue(); } // getAsByte
    public double m_7061_() { return m_8103_().doubleValue(); } // getAsDouble
    public float m_7057_() { return m_8103_().floatValue(); } // getAsFloat
    public Tag m_6426_() { return this; } // copy: value tags are immutable

    @Override
    public boolean equals(Object o) { return this == o || o != null && o.getClass() == getClass() && m_8103_().equals(((NumericTag) o).m_8103_()); }

    @Override
    public int hashCode() { return m_8103_().hashCode(); }
}
