package com.renlatro.shx_touhou_little_maid_mining;

import com.renlatro.shx_touhou_little_maid_mining.mining.MaidMiningData;

import java.util.List;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Config holder: the values read by the mining behaviours, as plain static fields.
 */
public class Config {
    /** 水平扫描半径（格） */
    public static int scanRadius = 8;
    /** 上下扫描高度（格） */
    public static int scanHeight = 4;
    /** 速破模式：跳过渐进破坏 */
    public static boolean instantMine = false;
    /** 掉落物直接收进女仆背包 */
    public static boolean autoPickup = true;
    /** 可用作垫块的方块 */
    public static Set<Block> pillarBlocks = Set.of(
            Blocks.f_50493_, Blocks.f_50069_, Blocks.f_152550_, Blocks.f_50228_,
            Blocks.f_50122_, Blocks.f_152497_, Blocks.f_50652_);

    public static List<MaidMiningData.OreEntry> getDefaultEntries() {
        return MiningConfig.getDefaultEntries();
    }
}
