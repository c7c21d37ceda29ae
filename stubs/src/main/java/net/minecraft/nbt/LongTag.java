// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }
    public static LongTag m_128882_(long v) { return new LongTag(v); } // valueOf
    public byte m_7060_() { return 4; }
    public Number m_8103_() { return data; }

    @Override
    public String toString() { return data + "L"; }
}
