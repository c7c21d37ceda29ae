// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.util;

public interface RandomSource {
    double m_188500_(); // nextDouble
    float m_188501_(); // nextFloat
    int m_188503_(int bound); // nextInt(int)
    double m_188583_(); // nextGaussian
    static RandomSource m_216327_() { return m_216335_(new java.util.Random().nextLong()); } // create
    static RandomSource m_216335_(long seed) { // create(long): backed by java.util.Random
        java.util.Random r = new java.util.Random(seed);
        return new RandomSource() {
            public double m_188500_() { return r.nextDouble(); }
            public float m_188501_() { return r.nextFloat(); }
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public double m_188583_() { return r.nextGaussian(); }
        };
    }
}
