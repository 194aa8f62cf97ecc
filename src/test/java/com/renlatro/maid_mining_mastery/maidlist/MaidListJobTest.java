/*
 * Drives the maid list end to end through the test host. It lays a floor far from spawn and puts
 * the server and client players on the same spot. It spawns two mining maids, opens the list with
 * the G key, and checks the cached rows and the rendered row text. It then clicks the second
 * Recall button and checks where that maid ended up and what chat said. The cache must be filled
 * by the time keyPress returns, because the assertions read it straight after.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import example.MiningExample;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Press G: the list shows the player's two maids; recall one and she stands by the player. */
class MaidListJobTest {

    /**
     * Under JUnit's default per-method lifecycle each test gets a new instance, so
     * MiningExample.start() runs once per test.
     */
    private final MiningExample.Host host = MiningExample.start();
    private EntityMaid near;
    private EntityMaid far;

    @AfterEach
    void cleanUp() {
        // Runs after every test, including one that failed part-way; the null checks below cover a
        // failure before either maid was spawned.
        host.client().m_91152_(null);
        for (EntityMaid maid : new EntityMaid[] {near, far}) {
            if (maid != null) {
                // Discarding both maids keeps them out of the next test's list, which would
                // otherwise show extra rows.
                maid.m_142467_(Entity.RemovalReason.DISCARDED);
            }
        }
        // Both the server player and the client's player are moved back, mirroring the setup, so
        // the two sides agree for whatever test runs next.
        host.player().m_6021_(0.5, 65, 0.5);
        host.client().f_91074_.m_6021_(0.5, 65, 0.5);
    }

    @Test
    void pressGSeeTwoMaidsAndRecallOne() {
        // A 21 by 21 floor at y 64 from 3040 to 3060 holds the player at 3050 and both maids at
        // 3053 and 3058.
        for (int x = 3040; x <= 3060; x++) {
            for (int z = 3040; z <= 3060; z++) {
                host.overworld().m_7731_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        host.player().m_6021_(3050.5, 65, 3050.5); // the player walks there: both sides see it
        host.client().f_91074_.m_6021_(3050.5, 65, 3050.5);
        // An earlier list request must not throttle this one: MaidListEvents clears it at logout.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(host.player()));
        // From the player at x 3050.5 the near maid is 3 blocks east and the far one 8. These are
        // the "3 blocks" and "8 blocks" in the row text below.
        near = MiningExample.miningMaid(host, new BlockPos(3053, 65, 3050));
        far = MiningExample.miningMaid(host, new BlockPos(3058, 65, 3050));

        host.client().keyPress(GLFW.GLFW_KEY_G);
        assertInstanceOf(MaidListScreen.class, host.client().f_91080_);
        List<MaidListEntry> list = MaidListClientCache.get();
        // Only the first two rows are compared because the cache can also hold other maids of this
        // player. Near comes before far, matching their 3 and 8 block distances.
        assertEquals(List.of(near.m_20148_(), far.m_20148_()), list.subList(0, 2).stream().map(MaidListEntry::uuid).toList());
        GuiGraphics shown = host.client().render(0, 0);
        // The second argument prints every drawn string if the row text is missing.
        assertTrue(shown.strings().contains("Overworld · 3 blocks · " + near.getTask().getName().getString()), shown.strings().toString());
        assertTrue(shown.strings().contains("Overworld · 8 blocks · " + far.getTask().getName().getString()));

        // skip(1) takes the second Recall label, which belongs to the far maid's row given the
        // order asserted above.
        GuiGraphics.Drawn recall = shown.drawn().stream().filter(d -> d.text().equals("Recall")).skip(1).findFirst().orElseThrow();
        // The click lands one pixel inside the label's top-left corner rather than on its edge.
        host.client().mouseClick(recall.x() + 1, recall.y() + 1, 0);
        assertNull(host.client().f_91080_);
        // The far maid now stands on the player's block: x 3050.5 and z 3050.5 both floor to 3050.
        assertEquals(new BlockPos(3050, 65, 3050), far.m_20183_());
        List<String> said = host.player().messageTexts();
        assertEquals("maid has been recalled to you.", said.get(said.size() - 1));
    }
}
