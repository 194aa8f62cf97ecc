// Stand-in for Minecraft 1.20.1's Level (host stub, not the real game code).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;

/**
 * A level: block states by position (air where unset), entities, game time and a random source, all held in a
 * {@link Data} that a client level may share with the server level of the same dimension.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = dim("overworld");
    public static final ResourceKey<Level> NETHER = dim("the_nether");
    public static final ResourceKey<Level> END = dim("the_end");

    /** The world data of one dimension. Host code may read it. */
    public static class Data {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final List<Entity> entities = new ArrayList<>();
        public final RandomSource random;
        public long gameTime;

        public Data(long seed) { this.random = RandomSource.create(seed); }
    }

    public final boolean f_46443_;
    protected final ResourceKey<Level> dimension;
    protected final Data data;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, Data data) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.data = data;
    }

    private static ResourceKey<Level> dim(String name) {
        return ResourceKey.create(new ResourceLocation("dimension"), new ResourceLocation(name));
    }

    /** Host-side: the shared world data. */
    public Data data() { return data; }

    // ---- blocks ----

    private boolean outsideHeight(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }

    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState s = outsideHeight(pos) ? null : data.blocks.get(pos);
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (outsideHeight(pos)) return false;
        BlockState old = state.m_60795_() ? data.blocks.remove(pos) : data.blocks.put(pos.m_7949_(), state);
        return (old != null ? old : Blocks.f_50016_.m_49966_()) != state;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3);
    }

    /** Breaks the block: on the server it drops its items (and experience), then leaves its fluid or air. */
    @Override public boolean m_7740_(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        m_46796_(2001, pos, Block.m_49956_(state));
        if (drop && this instanceof ServerLevel server) {
            for (ItemStack stack : Block.m_49874_(state, server, pos, m_7702_(pos), breaker, ItemStack.f_41583_)) {
                Block.m_49840_(this, pos, stack);
            }
            state.m_222967_(server, pos, ItemStack.f_41583_, true);
        }
        boolean changed = m_7731_(pos, state.m_60819_().m_76188_(), 3);
        if (changed) m_220407_(GameEvent.f_157794_, pos, GameEvent.Context.m_223719_(breaker, state));
        return changed;
    }

    public boolean m_46749_(BlockPos pos) { return !outsideHeight(pos); }

    /** No crack is drawn here. */
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    // ---- entities ----

    /** Adds an entity unless a live one with the same UUID is already here. */
    public boolean m_7967_(Entity entity) {
        for (Entity e : data.entities) {
            if (!e.m_213877_() && e.m_20148_().equals(entity.m_20148_())) return false;
        }
        data.entities.add(entity);
        return true;
    }

    /** Live entities of this level (removed ones are left out). */
    public List<Entity> liveEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : data.entities) if (!e.m_213877_()) out.add(e);
        return out;
    }

    @Nullable public Entity m_6815_(int id) {
        for (Entity e : liveEntities()) if (e.m_19879_() == id) return e;
        return null;
    }

    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities()) {
            T t = test.m_141992_(e);
            if (t != null && e.m_20191_().intersects(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    // ---- time, random, dimension ----

    public long m_46467_() { return data.gameTime; }
    public RandomSource m_213780_() { return data.random; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }

    // ---- effects (nobody hears or sees them here) ----

    @Override public void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    @Override public void m_5898_(@Nullable Player player, int type, BlockPos pos, int value) {
    }

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
