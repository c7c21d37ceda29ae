// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final AttributeModifier.Operation operation;
    public AttributeModifier(String p0, double p1, AttributeModifier.Operation p2) { this(UUID.randomUUID(), p0, p1, p2); }
    public AttributeModifier(UUID p0, String p1, double p2, AttributeModifier.Operation p3) { id = p0; name = p1; amount = p2; operation = p3; }
    public UUID m_22209_() { return id; } // getId
    public String m_22214_() { return name; } // getName
    public AttributeModifier.Operation m_22217_() { return operation; } // getOperation
    public double m_22218_() { return amount; } // getAmount
    public boolean equals(Object o) { return this == o || o instanceof AttributeModifier m && m.id.equals(id); }
    public int hashCode() { return id.hashCode(); }
    public String toString() { return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}"; }
    public static enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL;
    }
}
