// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.common;

/** A config spec whose values hold their defaults until set (the in-process client reads its CLIENT config file; nothing is written). */
public class ForgeConfigSpec {
    private final java.util.Map<String, ConfigValue<?>> values;
    public ForgeConfigSpec() { this(java.util.Map.of()); }
    ForgeConfigSpec(java.util.Map<String, ConfigValue<?>> values) { this.values = java.util.Collections.unmodifiableMap(values); }
    /** Every value by its dotted path (sections, then name), as a config file names it. */
    public java.util.Map<String, ConfigValue<?>> getValues() { return values; }
    public static class BooleanValue extends ForgeConfigSpec.ConfigValue<Boolean> {
        public BooleanValue() { }
        BooleanValue(Boolean defaultValue) { super(defaultValue); }
    }
    public static class ConfigValue<T> {
        private T value;
        public ConfigValue() { }
        ConfigValue(T defaultValue) { this.value = defaultValue; }
        public T get() { return value; } // get
        public void set(T p0) { value = p0; }
    }
    public static class EnumValue<T> extends ForgeConfigSpec.ConfigValue<T> {
        public EnumValue() { }
        EnumValue(T defaultValue) { super(defaultValue); }
    }
    public static class IntValue extends ForgeConfigSpec.ConfigValue<Integer> {
        public IntValue() { }
        IntValue(Integer defaultValue) { super(defaultValue); }
    }
    public static class DoubleValue extends ForgeConfigSpec.ConfigValue<Double> {
        public DoubleValue() { }
        DoubleValue(Double defaultValue) { super(defaultValue); }
    }
    public static class Builder {
        private int depth;
        private final java.util.List<String> path = new java.util.ArrayList<>();
        private final java.util.Map<String, ConfigValue<?>> values = new java.util.LinkedHashMap<>();
        public Builder() { }
        private <V extends ConfigValue<?>> V add(String name, V value) { path.add(name); values.put(String.join(".", path), value); path.remove(path.size() - 1); return value; }
        /** Comments and sections shape the file Forge would write; this stand-in writes none. */
        public Builder comment(String... p0) { return this; }
        public Builder push(String p0) { depth++; path.add(p0); return this; }
        public Builder pop() {
            if (depth == 0) throw new IllegalArgumentException("Attempted to pop past the root of the config");
            depth--;
            path.remove(path.size() - 1);
            return this;
        }
        public BooleanValue define(String p0, boolean p1) { return add(p0, new BooleanValue(p1)); }
        public <V extends Enum<V>> EnumValue<V> defineEnum(String p0, V p1) { return add(p0, new EnumValue<>(p1)); }
        public IntValue defineInRange(String p0, int p1, int p2, int p3) { return add(p0, new IntValue(p1)); }
        public DoubleValue defineInRange(String p0, double p1, double p2, double p3) { return add(p0, new DoubleValue(p1)); }
        public ForgeConfigSpec build() {
            if (depth != 0) throw new IllegalArgumentException("Missing pop() for " + depth + " pushed section(s)");
            return new ForgeConfigSpec(values);
        }
    }
}
