/*
 * Runs one mining scenario end to end on the in-process host. It fills a stone box, sets three ore
 * kinds inside it and spawns a mining maid just above. It then ticks the server until every ore
 * spot passes the mined check, or for at most 600 ticks.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import example.MiningExample;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MiningJobTest {
    private final MiningExample.Host host = MiningExample.start();
    /**
     * Stays null if the test fails before spawning, which is why the cleanup checks it.
     */
    private EntityMaid maid;

    @AfterEach
    void removeMaid() {
        if (maid != null) {
            maid.m_142467_(Entity.RemovalReason.DISCARDED);
        }
    }

    @Test
    void aMaidNearOresSetInStoneMinesThemIntoHerInventory() {
        ServerLevel level = host.overworld();
        // The box spans 13×4×13 = 676 positions on layers 60 to 63, so the maid spawned at y 64
        // starts just above its top layer.
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(2004, 60, -6), new BlockPos(2016, 63, 6))) {
            level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        }
        List<BlockPos> ores = List.of(new BlockPos(2013, 63, 1), new BlockPos(2008, 62, 4), new BlockPos(2011, 61, -3));
        List<Block> kinds = List.of(Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.DIAMOND_ORE);
        for (int i = 0; i < ores.size(); i++) {
            level.m_7731_(ores.get(i), kinds.get(i).m_49966_(), 3);
        }
        maid = MiningExample.miningMaid(host, new BlockPos(2010, 64, 0));

        // The condition is the same check the assertions use for mined, so the loop stops as soon
        // as all three ores are gone. At most 600 ticks run, 30 seconds at 20 ticks a second.
        for (int tick = 0; tick < 600 && !ores.stream().allMatch(p -> level.m_8055_(p).m_60795_()); tick++) {
            host.server().tick();
        }

        for (int i = 0; i < ores.size(); i++) {
            assertTrue(level.m_8055_(ores.get(i)).m_60795_(), "mined: " + kinds.get(i));
            // Expecting exactly 1 of each kind fails on a lost drop and on a duplicated one.
            assertEquals(1, MiningBehaviorTest.count(maid, kinds.get(i).m_5456_()), "stored: " + kinds.get(i));
        }
        assertTrue(MiningBehaviorTest.count(maid, Blocks.f_50069_.m_5456_()) > 0, "the stone of her tunnels");
        assertTrue(maid.m_21205_().m_41773_() > 0, "her pickaxe wore");
    }
}
