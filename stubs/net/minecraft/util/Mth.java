// Stand-in for Minecraft 1.20.1's Mth (host stub, not the real game code).
package net.minecraft.util;

public final class Mth {
    public static int m_14045_(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    /** Wrap degrees into [-180, 180). */
    public static float wrapDegrees(float d) {
        float r = d % 360.0F;
        if (r >= 180.0F) r -= 360.0F;
        if (r < -180.0F) r += 360.0F;
        return r;
    }

    /** Turn {@code current} toward {@code target} by at most {@code maxStep} degrees, the short way round. */
    public static float m_14148_(float current, float target, float maxStep) {
        float diff = wrapDegrees(target - current);
        float step = Math.max(-maxStep, Math.min(maxStep, diff));
        return current + step;
    }
}
