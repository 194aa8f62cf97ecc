/*
 * Tests the server rules behind the maid list: free mode and its chunk tickets, the cap on ticket
 * holders, refusals for strangers, unknown maids and fast clicks, and a recall from another
 * dimension. Every action goes through NetworkHandler.sendToServer. The logout event clears the
 * throttles before each action, so only the steps that test throttling ever meet one. Maids made
 * by the maid helper are collected in one list, so cleanUp can release their tickets and discard
 * them. The two free-mode config values are read at construction and written back after each test.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.SchedulePos;
import com.github.tartaricacid.touhoulittlemaid.world.data.MaidWorldData;
import com.renlatro.maid_mining_mastery.config.MaidMiningConfig;
import com.renlatro.maid_mining_mastery.network.NetworkHandler;

import example.MiningExample;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules under the maid list: free mode, its chunk tickets, the refusals, the recall across levels. */
class MaidListRulesTest {

    private final MiningExample.Host host = MiningExample.start();
    private final ServerPlayer player = host.player();
    private final List<EntityMaid> maids = new ArrayList<>();
    /**
     * Config values are captured before any test changes them, so cleanUp can put them back even
     * after a failed assertion.
     */
    private final boolean chunkLoading = MaidMiningConfig.FREE_MODE_CHUNK_LOADING.get();
    private final int cap = MaidMiningConfig.FREE_MODE_MAX_LOADED_MAIDS.get();

    @BeforeEach
    void standInMyRegion() {
        // An 11 by 11 floor at y 64 around x 3050, z 3050 gives the player and nearby maids
        // something to stand on.
        for (int x = 3045; x <= 3055; x++) {
            for (int z = 3045; z <= 3055; z++) {
                host.overworld().m_7731_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        player.m_6021_(3050.5, 65, 3050.5);
    }

    @AfterEach
    void cleanUp() {
        MaidMiningConfig.FREE_MODE_CHUNK_LOADING.set(chunkLoading);
        MaidMiningConfig.FREE_MODE_MAX_LOADED_MAIDS.set(cap);
        for (EntityMaid maid : maids) {
            // Tickets are released before the maid is discarded, so no ticket for her UUID
            // survives into another test.
            MaidChunkLoader.release(maid);
            maid.m_142467_(Entity.RemovalReason.DISCARDED);
        }
        player.m_6021_(0.5, 65, 0.5);
        MaidListClientCache.clear();
        // Also empties the throttles, so the next test's first request is not refused as too fast.
        clearThrottles();
    }

    private EntityMaid maid(Level level, int x, int z) {
        // Each maid is placed at the block centre, x + 0.5, so her block position is exactly (x,
        // 65, z), and is owned by the test player.
        EntityMaid maid = new EntityMaid(level);
        maid.m_6034_(x + 0.5, 65, z + 0.5);
        maid.m_21828_(player);
        level.m_7967_(maid);
        maids.add(maid);
        return maid;
    }

    /** What MaidListEvents does when the player logs out: the throttles forget them. */
    private void clearThrottles() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** A row button pressed after the throttle has passed. */
    private void act(UUID maid, MaidActionC2S.Action action) {
        // The throttles are cleared first, so a row action never hits the "Too fast" refusal
        // unless a test sends one deliberately.
        clearThrottles();
        NetworkHandler.sendToServer(new MaidActionC2S(maid, action));
    }

    private static List<ChunkPos> tickets(ServerLevel level, UUID maid) {
        // Keeps only tickets whose value is this maid's UUID, so tickets held for other maids or
        // other reasons are ignored.
        return level.m_7726_().getTickets().stream()
                .filter(t -> maid.equals(t.value())).map(ServerChunkCache.Ticket::pos).toList();
    }

    private String lastMessage() {
        // Reads the newest chat line; it throws if the player has received no messages at all.
        return player.messageTexts().get(player.messageTexts().size() - 1);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            host.server().tick();
        }
    }

    @Test
    void freeModeFollowsHerAndOffRestoresTheSnapshot() {
        EntityMaid maid = maid(host.overworld(), 3020, 3020);
        // Sets a home of (3000, 65, 3000) with 10, and the schedule positions below are set to
        // 3001, 3002 and 3003. This is the snapshot that toggling free mode off must restore.
        maid.m_21446_(new BlockPos(3000, 65, 3000), 10);
        SchedulePos schedule = maid.getSchedulePos();
        schedule.setWorkPos(new BlockPos(3001, 65, 3000));
        schedule.setIdlePos(new BlockPos(3002, 65, 3000));
        schedule.setSleepPos(new BlockPos(3003, 65, 3000));

        act(maid.m_20148_(), MaidActionC2S.Action.TOGGLE_FREE);
        BlockPos here = new BlockPos(3020, 65, 3020);
        // Free mode turns on within the send call itself: no tick has run yet.
        assertEquals("Free mode on for maid.", lastMessage());
        assertTrue(maid.isHomeModeEnable());
        assertEquals(here, maid.m_21534_());
        // Free mode widens the value read by m_21535_ to 96, from the 10 set above.
        assertEquals(96, maid.m_21535_());
        assertEquals(List.of(here, here, here), List.of(schedule.getWorkPos(), schedule.getIdlePos(), schedule.getSleepPos()));
        assertEquals(List.of(new ChunkPos(here)), tickets(host.overworld(), maid.m_20148_()));
        // A single ticket sits at her chunk, and its distance is 4.
        assertEquals(4, host.overworld().m_7726_().getTickets().stream()
                .filter(t -> maid.m_20148_().equals(t.value())).findFirst().orElseThrow().distance());

        // She walks off: within five ticks the centre and the ticket follow her.
        maid.m_6034_(3040.5, 65, 3020.5);
        // Five ticks is the bound the test allows for the centre, the work position and the ticket
        // to catch up with her move from 3020 to 3040.
        tick(5);
        BlockPos there = new BlockPos(3040, 65, 3020);
        assertEquals(there, maid.m_21534_());
        assertEquals(there, schedule.getWorkPos());
        assertEquals(List.of(new ChunkPos(there)), tickets(host.overworld(), maid.m_20148_()));

        act(maid.m_20148_(), MaidActionC2S.Action.TOGGLE_FREE);
        // Turning free mode off restores the home, the value 10 and all three schedule positions
        // exactly as set before it was switched on, and drops the ticket.
        assertFalse(MaidFreeMode.isOn(maid));
        assertFalse(maid.isHomeModeEnable());
        assertEquals(new BlockPos(3000, 65, 3000), maid.m_21534_());
        assertEquals(10, maid.m_21535_());
        assertEquals(List.of(new BlockPos(3001, 65, 3000), new BlockPos(3002, 65, 3000), new BlockPos(3003, 65, 3000)),
                List.of(schedule.getWorkPos(), schedule.getIdlePos(), schedule.getSleepPos()));
        assertEquals(List.of(), tickets(host.overworld(), maid.m_20148_()));

        // Home mode switched off elsewhere ends free mode on her next tick.
        act(maid.m_20148_(), MaidActionC2S.Action.TOGGLE_FREE);
        // Home mode is switched off directly on the maid rather than by packet, and one server
        // tick is enough for free mode to notice and restore the snapshot.
        maid.setHomeModeEnable(false);
        tick(1);
        assertFalse(MaidFreeMode.isOn(maid));
        assertEquals(new BlockPos(3000, 65, 3000), maid.m_21534_());
        assertEquals(List.of(), tickets(host.overworld(), maid.m_20148_()));
    }

    @Test
    void theCapLimitsTheHoldersAndTicketsAreReleased() {
        // The cap is one above the number of tickets already held, so exactly one more maid fits,
        // whatever earlier tests left loaded.
        MaidMiningConfig.FREE_MODE_MAX_LOADED_MAIDS.set(MaidChunkLoader.loadedCount() + 1);
        EntityMaid first = maid(host.overworld(), 3020, 3060);
        EntityMaid second = maid(host.overworld(), 3080, 3060);
        act(first.m_20148_(), MaidActionC2S.Action.TOGGLE_FREE);
        act(second.m_20148_(), MaidActionC2S.Action.TOGGLE_FREE);
        tick(1);
        // The first maid took the single free slot, so the second has no ticket even though both
        // are in free mode.
        assertEquals(1, tickets(host.overworld(), first.m_20148_()).size());
        assertEquals(List.of(), tickets(host.overworld(), second.m_20148_()));

        MaidMiningConfig.FREE_MODE_CHUNK_LOADING.set(false);
        // Switching chunk loading off releases the ticket on the next tick, and switching it back
        // on gives it back on the tick after.
        tick(1);
        assertEquals(List.of(), tickets(host.overworld(), first.m_20148_()));
        MaidMiningConfig.FREE_MODE_CHUNK_LOADING.set(true);
        tick(1);
        assertEquals(1, tickets(host.overworld(), first.m_20148_()).size());

        // She dies: her ticket goes at once and the second maid takes the room.
        first.m_21153_(0);
        assertEquals(List.of(), tickets(host.overworld(), first.m_20148_()));
        tick(1);
        assertEquals(1, tickets(host.overworld(), second.m_20148_()).size());

        // Removed without dying: the janitor releases her ticket after three empty scans.
        second.m_142467_(Entity.RemovalReason.DISCARDED);
        // After 150 ticks the discarded maid still counts as loaded, but after 400 in total she
        // does not. The release is bounded between these two points.
        tick(150);
        assertTrue(MaidChunkLoader.isLoaded(second.m_20148_()));
        tick(250);
        assertFalse(MaidChunkLoader.isLoaded(second.m_20148_()));
        assertEquals(List.of(), tickets(host.overworld(), second.m_20148_()));
    }

    @Test
    void strangersUnknownMaidsAndFastClicksAreRefused() {
        EntityMaid stranger = maid(host.overworld(), 3020, 3080);
        // A random owner UUID makes the maid someone else's, so the recall is refused and she does
        // not move from (3020, 65, 3080).
        stranger.m_21816_(UUID.randomUUID());
        act(stranger.m_20148_(), MaidActionC2S.Action.RECALL);
        assertEquals("That maid is not yours.", lastMessage());
        assertEquals(new BlockPos(3020, 65, 3080), stranger.m_20183_());

        act(UUID.randomUUID(), MaidActionC2S.Action.RECALL);
        assertEquals("That maid could not be found; her chunk may not be loaded.", lastMessage());
        // The next send skips clearThrottles, so it arrives right after the previous action. It
        // must add nothing to chat and must answer on the overlay instead.
        int said = player.messages.size();
        NetworkHandler.sendToServer(new MaidActionC2S(stranger.m_20148_(), MaidActionC2S.Action.RECALL));
        assertEquals(said, player.messages.size());
        Component overlay = player.overlayMessages.get(player.overlayMessages.size() - 1);
        assertEquals("Too fast, wait a moment", overlay.getString());

        // A second list request right after the first gets no answer.
        clearThrottles();
        // The first request is answered. The maid spawned after it could only show up through the
        // second request, which the throttle swallows, so the cache still lacks her.
        NetworkHandler.sendToServer(new RequestMaidListC2S());
        EntityMaid mine = maid(host.overworld(), 3052, 3052);
        NetworkHandler.sendToServer(new RequestMaidListC2S());
        assertFalse(MaidListClientCache.get().stream().anyMatch(e -> e.uuid().equals(mine.m_20148_())));
        clearThrottles();
        NetworkHandler.sendToServer(new RequestMaidListC2S());
        // After clearing, a fresh request lists her first: at (3052, 3052) she is about 2 blocks
        // from the player at 3050.5.
        assertEquals(mine.m_20148_(), MaidListClientCache.get().get(0).uuid());
    }

    @Test
    void recallFromTheNetherBringsHerWithHerData() {
        ServerLevel nether = host.server().m_129880_(Level.NETHER);
        EntityMaid maid = maid(nether, 100, 100);
        // The main-hand item is checked on the moved copy below, which proves her equipment
        // crossed dimensions.
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42385_));
        act(maid.m_20148_(), MaidActionC2S.Action.TOGGLE_FREE);
        tick(1);
        assertEquals(1, tickets(nether, maid.m_20148_()).size());
        // Her entry in the Nether's MaidWorldData is checked now, so its removal after the recall
        // can be asserted.
        assertTrue(MaidWorldData.get(nether).getInfos().containsKey(maid.m_20148_()));

        act(maid.m_20148_(), MaidActionC2S.Action.RECALL);
        assertEquals("maid has been recalled to you.", lastMessage());
        // The recall replaces the entity. The old one reports false from m_6084_, and the new one
        // is a different object found in the overworld by the same UUID.
        assertFalse(maid.m_6084_());
        assertFalse(MaidWorldData.get(nether).getInfos().containsKey(maid.m_20148_()));
        EntityMaid moved = (EntityMaid) host.overworld().m_8791_(maid.m_20148_());
        // The moved copy is added for cleanup, since cleanUp only knows the original.
        maids.add(moved);
        assertNotSame(maid, moved);
        assertSame(host.overworld(), moved.m_9236_());
        BlockPos spot = new BlockPos(3050, 65, 3050);
        assertEquals(spot, moved.m_20183_());
        assertTrue(moved.m_21830_(player));
        assertSame(Items.f_42385_, moved.m_21205_().m_41720_());
        // All three schedule positions move to the player's block, and the schedule dimension
        // becomes the overworld.
        assertEquals(List.of(spot, spot, spot, Level.OVERWORLD.m_135782_()), List.of(moved.getSchedulePos().getWorkPos(),
                moved.getSchedulePos().getIdlePos(), moved.getSchedulePos().getSleepPos(), moved.getSchedulePos().getDimension()));
        assertTrue(MaidFreeMode.isOn(moved));
        assertEquals(spot, moved.m_21534_());

        // The old Nether ticket is still looked up by the original UUID, which the moved copy
        // shares. After one tick that ticket has moved to the overworld chunk of the spot.
        tick(1);
        assertEquals(List.of(), tickets(nether, maid.m_20148_()));
        assertEquals(List.of(new ChunkPos(spot)), tickets(host.overworld(), maid.m_20148_()));
    }
}
