// Stand-in for Minecraft 1.20.1's PathNavigation (host stub, not the real game code).
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;

/** No path-finder: the mob steps at most one block per axis each tick straight toward its goal. */
public class PathNavigation {
    private final Mob mob;
    private double targetX, targetY, targetZ;
    private boolean inProgress;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.inProgress = true;
        return true;
    }

    public boolean m_26572_() { return inProgress; }

    public void m_26573_() { inProgress = false; }

    /** Always null: there are no paths here. */
    @Nullable
    public Path m_26570_() { return null; }

    /** Host: one step toward the goal. */
    public void tick() {
        if (!inProgress) {
            return;
        }
        double nx = mob.m_20185_() + clamp(targetX - mob.m_20185_());
        double ny = mob.m_20186_() + clamp(targetY - mob.m_20186_());
        double nz = mob.m_20189_() + clamp(targetZ - mob.m_20189_());
        mob.m_6034_(nx, ny, nz);
        if (mob.m_9236_() != null) {
            BlockPos below = BlockPos.m_274561_(nx, ny - 0.5, nz);
            mob.m_6853_(!mob.m_9236_().m_8055_(below).m_60795_());
        }
        if (Math.abs(targetX - nx) < 1.0E-6 && Math.abs(targetY - ny) < 1.0E-6 && Math.abs(targetZ - nz) < 1.0E-6) {
            inProgress = false;
        }
    }

    private static double clamp(double d) {
        return Math.max(-1.0, Math.min(1.0, d));
    }
}
