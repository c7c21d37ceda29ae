// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }
    public static IntTag m_128679_(int v) { return new IntTag(v); } // valueOf
    public byte m_7060_() { return 3; }
    public Number m_8103_() { return data; }

    @Override
    public String toString() { return data + ""; }
}
