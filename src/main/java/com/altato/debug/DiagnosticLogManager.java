/*
 * Holds five independent on/off switches, one per diagnostic log stream, each a static volatile
 * boolean with its own getter and setter. All start off, since that is a boolean field's default,
 * and a setter's write is seen by later reads on any thread.
 */
package com.altato.debug;

/**
 * Switches for the diagnostic log streams.
 */
public final class DiagnosticLogManager {
    /**
     * Volatile gives visibility only; each switch is a single plain read or write, so no locking
     * is needed.
     */
    private static volatile boolean coverLogging;
    private static volatile boolean coverScoreLogging;
    private static volatile boolean suppressionLogging;
    private static volatile boolean attackLogging;
    private static volatile boolean damageLogging;

    /**
     * Private constructor: the class is used only through its static members.
     */
    private DiagnosticLogManager() {}

    public static boolean isCoverLoggingEnabled() {
        return coverLogging;
    }

    public static void setCoverLoggingEnabled(boolean enabled) {
        coverLogging = enabled;
    }

    public static boolean isCoverScoreLoggingEnabled() {
        return coverScoreLogging;
    }

    public static void setCoverScoreLoggingEnabled(boolean enabled) {
        coverScoreLogging = enabled;
    }

    public static boolean isSuppressionLoggingEnabled() {
        return suppressionLogging;
    }

    public static void setSuppressionLoggingEnabled(boolean enabled) {
        suppressionLogging = enabled;
    }

    public static boolean isAttackLoggingEnabled() {
        return attackLogging;
    }

    public static void setAttackLoggingEnabled(boolean enabled) {
        attackLogging = enabled;
    }

    public static boolean isDamageLoggingEnabled() {
        return damageLogging;
    }

    public static void setDamageLoggingEnabled(boolean enabled) {
        damageLogging = enabled;
    }
}
