// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

/** Literal text, or a translation key with its arguments (no language is loaded: the key stands for its text). */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; } // append
    public MutableComponent m_130946_(String literal) { return m_7220_(Component.m_237113_(literal)); } // append(String)
    public List<Component> m_7360_() { return siblings; } // getSiblings

    /** Literal: its text. Translatable: the loaded translation with its arguments, else the key, then its arguments in brackets when it has any. */
    public String getString() {
        String translated = key == null ? null : net.minecraft.locale.Language.translate(key, plainArgs());
        StringBuilder b = new StringBuilder(key == null ? text : translated != null ? translated : key);
        for (int i = 0; translated == null && i < args.length; i++) {
            b.append(i == 0 ? "[" : ", ").append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
            if (i == args.length - 1) b.append(']');
        }
        for (Component sibling : siblings) b.append(sibling.getString());
        return b.toString();
    }
    private Object[] plainArgs() {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) out[i] = args[i] instanceof Component c ? c.getString() : args[i];
        return out;
    }
}
