// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.util;

public class Mth {
    private static final float[] SIN = new float[65536];
    static {
        for (int i = 0; i < SIN.length; i++) SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
    }

    private Mth() { }
    public static float m_14031_(float f) { return SIN[(int) (f * 10430.378F) & 65535]; } // sin (table, as the game)
    public static float m_14089_(float f) { return SIN[(int) (f * 10430.378F + 16384.0F) & 65535]; } // cos (table, as the game)
    public static int m_14107_(double d) { int i = (int) d; return d < i ? i - 1 : i; } // floor(double)
    public static int m_14143_(float f) { int i = (int) f; return f < i ? i - 1 : i; } // floor(float)
    public static int m_14165_(double d) { int i = (int) d; return d > i ? i + 1 : i; } // ceil(double)
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); } // clamp(int)
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); } // clamp(float)
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); } // clamp(double)
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); } // lerp(float)
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); } // lerp(double)
    public static float m_14177_(float v) { // wrapDegrees(float) into [-180, 180)
        float f = v % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    public static double m_14175_(double v) { // wrapDegrees(double) into [-180, 180)
        double d = v % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
}
