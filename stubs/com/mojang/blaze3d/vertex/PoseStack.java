// Stand-in for Minecraft 1.20.1's PoseStack (host stub, not the real game code): a stack of 2D translate/scale.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** Current pose: translate x, y, z and scale x, y, z. */
    private float[] pose = {0, 0, 0, 1, 1, 1};
    private final Deque<float[]> saved = new ArrayDeque<>();

    public void m_85836_() {
        saved.push(pose.clone());
    }

    public void m_85849_() {
        if (saved.isEmpty()) {
            throw new IllegalStateException("popPose without pushPose");
        }
        pose = saved.pop();
    }

    public void m_252880_(float x, float y, float z) {
        pose[0] += x * pose[3];
        pose[1] += y * pose[4];
        pose[2] += z * pose[5];
    }

    public void m_85841_(float x, float y, float z) {
        pose[3] *= x;
        pose[4] *= y;
        pose[5] *= z;
    }

    /** Screen x of a point drawn at local x. */
    public int screenX(int x) {
        return Math.round(pose[0] + x * pose[3]);
    }

    public int screenY(int y) {
        return Math.round(pose[1] + y * pose[4]);
    }
}
