// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

/** An attribute with a default value and the range its values are clamped to. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue, minValue, maxValue;
    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId; this.defaultValue = defaultValue; this.minValue = minValue; this.maxValue = maxValue;
    }
    public double m_22082_() { return defaultValue; } // getDefaultValue
    public double m_6740_(double p0) { return Double.isNaN(p0) ? minValue : Math.max(minValue, Math.min(maxValue, p0)); } // sanitizeValue
    public String m_22087_() { return descriptionId; } // getDescriptionId
    public String toString() { return descriptionId; }
}
