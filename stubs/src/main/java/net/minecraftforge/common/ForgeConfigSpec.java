// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public ForgeConfigSpec() { }
    public static class BooleanValue extends ForgeConfigSpec.ConfigValue<Boolean> {
        public BooleanValue() { }
    }
    public static class ConfigValue<T> {
        public ConfigValue() { }
        public T get() { throw new UnsupportedOperationException("not written yet"); } // get
        public void set(T p0) { throw new UnsupportedOperationException("not written yet"); }
    }
    public static class EnumValue<T> extends ForgeConfigSpec.ConfigValue<T> {
        public EnumValue() { }
    }
    public static class IntValue extends ForgeConfigSpec.ConfigValue<Integer> {
        public IntValue() { }
    }
    public static class DoubleValue extends ForgeConfigSpec.ConfigValue<Double> {
        public DoubleValue() { }
    }
    public static class Builder {
        public Builder() { }
        public Builder comment(String... p0) { throw new UnsupportedOperationException("not written yet"); }
        public Builder push(String p0) { throw new UnsupportedOperationException("not written yet"); }
        public Builder pop() { throw new UnsupportedOperationException("not written yet"); }
        public BooleanValue define(String p0, boolean p1) { throw new UnsupportedOperationException("not written yet"); }
        public <V extends Enum<V>> EnumValue<V> defineEnum(String p0, V p1) { throw new UnsupportedOperationException("not written yet"); }
        public IntValue defineInRange(String p0, int p1, int p2, int p3) { throw new UnsupportedOperationException("not written yet"); }
        public DoubleValue defineInRange(String p0, double p1, double p2, double p3) { throw new UnsupportedOperationException("not written yet"); }
        public ForgeConfigSpec build() { throw new UnsupportedOperationException("not written yet"); }
    }
}
