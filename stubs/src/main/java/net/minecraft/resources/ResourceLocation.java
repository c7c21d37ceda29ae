// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    /** "namespace:path"; no colon (or a leading one) means the "minecraft" namespace. */
    public ResourceLocation(String location) { this(namespaceOf(location), location.substring(location.indexOf(':') + 1)); }
    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace == null || namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        if (!valid(this.namespace, "_-.")) throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + this);
        if (!valid(path, "_-./")) throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + this);
    }

    private static String namespaceOf(String location) { int i = location.indexOf(':'); return i >= 1 ? location.substring(0, i) : "minecraft"; }
    private static boolean valid(String s, String extra) { return s.chars().allMatch(c -> c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || extra.indexOf(c) >= 0); }

    public static ResourceLocation m_135820_(String location) { // tryParse: null when invalid
        try {
            return new ResourceLocation(location);
        } catch (ResourceLocationException e) {
            return null;
        }
    }
    public String m_135827_() { return namespace; } // getNamespace
    public String m_135815_() { return path; } // getPath

    @Override
    public boolean equals(Object o) { return this == o || o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path); }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
