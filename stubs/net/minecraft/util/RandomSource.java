// Stand-in for Minecraft 1.20.1's RandomSource (host stub, not the real game code).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float m_188501_();
    int m_188503_(int bound);

    /** Host-side: a seeded source backed by java.util.Random. */
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public float m_188501_() { return r.nextFloat(); }
            public int m_188503_(int bound) { return r.nextInt(bound); }
        };
    }
}
