/*
 * Tests mining settings from several sides. It covers the server's acceptance and sanitising of
 * updates from a client, ore-rule normalising and ranking, mining-area parsing, validation and dig
 * order, and the client-side draft editor. It also covers round trips through the maid's save tag
 * and both network packets, including reading older save layouts. Settings are built by a helper
 * that fixes mode PLANNED and the four boolean switches, so only radius, rules and the two corner
 * points vary. Tests that spawn a maid discard her and put the player back in cleanUp.
 */
package com.renlatro.maid_mining_mastery.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.renlatro.maid_mining_mastery.mining.client.MiningDraft;
import com.renlatro.maid_mining_mastery.network.ServerPacketHandler;
import com.renlatro.maid_mining_mastery.network.SyncMiningSettingsS2C;
import com.renlatro.maid_mining_mastery.network.UpdateMiningSettingsC2S;

import example.MiningExample;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MiningRulesTest {
    private final MiningExample.Host host = MiningExample.start();
    private final ServerPlayer player = host.player();
    /**
     * The player's position is captured before the first test moves him, so cleanUp can put him
     * back.
     */
    private final double[] playerAt = {player.m_20185_(), player.m_20186_(), player.m_20189_()};
    private EntityMaid maid;

    @AfterEach
    void cleanUp() {
        player.m_6034_(playerAt[0], playerAt[1], playerAt[2]);
        if (maid != null) {
            maid.m_142467_(Entity.RemovalReason.DISCARDED);
        }
    }

    private static OreRule rule(String id, boolean on, int tier) {
        return new OreRule(new ResourceLocation(id), on, tier);
    }

    private static MiningSettings settings(int radius, List<OreRule> rules, Optional<BlockPos> a, Optional<BlockPos> b) {
        return new MiningSettings(MiningMode.PLANNED, radius, false, true, false, true, rules, a, b);
    }

    @Test
    void theServerStoresOnlyForTheNearOwnerOfAMiningMaidAndSanitises() {
        maid = MiningExample.miningMaid(host, new BlockPos(1010, 65, 0));
        int id = maid.m_19879_();
        // The refusals are tried in turn: distance, then owner, then task. Each is fixed before
        // the next attempt, and the stored settings stay DEFAULT until all three pass.
        MiningSettings wanted = settings(24, List.of(rule("iron_ore", true, 0)), Optional.empty(), Optional.empty());

        // The maid stands at x 1010.5, so 1018.6 is 8.1 blocks away and is refused, while 1018.5
        // is exactly 8 and is accepted.
        player.m_6034_(1018.6, 65, 0.5); // 8.1 blocks away
        ServerPacketHandler.onUpdateSettings(player, id, wanted);
        assertSame(MiningSettings.DEFAULT, MiningData.get(maid), "too far");
        player.m_6034_(1018.5, 65, 0.5); // 8 blocks: still in reach
        maid.m_21816_(UUID.randomUUID());
        ServerPacketHandler.onUpdateSettings(player, id, wanted);
        assertSame(MiningSettings.DEFAULT, MiningData.get(maid), "not the owner");
        maid.m_21828_(player);
        maid.setTask(TaskManager.getIdleTask());
        ServerPacketHandler.onUpdateSettings(player, id, wanted);
        assertSame(MiningSettings.DEFAULT, MiningData.get(maid), "another task");
        maid.setTask(TaskManager.findTask(TaskMaidMining.UID).orElseThrow());
        ServerPacketHandler.onUpdateSettings(player, id, wanted);
        assertEquals(wanted, MiningData.get(maid));

        // Sanitised: radius clamped, unknown blocks dropped, tiers renumbered; the rest as sent.
        Optional<BlockPos> a = Optional.of(new BlockPos(1, 2, 3));
        ServerPacketHandler.onUpdateSettings(player, id, settings(100,
                List.of(rule("nope_ore", true, 0), rule("coal_ore", false, 4), rule("gold_ore", true, 2)), a, Optional.empty()));
        // Radius 100 is clamped to 64, nope_ore is dropped, and the rest are sorted by tier and
        // renumbered: gold from 2 to 0, coal from 4 to 1. Point A is kept as sent.
        assertEquals(settings(64, List.of(rule("gold_ore", true, 0), rule("coal_ore", false, 1)), a, Optional.empty()),
                MiningData.get(maid));
        ServerPacketHandler.onUpdateSettings(player, id, settings(0, List.of(rule("nope_ore", true, 0)), a, a));
        // Radius 0 is raised to 4. A rule list left empty once nope_ore is dropped becomes
        // DEFAULT_RULES.
        assertEquals(settings(4, OreRules.DEFAULT_RULES, a, a), MiningData.get(maid));
    }

    @Test
    void oreRulesNormaliseAndRankBlocksByTheirGroup() {
        // Rules a and c are built with the two-argument constructor and come out as tiers 0 and 1.
        // Rules b and d share tier 5 and stay together as tier 2.
        assertEquals(List.of(rule("a", true, 0), rule("c", true, 1), rule("b", true, 2), rule("d", true, 2)),
                OreRules.normalize(List.of(new OreRule(new ResourceLocation("a"), true), rule("b", true, 5),
                        new OreRule(new ResourceLocation("c"), true), rule("d", true, 5))));
        assertEquals(List.of(), OreRules.normalize(List.of()));

        // Variant ids map to their base ore, while an id that is not an ore variant comes back
        // unchanged.
        assertEquals(new ResourceLocation("gold_ore"), OreRules.canonical(new ResourceLocation("nether_gold_ore")));
        assertEquals(new ResourceLocation("iron_ore"), OreRules.canonical(new ResourceLocation("deepslate_iron_ore")));
        assertEquals(new ResourceLocation("stone"), OreRules.canonical(new ResourceLocation("stone")));

        List<OreRule> rules = OreRules.DEFAULT_RULES;
        // With the default rules the deepslate variants rank with their base ore: diamond 0, iron
        // 1, coal 3. A block that matches no rule gets -1.
        assertEquals(0, OreRules.priorityOf(rules, Blocks.DEEPSLATE_DIAMOND_ORE.m_49966_()));
        assertEquals(1, OreRules.priorityOf(rules, Blocks.DEEPSLATE_IRON_ORE.m_49966_()));
        assertEquals(3, OreRules.priorityOf(rules, Blocks.COAL_ORE.m_49966_()));
        assertEquals(-1, OreRules.priorityOf(rules, Blocks.f_50069_.m_49966_()));
        List<OreRule> mixed = List.of(rule("iron_ore", false, 0), rule("deepslate_iron_ore", true, 3), rule("iron_ore", true, 2));
        // The disabled iron rule at tier 0 is skipped. Both the deepslate rule at 3 and the
        // canonical iron rule at 2 match, and the lowest, 2, wins.
        assertEquals(2, OreRules.priorityOf(mixed, Blocks.DEEPSLATE_IRON_ORE.m_49966_()), "lowest enabled tier wins");
        assertEquals(-1, OreRules.priorityOf(List.of(rule("iron_ore", false, 0)), Blocks.IRON_ORE.m_49966_()));
    }

    @Test
    void miningAreasParseValidateAndRunTopDownInASnake() {
        // Commas and runs of spaces both separate the three numbers, and surrounding spaces are
        // ignored.
        assertEquals(Optional.of(new BlockPos(1, -2, 3)), MiningArea.parsePos(" 1, -2  3 "));
        // The bad inputs cover null, blank, too few or too many numbers, a non-number, a leading
        // comma and a value beyond int range.
        for (String bad : new String[] {null, " ", "1 2", "1 2 3 4", "a 2 3", ",1,2,3", "1 2 99999999999"}) {
            assertEquals(Optional.empty(), MiningArea.parsePos(bad), String.valueOf(bad));
        }
        assertEquals("7 -1 0", MiningArea.formatPos(new BlockPos(7, -1, 0)));

        MiningArea area = MiningArea.of(new BlockPos(2, 5, 1), new BlockPos(0, 4, 2));
        // of() sorts the two corners per axis into min and max, whatever order they were given in.
        assertEquals(new MiningArea(new BlockPos(0, 4, 1), new BlockPos(2, 5, 2)), area);
        assertTrue(area.contains(new BlockPos(2, 4, 2)));
        assertFalse(area.contains(new BlockPos(2, 6, 2)));
        List<BlockPos> order = new ArrayList<>();
        area.blocks().forEach(order::add);
        // Layers go from top to bottom. Within a layer the first z row runs x 0 to 2 and the next
        // runs back from 2 to 0. The lower layer starts again at x 0.
        assertEquals(List.of(new BlockPos(0, 5, 1), new BlockPos(1, 5, 1), new BlockPos(2, 5, 1),
                new BlockPos(2, 5, 2), new BlockPos(1, 5, 2), new BlockPos(0, 5, 2),
                new BlockPos(0, 4, 1), new BlockPos(1, 4, 1), new BlockPos(2, 4, 1),
                new BlockPos(2, 4, 2), new BlockPos(1, 4, 2), new BlockPos(0, 4, 2)), order);

        BlockPos o = BlockPos.f_121853_;
        // A 64 by 64 by 8 area is exactly 32768 blocks and valid. One more in z makes 36864, and
        // 65 along one side is too long.
        assertTrue(MiningArea.of(o, new BlockPos(63, 63, 7)).isValid());
        assertFalse(MiningArea.of(o, new BlockPos(63, 63, 8)).isValid(), "volume over 32768");
        assertFalse(MiningArea.of(o, new BlockPos(64, 0, 0)).isValid(), "side over 64");
        // Corners from y 0 to 64 span 65 blocks, so area() returns empty even though both points
        // are set.
        assertEquals(Optional.empty(), settings(16, List.of(), Optional.of(o), Optional.of(new BlockPos(0, 64, 0))).area());
    }

    @Test
    void theDraftRoundTripsAndEditsRowsAndArea() {
        MiningSettings stored = settings(40, List.of(rule("diamond_ore", true, 0), rule("coal_ore", false, 1),
                rule("iron_ore", true, 1)), Optional.of(new BlockPos(1, 2, 3)), Optional.empty());
        assertEquals(stored, MiningDraft.from(stored).toSettings());

        MiningDraft draft = MiningDraft.from(stored);
        // After addTier there are three rows: diamond; coal and iron; empty. Adding iron again is
        // refused because it is already listed.
        draft.addTier();
        assertFalse(draft.addRule(new ResourceLocation("iron_ore"), 2), "already listed");
        // After this move the rows are: empty, coal and iron, diamond.
        draft.moveRule(0, 0, 2);  // diamond to the new last row
        // After this move the rows are: coal and iron, empty, diamond. toSettings skips the empty
        // row, so the tiers come out 0, 0, 1.
        draft.moveTier(1, -1);    // coal+iron row to the top
        assertEquals(List.of(rule("coal_ore", false, 0), rule("iron_ore", true, 0), rule("diamond_ore", true, 1)),
                draft.toSettings().rules(), "the emptied row is skipped");
        draft.removeTier(0);
        draft.removeTier(0);
        draft.removeTier(0);
        // Three removals still leave one row, so the draft never ends with no rows.
        assertEquals(1, draft.tiers.size());
        assertEquals(List.of(), draft.toSettings().rules());

        // Neither call changes the draft: "x" does not parse, and 0 to 64 is 65 blocks long, too
        // large an area.
        draft.applyAreaText("0 0 0", "x");
        draft.applyAreaText("0 0 0", "64 0 0");
        assertEquals(Optional.of(new BlockPos(1, 2, 3)), draft.pointA, "bad text and too large change nothing");
        // A valid A with an empty B sets A and clears B. A blank A with a null B then clears A as
        // well.
        draft.applyAreaText("4 5 6", "");
        assertEquals(Optional.of(new BlockPos(4, 5, 6)), draft.pointA);
        assertEquals(Optional.empty(), draft.pointB);
        draft.applyAreaText(" ", null);
        assertEquals(Optional.empty(), draft.pointA);
    }

    @Test
    void settingsSurviveTheMaidsSaveAndTheNetworkBuffers() {
        maid = MiningExample.miningMaid(host, new BlockPos(1020, 65, 0));
        MiningSettings s = settings(40, List.of(rule("diamond_ore", true, 0), rule("coal_ore", false, 1)),
                Optional.of(new BlockPos(1, 2, 3)), Optional.of(new BlockPos(-4, 5, 6)));
        MiningData.set(maid, s);
        CompoundTag saved = new CompoundTag();
        // The save goes through m_7380_ and is read back by the loaded helper into a new maid via
        // m_7378_.
        maid.m_7380_(saved);
        assertEquals(s, loaded(saved));

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Both packets are written into one buffer and must be decoded in the same order, since
        // each decode consumes its bytes.
        UpdateMiningSettingsC2S.encode(new UpdateMiningSettingsC2S(300, s), buf);
        SyncMiningSettingsS2C.encode(new SyncMiningSettingsS2C(7, s), buf);
        assertEquals(new UpdateMiningSettingsC2S(300, s), UpdateMiningSettingsC2S.decode(buf));
        assertEquals(new SyncMiningSettingsS2C(7, s), SyncMiningSettingsS2C.decode(buf));

        // An old save: the area becomes points A/B (sorted); an out-of-range radius reads as the default.
        CompoundTag data = saved.m_128469_("TaskData").m_128469_(MiningData.KEY_ID.toString());
        data.m_128473_("point_a");
        data.m_128473_("point_b");
        // Unlike a packet update, which clamps 100 to 64, a stored radius out of range is read as
        // the default 16.
        data.m_128405_("radius", 100);
        CompoundTag area = new CompoundTag();
        area.m_128365_("min", new IntArrayTag(new int[] {5, 70, 1}));
        area.m_128365_("max", new IntArrayTag(new int[] {1, 60, 9}));
        data.m_128365_("area", area);
        MiningSettings migrated = loaded(saved);
        // The old area's min and max are sorted per axis: (5, 70, 1) and (1, 60, 9) become points
        // (1, 60, 1) and (5, 70, 9).
        assertEquals(settings(16, s.rules(), Optional.of(new BlockPos(1, 60, 1)), Optional.of(new BlockPos(5, 70, 9))),
                migrated);
        assertFalse(MiningSettings.encode(migrated).m_128441_("area"), "the next save drops the area");
        data.m_128365_("point_a", new IntArrayTag(new int[] {0, 0, 0}));
        // With point_a stored and point_b absent, the area is ignored, so point B stays empty.
        assertEquals(Optional.empty(), loaded(saved).pointB(), "a stored point wins over the area");

        // Tiers 3 and 7 come back sorted and renumbered as 0 and 1, which puts coal before iron.
        assertEquals(List.of(rule("coal_ore", true, 0), rule("iron_ore", true, 1)), MiningSettings.decode(
                MiningSettings.encode(settings(16, List.of(rule("iron_ore", true, 7), rule("coal_ore", true, 3)),
                        Optional.empty(), Optional.empty()))).rules(), "decoding renumbers the tiers");
        data.m_128365_("mode", StringTag.m_129297_("nonsense"));
        data.m_128473_("rules");
        MiningSettings fallback = loaded(saved);
        // An unknown mode name falls back to AUTONOMOUS, and a missing rules list falls back to
        // DEFAULT_RULES.
        assertEquals(MiningMode.AUTONOMOUS, fallback.mode());
        assertEquals(OreRules.DEFAULT_RULES, fallback.rules());
    }

    private MiningSettings loaded(CompoundTag saved) {
        EntityMaid copy = new EntityMaid(host.overworld());
        // A new maid reads the tag, so each call sees only what the tag holds and nothing from the
        // original maid.
        copy.m_7378_(saved);
        return MiningData.get(copy);
    }
}
