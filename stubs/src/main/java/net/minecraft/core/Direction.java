// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;
import net.minecraft.util.Mth;

/**
 * Each of the six faces fixes its opposite's ordinal, its horizontal index (-1 for up and down)
 * and a unit normal, and the rotations, yaw conversions and nearest-face lookups are computed from
 * these constants, so rotating a vertical face about Y throws.
 */
public enum Direction {
    DOWN(1, -1, "down", Axis.Y, 0, -1, 0),
    UP(0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(3, 2, "north", Axis.Z, 0, 0, -1),
    SOUTH(2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(5, 1, "west", Axis.X, -1, 0, 0),
    EAST(4, 3, "east", Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int opposite;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int opposite, int data2d, String name, Axis axis, int x, int y, int z) {
        this.opposite = opposite;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public int m_122411_() { return ordinal(); } // get3DDataValue
    public int m_122416_() { return data2d; } // get2DDataValue
    public Direction m_122424_() { return values()[opposite]; } // getOpposite
    public Direction m_122427_() { return m_122407_(checked2d() + 1); } // getClockWise (about Y)
    public Direction m_122428_() { return m_122407_(checked2d() + 3); } // getCounterClockWise (about Y)
    public int m_122429_() { return normal.m_123341_(); } // getStepX
    public int m_122430_() { return normal.m_123342_(); } // getStepY
    public int m_122431_() { return normal.m_123343_(); } // getStepZ
    public Vec3i m_122436_() { return normal; } // getNormal
    public Axis m_122434_() { return axis; } // getAxis
    public String m_122433_() { return name; } // getName
    public float m_122435_() { return (data2d & 3) * 90; } // toYRot
    public static Direction m_122376_(int i) { return values()[Math.abs(i % 6)]; } // from3DDataValue
    public static Direction m_122407_(int i) { return BY_2D[Math.abs(i % 4)]; } // from2DDataValue
    public static Direction m_122364_(double yRot) { return m_122407_(Mth.m_14107_(yRot / 90.0 + 0.5) & 3); } // fromYRot
    public static Direction m_122366_(double x, double y, double z) { return m_122372_((float) x, (float) y, (float) z); } // getNearest
    public static Direction m_122372_(float x, float y, float z) { // getNearest: largest dot with the normal, NORTH when none is positive
        Direction best = NORTH;
        float max = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }

    private int checked2d() {
        if (data2d < 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return data2d;
    }

    @Override
    public String toString() { return name; }

    public static enum Axis implements Predicate<Direction> {
        X, Y, Z;

        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; } // choose
        public int m_7863_(int x, int y, int z) { return this == X ? x : this == Y ? y : z; } // choose
        public boolean m_122478_() { return this == Y; } // isVertical
        public boolean m_122479_() { return this != Y; } // isHorizontal
        public boolean test(Direction d) { return d != null && d.axis == this; }

        @Override
        public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    public static enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
        public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
    }
}
