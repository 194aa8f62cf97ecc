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

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = new PathNavigation(this);
    }

    /**
     * Server side: runs the brain's behaviours, then follows the walk target (or the navigation
     * goal) one block this tick; when not walking, falls onto what is below.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        super.tick();
        if (m_9236_() instanceof ServerLevel level && !level.f_46443_ && m_6084_()) {
            ((Brain) m_6274_()).tick(level, this);
            followWalkTarget(level);
            navigation.tick();
            if (!navigation.m_26572_()) {
                fall(level);
            }
        }
    }

    private void followWalkTarget(ServerLevel level) {
        Optional<WalkTarget> target = m_6274_().m_21952_(MemoryModuleType.f_26370_);
        if (target.isEmpty()) {
            return;
        }
        WalkTarget walk = target.get();
        BlockPos goal = floorUnder(level, walk.m_26420_().m_6675_());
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

    /** A walk ends on the floor: a goal in the open air comes down onto the first block (or fluid) below it. */
    private static BlockPos floorUnder(ServerLevel level, BlockPos goal) {
        if (!isOpenAir(level, goal)) {
            return goal;
        }
        for (BlockPos pos = goal; pos.m_123342_() > level.m_141937_(); pos = pos.m_7495_()) {
            if (!isOpenAir(level, pos.m_7495_())) {
                return level.m_6425_(pos.m_7495_()).m_76178_() ? pos : pos.m_7495_();
            }
        }
        return goal; // nothing below down to the bottom: this host has no void to fall into
    }

    private static boolean isOpenAir(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_() && level.m_6425_(pos).m_76178_();
    }

    /**
     * No physics engine: a mob that is not walking and has open air under its feet drops at most one block a
     * tick onto the first block below (or into the first fluid); with nothing below at all it stays.
     */
    private void fall(ServerLevel level) {
        BlockPos feet = m_20183_();
        if (!isOpenAir(level, feet)) {
            f_19789_ = 0;
            return; // inside a block or floating in a fluid
        }
        BlockPos landing = floorUnder(level, feet);
        double ground = landing.m_123342_();
        if (landing.equals(feet) && isOpenAir(level, feet.m_7495_())) {
            return; // nothing below at all
        }
        double drop = m_20186_() - ground;
        double step = Math.min(1.0, drop);
        if (step > 0) {
            m_6034_(m_20185_(), m_20186_() - step, m_20189_());
            f_19789_ += (float) step;
        }
        boolean landed = step >= drop;
        m_6853_(landed && level.m_6425_(landing).m_76178_());
        if (landed) {
            f_19789_ = 0;
        }
    }

    public LookControl m_21563_() { return lookControl; }
    public PathNavigation m_21573_() { return navigation; }

}
