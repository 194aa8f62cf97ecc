// Stand-in for Minecraft 1.20.1's DiggerItem (host stub, not the real game code).
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

/**
 * A tool that mines the blocks its predicate accepts at its tier's speed, and drops them when its
 * tier is high enough.
 */
public class DiggerItem extends TieredItem {
    private final Predicate<BlockState> mineable;

    public DiggerItem(Tier tier, Predicate<BlockState> mineable, Properties properties) {
        super(tier, properties);
        this.mineable = mineable;
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        return mineable.test(state) ? m_43314_().m_6624_() : 1.0F;
    }

    @Override
    public boolean m_8096_(BlockState state) {
        return mineable.test(state) && m_43314_().m_6604_() >= Tiers.requiredLevel(state.m_60734_());
    }
}
