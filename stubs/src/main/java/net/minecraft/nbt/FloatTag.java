// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.nbt;

import net.minecraft.util.Mth;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }
    public static FloatTag m_128566_(float v) { return new FloatTag(v); } // valueOf
    public byte m_7060_() { return 5; }
    public Number m_8103_() { return data; }
    // Integer views floor the value, as the game does.
    public long m_7046_() { return (long) Math.floor(data); }
    public int m_7047_() { return Mth.m_14143_(data); }
    public short m_7053_() { return (short) (Mth.m_14143_(data) & 0xFFFF); }
    public byte m_7063_() { return (byte) (Mth.m_14143_(data) & 0xFF); }

    @Override
    public String toString() { return data + "f"; }
}
