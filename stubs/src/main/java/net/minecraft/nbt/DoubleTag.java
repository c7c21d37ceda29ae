// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.nbt;

import net.minecraft.util.Mth;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); } // valueOf
    public byte m_7060_() { return 6; }
    public Number m_8103_() { return data; }
    // Integer views floor the value, as the game does.
    public long m_7046_() { return (long) Math.floor(data); }
    public int m_7047_() { return Mth.m_14107_(data); }
    public short m_7053_() { return (short) (Mth.m_14107_(data) & 0xFFFF); }
    public byte m_7063_() { return (byte) (Mth.m_14107_(data) & 0xFF); }

    @Override
    public String toString() { return data + "d"; }
}
