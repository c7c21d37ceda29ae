// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }
    public static ByteTag m_128266_(byte v) { return new ByteTag(v); } // valueOf
    public static ByteTag m_128273_(boolean b) { return new ByteTag((byte) (b ? 1 : 0)); } // valueOf(boolean)
    public byte m_7060_() { return 1; }
    public Number m_8103_() { return data; }

    @Override
    public String toString() { return data + "b"; }
}
