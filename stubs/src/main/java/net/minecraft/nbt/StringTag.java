// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = data; }
    public static StringTag m_129297_(String v) { return new StringTag(v); } // valueOf
    public byte m_7060_() { return 8; }
    public Tag m_6426_() { return this; }
    public String m_7916_() { return data; }

    /** quoteAndEscape: wraps in the quote that the text's first quote character is not, backslash-escaping as needed. */
    public static String m_129303_(String s) {
        StringBuilder b = new StringBuilder(" ");
        char q = 0;
        for (char c : s.toCharArray()) {
            if (c == '\\') b.append('\\');
            else if (c == '"' || c == '\'') {
                if (q == 0) q = c == '"' ? '\'' : '"';
                if (q == c) b.append('\\');
            }
            b.append(c);
        }
        if (q == 0) q = '"';
        b.setCharAt(0, q);
        return b.append(q).toString();
    }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof StringTag t && data.equals(t.data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    @Override
    public String toString() { return m_129303_(data); }
}
