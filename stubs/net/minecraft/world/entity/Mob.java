// Stand-in for Minecraft 1.20.1's Mob (host stub, not the real game code).
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final LookControl lookControl;
    protected final PathNavigation navigation;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = new PathNavigation(this);
    }

    /**
     * Server side: runs the brain's behaviours, then follows the walk target (or the navigation
     * goal) one block this tick.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        super.tick();
        if (m_9236_() instanceof ServerLevel level && !level.f_46443_ && m_6084_()) {
            ((Brain) m_6274_()).tick(level, this);
            followWalkTarget();
            navigation.tick();
        }
    }

    private void followWalkTarget() {
        Optional<WalkTarget> target = m_6274_().m_21952_(MemoryModuleType.f_26370_);
        if (target.isEmpty()) {
            return;
        }
        WalkTarget walk = target.get();
        BlockPos goal = walk.m_26420_().m_6675_();
        BlockPos here = m_20183_();
        int dist = Math.max(Math.abs(goal.m_123341_() - here.m_123341_()),
                Math.max(Math.abs(goal.m_123342_() - here.m_123342_()), Math.abs(goal.m_123343_() - here.m_123343_())));
        if (dist <= walk.getCloseEnoughDist()) {
            m_6274_().m_21936_(MemoryModuleType.f_26370_);
            navigation.m_26573_();
        } else {
            navigation.m_26519_(goal.m_123341_() + 0.5, goal.m_123342_(), goal.m_123343_() + 0.5, walk.getSpeedModifier());
        }
    }

    public LookControl m_21563_() { return lookControl; }
    public PathNavigation m_21573_() { return navigation; }

}
