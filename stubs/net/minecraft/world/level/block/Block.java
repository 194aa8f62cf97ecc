// Stand-in for Minecraft 1.20.1's Block (host stub, not the real game code).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class Block extends BlockBehaviour implements ItemLike {
    /** Every block state made, in order; a state's id is its index (air's is 0). */
    private static final List<BlockState> STATE_IDS = new ArrayList<>();

    private final BlockState defaultState;

    public Block(Properties properties) { this(properties, Fluids.EMPTY.m_76145_()); }

    protected Block(Properties properties, FluidState fluid) {
        super(properties);
        this.defaultState = newState(fluid);
    }

    protected final BlockState newState(FluidState fluid) {
        BlockState s = new BlockState(this, fluid);
        synchronized (STATE_IDS) { STATE_IDS.add(s); }
        return s;
    }

    public Properties properties() { return properties; }

    public BlockState m_49966_() { return defaultState; }

    /** The item registered under this block's id (air when there is none). */
    @Override public Item m_5456_() {
        return BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this));
    }

    public MutableComponent m_49954_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return Component.m_237115_("block." + id.m_135827_() + "." + id.m_135815_());
    }

    public static int m_49956_(@Nullable BlockState state) {
        if (state == null) return 0;
        synchronized (STATE_IDS) { return Math.max(0, STATE_IDS.indexOf(state)); }
    }

    public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be) {
        return m_49874_(state, level, pos, be, null, ItemStack.f_41583_);
    }

    /** A block drops one of its own item; air and fluids drop nothing. */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be,
                                           @Nullable Entity breaker, ItemStack tool) {
        // Ignores tool and breaker: Minecraft reads the block's loot table, so there stone gives
        // cobblestone and diamond ore a diamond, while here every solid block drops itself.
        if (state.m_60795_() || state.m_278721_()) return new ArrayList<>();
        ItemStack stack = new ItemStack(state.m_60734_().m_5456_());
        List<ItemStack> out = new ArrayList<>();
        if (!stack.m_41619_()) out.add(stack);
        return out;
    }

    /** Puts the stack into the level as an item entity at the block's centre. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Spawns at the exact centre; Minecraft also checks the doTileDrops rule and jitters the
        // spawn point within the block.
        if (level.f_46443_ || stack.m_41619_()) return;
        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    /** Forge: the experience breaking this block gives (none with silk touch). */
    public int getExpDrop(BlockState state, LevelReader level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
        return silkTouch == 0 ? properties.xpValue() : 0;
    }

    public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropXp) {
        // Passes zero fortune and silk touch whatever the tool, so silk touch never cancels the
        // experience as it does in Minecraft.
        int xp = getExpDrop(m_49966_(), level, level.m_213780_(), pos, 0, 0);
        if (dropXp && xp > 0) ExperienceOrb.m_147082_(level, Vec3.m_82512_(pos), xp);
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_256975_.m_7981_(this)); }
}
