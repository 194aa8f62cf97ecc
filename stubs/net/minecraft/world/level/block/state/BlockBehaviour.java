// Stand-in for Minecraft 1.20.1's BlockBehaviour (host stub, not the real game code).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** What a block is made of here: hardness, tool need, sound, and the few flags the code reads. */
    public static class Properties {
        float destroyTime;
        boolean requiresTool, air, liquid, noCollision, replaceable;
        int xp;
        SoundType sound = SoundType.STONE;

        public static Properties of() { return new Properties(); }
        /**
         * Sets only the destroy time; Minecraft's strength(f) also sets the explosion resistance
         * to the same value.
         */
        public Properties strength(float destroyTime) { this.destroyTime = destroyTime; return this; }
        public Properties requiresCorrectToolForDrops() { this.requiresTool = true; return this; }
        public Properties sound(SoundType sound) { this.sound = sound; return this; }
        public Properties air() { this.air = true; this.noCollision = true; this.replaceable = true; return this; }
        public Properties liquid() { this.liquid = true; this.noCollision = true; this.replaceable = true; return this; }
        /** Experience the block gives when broken (ores). */
        public Properties xp(int xp) { this.xp = xp; return this; }
        public int xpValue() { return xp; }
    }

    public abstract static class BlockStateBase {
        private final Block block;
        private final FluidState fluid;

        protected BlockStateBase(Block block, FluidState fluid) { this.block = block; this.fluid = fluid; }

        private Properties p() { return block.properties(); }

        public Block m_60734_() { return block; }
        public boolean m_60713_(Block b) { return block == b; }
        public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }
        public boolean m_60795_() { return p().air; }
        public boolean m_278721_() { return p().liquid; }
        public boolean m_247087_() { return p().replaceable; }
        public boolean m_60834_() { return p().requiresTool; }
        /**
         * Always false here; in Minecraft it is true for states of blocks that hold a block
         * entity, such as chests.
         */
        public boolean m_155947_() { return false; }
        public float m_60800_(BlockGetter level, BlockPos pos) { return p().destroyTime; }
        public FluidState m_60819_() { return fluid; }
        public SoundType m_60827_() { return p().sound; }
        /**
         * Only a full cube or nothing, from one flag; Minecraft asks the block, so slabs and
         * stairs get partial shapes.
         */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return p().noCollision ? Shapes.m_83040_() : Shapes.m_83144_(); }
        public boolean m_60838_(BlockGetter level, BlockPos pos) { return !p().noCollision; }
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return !p().noCollision; }

        /** Work after the block is broken: ores give their experience. */
        public void m_222967_(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropXp) {
            block.spawnAfterBreak(level, pos, tool, dropXp);
        }
    }
}
