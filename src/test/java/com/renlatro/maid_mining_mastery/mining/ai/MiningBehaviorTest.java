/*
 * Runs the mining behaviour on a live server tick by tick. It covers target choice in autonomous,
 * passive and planned modes, fluid avoidance, a full bag, tool choice, digging, pillaring and
 * bridging, the three unstuck switches, area and vein tools, effects and chatter, and the
 * diagnostic log. Each test builds its scene with fill and set in the x range 2000 to 2300, far
 * from other tests, and spawns mining maids through MiningExample. It then either calls
 * MiningScanner or MiningAoe directly or ticks the server until a block turns to air. cleanUp
 * discards the maids and stray item drops in that x range, and replays the restore actions that
 * the config helper and the passive test registered.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.config.MaidMiningConfig;
import com.renlatro.maid_mining_mastery.mining.MiningData;
import com.renlatro.maid_mining_mastery.mining.MiningMode;
import com.renlatro.maid_mining_mastery.mining.MiningSettings;
import com.renlatro.maid_mining_mastery.mining.OreRule;
import com.renlatro.maid_mining_mastery.mining.OreRules;

import example.MiningExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MiningBehaviorTest {
    private static final BlockState STONE = Blocks.f_50069_.m_49966_();

    /**
     * Both hammers are registered under the tconstruct namespace as ordinary pickaxes of
     * Tiers.IRON, so only their ids mark them as vein and area tools. As static fields they are
     * registered once, when the class loads.
     */
    private static final Item VEIN_HAMMER = Registry.register(BuiltInRegistries.f_257033_,
            new ResourceLocation("tconstruct", "vein_hammer"), new PickaxeItem(Tiers.IRON, new Item.Properties()));
    private static final Item SLEDGE_HAMMER = Registry.register(BuiltInRegistries.f_257033_,
            new ResourceLocation("tconstruct", "sledge_hammer"), new PickaxeItem(Tiers.IRON, new Item.Properties()));

    private final MiningExample.Host host = MiningExample.start();
    private final ServerLevel level = host.overworld();
    private final List<EntityMaid> maids = new ArrayList<>();
    /**
     * Undo actions are added as the tests change shared state and are run in reverse order in
     * cleanUp, so the earliest change is undone last.
     */
    private final List<Runnable> restore = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        maids.forEach(m -> m.m_142467_(Entity.RemovalReason.DISCARDED));
        // Item drops from these scenes are removed by x range alone, which only works because
        // every scene in this class lies between x 2000 and 2300.
        level.liveEntities().stream().filter(e -> e instanceof ItemEntity && e.m_20185_() >= 2000 && e.m_20185_() <= 2300)
                .forEach(e -> e.m_142467_(Entity.RemovalReason.DISCARDED));
        for (int i = restore.size() - 1; i >= 0; i--) {
            restore.get(i).run();
        }
    }

    // ---- scenes ----

    private void fill(BlockPos a, BlockPos b, BlockState state) {
        for (BlockPos pos : BlockPos.m_121940_(a, b)) {
            // Flag 3 is passed for every block set here, as it is for single blocks in set().
            level.m_7731_(pos, state, 3);
        }
    }

    private void set(BlockPos pos, Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
    }

    /** A slab of stone (top at y 63) around x,z with the maid standing on it. */
    private EntityMaid maidOnStone(int x, int z, int half) {
        fill(new BlockPos(x - half, 60, z - half), new BlockPos(x + half, 63, z + half), STONE);
        return maid(new BlockPos(x, 64, z));
    }

    private EntityMaid maid(BlockPos at) {
        EntityMaid maid = MiningExample.miningMaid(host, at);
        maids.add(maid);
        return maid;
    }

    private void settings(EntityMaid maid, MiningMode mode, boolean avoidLava, boolean avoidWater,
            List<OreRule> rules, BlockPos a, BlockPos b) {
        MiningData.set(maid, new MiningSettings(mode, 16, avoidLava, avoidWater, true, true, rules,
                Optional.ofNullable(a), Optional.ofNullable(b)));
    }

    private <T> void config(ForgeConfigSpec.ConfigValue<T> value, T to) {
        // The old value is read before the change, and the undo is queued only after the set
        // succeeds.
        T was = value.get();
        value.set(to);
        restore.add(() -> value.set(was));
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            host.server().tick();
        }
    }

    private void tickUntil(int max, BooleanSupplier done) {
        // Stops as soon as the condition holds, or after max ticks, so a test checks the condition
        // again afterwards to tell success from timeout.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            host.server().tick();
        }
    }

    private boolean air(BlockPos pos) {
        return level.m_8055_(pos).m_60795_();
    }

    static int count(EntityMaid maid, Item item) {
        CombinedInvWrapper inv = maid.getAvailableInv(false);
        int n = 0;
        for (int i = 0; i < inv.getSlots(); i++) {
            // Counts every stack of the item over the slots getAvailableInv(false) returns, so a
            // hand item counts if that view includes it.
            n += inv.getStackInSlot(i).m_41720_() == item ? inv.getStackInSlot(i).m_41613_() : 0;
        }
        return n;
    }

    private static List<String> bubbles(EntityMaid maid) {
        return maid.getChatBubbleManager().getHistory().stream().map(b -> key(b.getText())).toList();
    }

    private static String key(Component text) {
        // Translatable text is compared by its key rather than its rendered words, so the
        // assertions below can name keys such as chat.maid_mining_mastery.bag_full.
        return text instanceof MutableComponent m && m.getKey() != null ? m.getKey() : text.getString();
    }

    // ---- tests ----

    @Test
    void autonomousTakesTheBestRuleOreThenTheNearestOutsideBlacklistAndFluids() {
        EntityMaid maid = maidOnStone(2060, -60, 8);
        BlockPos coalNear = new BlockPos(2061, 63, -60), coalFar = new BlockPos(2066, 63, -60);
        BlockPos iron = new BlockPos(2063, 62, -58), diamond = new BlockPos(2054, 61, -62);
        set(coalNear, Blocks.COAL_ORE);
        set(coalFar, Blocks.COAL_ORE);
        set(iron, Blocks.IRON_ORE);
        set(diamond, Blocks.DIAMOND_ORE);
        MiningSettings s = MiningData.get(maid);
        // Each exclusion set removes the previous winner. Diamond ranks best, then iron, then the
        // nearer coal. coalNear is 1 block east of the maid and coalFar is 6, so the tie goes to
        // the nearer one.
        assertEquals(diamond, MiningScanner.findNearby(level, maid, s, Set.of(), Integer.MIN_VALUE));
        assertEquals(iron, MiningScanner.findNearby(level, maid, s, Set.of(diamond), Integer.MIN_VALUE));
        assertEquals(coalNear, MiningScanner.findNearby(level, maid, s, Set.of(diamond, iron), Integer.MIN_VALUE));

        // A rule switched off is no target; ores touching lava or water are skipped while avoided.
        List<OreRule> noDiamond = new ArrayList<>(OreRules.DEFAULT_RULES);
        // Only diamond_ore is switched off; every other default rule keeps its tier.
        noDiamond.replaceAll(r -> r.block().m_135815_().equals("diamond_ore") ? new OreRule(r.block(), false, r.tier()) : r);
        settings(maid, MiningMode.AUTONOMOUS, true, true, noDiamond, null, null);
        assertEquals(iron, MiningScanner.findNearby(level, maid, MiningData.get(maid), Set.of(), Integer.MIN_VALUE));
        set(iron.m_7495_(), Blocks.LAVA);
        set(coalNear.m_7494_(), Blocks.WATER);
        // With both fluids avoided, iron (lava just below) and coalNear (water just above) are
        // skipped, leaving coalFar.
        assertEquals(coalFar, MiningScanner.findNearby(level, maid, MiningData.get(maid), Set.of(), Integer.MIN_VALUE));
        settings(maid, MiningMode.AUTONOMOUS, false, false, noDiamond, null, null);
        // Turning both avoid switches off makes iron the best target again despite the lava under
        // it.
        assertEquals(iron, MiningScanner.findNearby(level, maid, MiningData.get(maid), Set.of(), Integer.MIN_VALUE));

        // Through her behaviour: the best ore first.
        settings(maid, MiningMode.AUTONOMOUS, true, true, OreRules.DEFAULT_RULES, null, null);
        // Ticking stops once the diamond is gone. coalFar still standing shows she began with the
        // best ore, and the bag holds the mined diamond ore block.
        tickUntil(300, () -> air(diamond));
        assertTrue(air(diamond));
        assertFalse(air(coalFar));
        assertEquals(1, count(maid, Blocks.DIAMOND_ORE.m_5456_()));
    }

    @Test
    void passiveTakesOnlyExposedOresNearHerOwner() {
        EntityMaid maid = maidOnStone(2100, -60, 6);
        settings(maid, MiningMode.PASSIVE, true, true, OreRules.DEFAULT_RULES, null, null);
        // The buried diamond at y 61 is covered by the slab's top layer. The coal at y 63 has air
        // above it, so it is exposed.
        BlockPos buried = new BlockPos(2101, 61, -60), exposed = new BlockPos(2103, 63, -60);
        set(buried, Blocks.DIAMOND_ORE);
        set(exposed, Blocks.COAL_ORE);
        assertNull(MiningScanner.findNearby(level, maid, MiningData.get(maid), Set.of(), Integer.MIN_VALUE),
                "her owner is far away");
        double[] was = {host.player().m_20185_(), host.player().m_20186_(), host.player().m_20189_()};
        restore.add(() -> host.player().m_6034_(was[0], was[1], was[2]));
        // The owner now stands 9.5 blocks away along z, so the exposed coal becomes a target.
        host.player().m_6034_(2100.5, 64, -50.5);
        assertEquals(exposed, MiningScanner.findNearby(level, maid, MiningData.get(maid), Set.of(), Integer.MIN_VALUE));

        tickUntil(100, () -> air(exposed));
        assertTrue(air(exposed));
        tick(40);
        // Forty more ticks pass and the covered diamond is still there, although diamond ranks
        // above coal.
        assertFalse(air(buried), "a buried ore stays, even the best one");
        // Look and random walk are allowed in passive mode, while autonomous mode turns them off
        // along with panic.
        assertTrue(maid.getTask().enableLookAndRandomWalk(maid));
        settings(maid, MiningMode.AUTONOMOUS, true, true, OreRules.DEFAULT_RULES, null, null);
        assertFalse(maid.getTask().enableLookAndRandomWalk(maid));
        assertFalse(maid.getTask().enablePanic(maid));
    }

    @Test
    void plannedClearsTheAreaTopLayerFirstSkipsBlocksByLavaAndPlugsASource() {
        EntityMaid maid = maidOnStone(2140, -60, 6);
        // Sixteen of Items.f_42594_ in her off hand are her plugging blocks. The count drops to 15
        // once the source is plugged.
        maid.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42594_, 16));
        // Corners a and b span x 2142, y 64 to 65, z -61 to -59: six blocks. The one at b has
        // flowing lava east of it and must stay, so five get cleared.
        BlockPos a = new BlockPos(2142, 65, -61), b = new BlockPos(2142, 64, -59);
        fill(a, b, STONE);
        BlockPos byLava = new BlockPos(2142, 64, -59);
        level.m_7731_(byLava.m_7918_(1, 0, 0), Blocks.LAVA.flowingState(), 3);
        // The lava source sits 2 blocks west of the maid, outside the area.
        BlockPos source = new BlockPos(2138, 64, -60);
        set(source, Blocks.LAVA);
        settings(maid, MiningMode.PLANNED, true, true, OreRules.DEFAULT_RULES, a, b);

        List<BlockPos> cleared = new ArrayList<>();
        List<BlockPos> area = new ArrayList<>();
        BlockPos.m_121940_(a, b).forEach(p -> area.add(p.m_7949_()));
        for (int i = 0; i < 200 && cleared.size() < 5; i++) {
            tick(1);
            // Positions are recorded in the order they turn to air, so the first three entries
            // show which layer went first.
            area.stream().filter(p -> air(p) && !cleared.contains(p)).forEach(cleared::add);
        }
        // The source becomes Blocks.f_50652_, the block the test expects from her off-hand stack.
        assertSame(Blocks.f_50652_, level.m_8055_(source).m_60734_(), "the lava source is plugged with her block");
        assertEquals(15, maid.m_21206_().m_41613_());
        assertEquals(5, cleared.size());
        // The first three cleared positions are the three at y 65, the top layer.
        assertTrue(cleared.subList(0, 3).stream().allMatch(p -> p.m_123342_() == 65), "top layer first: " + cleared);
        tick(40);
        assertFalse(air(byLava), "the block by the lava stays");
        // y 63 under the area stays, so planned mode digs nothing outside its corners.
        assertFalse(air(new BlockPos(2142, 63, -60)), "below the area stays");
    }

    @Test
    void lavaAndWaterAreLeftWhenAvoided() {
        fill(new BlockPos(2226, 60, -66), new BlockPos(2236, 63, -54), STONE);
        fill(new BlockPos(2216, 60, -34), new BlockPos(2224, 63, -26), STONE);
        // This maid is spawned into a lava source block on a slab of its own.
        BlockPos lava = new BlockPos(2220, 64, -30);
        set(lava, Blocks.LAVA);
        EntityMaid inLava = maid(lava);
        // Water two blocks deep at x 2228 and x 2232 covers both maids. A coal ore beside each
        // water column gives them a target.
        for (BlockPos w : List.of(new BlockPos(2228, 64, -60), new BlockPos(2228, 65, -60),
                new BlockPos(2232, 64, -60), new BlockPos(2232, 65, -60))) {
            set(w, Blocks.WATER);
        }
        set(new BlockPos(2229, 63, -59), Blocks.COAL_ORE);
        set(new BlockPos(2233, 63, -59), Blocks.COAL_ORE);
        EntityMaid avoids = maid(new BlockPos(2228, 64, -60));
        EntityMaid swims = maid(new BlockPos(2232, 64, -60));
        // Only the swimmer has avoid water off; the other two keep both avoid switches on.
        settings(swims, MiningMode.AUTONOMOUS, true, false, OreRules.DEFAULT_RULES, null, null);
        // Twelve ticks bound how long the maids may take to leave the lava and rise out of the
        // water.
        tick(12);
        assertFalse(MiningWorld.isLava(level, inLava.m_20183_()), "she walked out of the lava");
        assertTrue(MiningWorld.canStand(level, inLava.m_20183_()));
        assertFalse(avoids.m_204029_(FluidTags.f_13131_), "she came up out of the water");
        // With water allowed, the swimmer is still under water after the same twelve ticks.
        assertTrue(swims.m_204029_(FluidTags.f_13131_), "she stays under water to dig");
    }

    @Test
    void aFullBagHaltsHerWithItsBubbleAndMessageAndSheGoesOnWhenThereIsRoom() {
        EntityMaid maid = maidOnStone(2180, -60, 4);
        CombinedInvWrapper bag = maid.getAvailableBackpackInv();
        for (int i = 0; i < bag.getSlots(); i++) {
            // Every backpack slot is filled with full stacks of 64 from Blocks.f_50493_, so
            // nothing she mines would fit.
            bag.setStackInSlot(i, new ItemStack(Blocks.f_50493_.m_5456_(), 64));
        }
        BlockPos ore = new BlockPos(2181, 63, -60);
        set(ore, Blocks.COAL_ORE);
        // Bag-full messages already in the owner's chat are counted first, so exactly one new one
        // can be asserted.
        long told = host.player().messages.stream().filter(m -> key(m).equals("msg.maid_mining_mastery.bag_full")).count();
        tick(40);
        assertFalse(air(ore));
        assertTrue(bubbles(maid).contains("chat.maid_mining_mastery.bag_full"));
        assertEquals(told + 1, host.player().messages.stream()
                .filter(m -> key(m).equals("msg.maid_mining_mastery.bag_full")).count(), "her owner is told once");

        // Emptying one slot, slot 5, is enough for her to resume; the mined coal ore lands in the
        // bag.
        bag.setStackInSlot(5, ItemStack.f_41583_);
        tickUntil(150, () -> air(ore));
        assertTrue(air(ore));
        assertEquals(1, count(maid, Blocks.COAL_ORE.m_5456_()));
    }

    @Test
    void toolsNoneGivesUpWithTheBubbleTheBestComesFromTheBackpackAndSpeedFollowsTheTool() {
        EntityMaid noTool = maidOnStone(2060, 0, 4);
        // A golden pickaxe is this maid's only tool. The iron ore beside her cannot be harvested
        // with it, so she must give up on it and move to the coal.
        noTool.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLDEN_PICKAXE));
        BlockPos iron = new BlockPos(2061, 63, 0), coal = new BlockPos(2059, 63, 0);
        set(iron, Blocks.IRON_ORE);
        set(coal, Blocks.COAL_ORE);

        EntityMaid packed = maidOnStone(2100, 0, 4);
        packed.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_PICKAXE));
        // The backpack holds a stone pickaxe and Items.f_42385_, and the hand holds a wooden one.
        // The best tool should come from the backpack.
        packed.getMaidBackpackInv().setStackInSlot(0, new ItemStack(Items.STONE_PICKAXE));
        packed.getMaidBackpackInv().setStackInSlot(1, new ItemStack(Items.f_42385_));
        BlockPos ore = new BlockPos(2101, 63, 0);
        set(ore, Blocks.IRON_ORE);

        // A faster tool of too low a tier is passed over for one that harvests the ore.
        EntityMaid mixed = maidOnStone(2100, 30, 4);
        // The hand is empty, and the backpack holds a golden pickaxe and a stone pickaxe. Golden
        // is faster but too low a tier for iron ore, so stone must be chosen.
        mixed.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        mixed.getMaidBackpackInv().setStackInSlot(0, new ItemStack(Items.GOLDEN_PICKAXE));
        mixed.getMaidBackpackInv().setStackInSlot(1, new ItemStack(Items.STONE_PICKAXE));
        BlockPos mixedOre = new BlockPos(2101, 63, 30);
        set(mixedOre, Blocks.IRON_ORE);

        EntityMaid slow = maidOnStone(2140, 0, 4);
        slow.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_PICKAXE));
        BlockPos slowCoal = new BlockPos(2141, 63, 0);
        set(slowCoal, Blocks.COAL_ORE);

        // The packed maid has sixty ticks to mine her ore, and the slow maid's coal must still be
        // standing at that moment.
        tickUntil(60, () -> air(ore));
        assertTrue(air(ore));
        assertSame(Items.f_42385_, packed.m_21205_().m_41720_(), "the fastest of her tools");
        // The wooden pickaxe she held now sits in backpack slot 1, where the chosen tool came
        // from.
        assertSame(Items.WOODEN_PICKAXE, packed.getMaidBackpackInv().getStackInSlot(1).m_41720_());
        assertFalse(air(slowCoal), "a wooden pickaxe is slower than an iron one");
        tickUntil(60, () -> air(mixedOre));
        assertTrue(air(mixedOre));
        assertSame(Items.STONE_PICKAXE, mixed.m_21205_().m_41720_());
        tickUntil(60, () -> air(coal));
        assertTrue(air(coal), "she gave up the iron and went on to the coal");
        assertFalse(air(iron));
        assertTrue(bubbles(noTool).contains("chat.maid_mining_mastery.no_tool"));
        tick(40);
        // Forty more ticks pass with the iron still there and no second no-tool bubble, so the ore
        // stays given up.
        assertFalse(air(iron), "the given-up ore is on her blacklist");
        assertEquals(1, bubbles(noTool).stream().filter("chat.maid_mining_mastery.no_tool"::equals).count());
    }

    @Test
    void sheDigsDownButNotOntoLavaPillarsUpWithHerOffhandBlockAndBridgesAGap() {
        // Pillar: an ore hanging five above the floor.
        EntityMaid pillar = maidOnStone(2060, 60, 3);
        // The coal at y 69 is five above the floor top at 63, so she cannot reach it from y 64
        // without pillaring.
        pillar.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42594_, 16));
        BlockPos high = new BlockPos(2060, 69, 60);
        set(high, Blocks.COAL_ORE);
        // The same with only blacklisted blocks to stand on.
        EntityMaid refused = maidOnStone(2100, 60, 3);
        // Her off-hand blocks are coal ore, which her rules list, so she may not build with them.
        refused.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Blocks.COAL_ORE.m_5456_(), 16));
        BlockPos highForRefused = new BlockPos(2100, 69, 60);
        set(highForRefused, Blocks.IRON_ORE);
        // The same under obsidian two above her feet, which her iron pickaxe can't harvest.
        EntityMaid capped = maidOnStone(2180, 30, 3);
        capped.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42594_, 16));
        // The obsidian at y 66 blocks the column she would pillar up to reach the coal at y 69.
        BlockPos cap = new BlockPos(2180, 66, 30);
        set(cap, Blocks.OBSIDIAN);
        set(new BlockPos(2180, 69, 30), Blocks.COAL_ORE);
        // Bridge: two stone platforms with a gap of air between them.
        fill(new BlockPos(2136, 60, 58), new BlockPos(2140, 63, 62), STONE);
        // The platforms end at x 2140 and start at x 2144, leaving x 2141 to 2143 open at y 63.
        // Those three blocks are what gets bridged.
        fill(new BlockPos(2144, 60, 58), new BlockPos(2148, 63, 62), STONE);
        BlockPos across = new BlockPos(2146, 64, 60);
        set(across, Blocks.COAL_ORE);
        EntityMaid bridge = maid(new BlockPos(2138, 64, 60));
        // The planks start in backpack slot 3, not in her hand.
        bridge.getMaidBackpackInv().setStackInSlot(3, new ItemStack(Blocks.OAK_PLANKS.m_5456_(), 16)); // to her off hand
        // Down: an ore five below her feet, straight under her.
        fill(new BlockPos(2228, 56, 58), new BlockPos(2232, 63, 62), STONE);
        // The floor for this scene goes down to y 56, so the shaft to the ore at y 59 runs through
        // solid blocks.
        BlockPos deep = new BlockPos(2230, 59, 60);
        set(deep, Blocks.COAL_ORE);
        EntityMaid digger = maid(new BlockPos(2230, 64, 60));
        // The same over lava: she digs no block that would drop her into it.
        fill(new BlockPos(2268, 56, 58), new BlockPos(2272, 63, 62), STONE);
        set(new BlockPos(2270, 61, 60), Blocks.LAVA);
        set(new BlockPos(2270, 58, 60), Blocks.COAL_ORE);
        // Lava at y 61 sits under the ore's column at y 58. Digging the block at y 62 would drop
        // her into it.
        EntityMaid careful = maid(new BlockPos(2270, 64, 60));

        double top = 0;
        // The loop ends when the bridged ore, the deep ore and the pillar's base block are all
        // air, or after 300 ticks. It records the pillar maid's highest y along the way.
        for (int i = 0; i < 300 && !(air(across) && air(deep) && air(new BlockPos(2060, 64, 60))); i++) {
            tick(1);
            top = Math.max(top, pillar.m_20186_());
        }
        assertTrue(air(across));
        for (int x = 2141; x <= 2143; x++) {
            assertSame(Blocks.OAK_PLANKS, level.m_8055_(new BlockPos(x, 63, 60)).m_60734_(), "bridged at " + x);
        }
        // Three planks were used for the three gap blocks, so 16 became 13.
        assertEquals(13, bridge.m_21206_().m_41613_(), "the planks went from her backpack to her off hand");
        assertTrue(air(deep));
        assertEquals(59, digger.m_20186_(), 1e-6, "she went down her shaft");
        assertFalse(air(new BlockPos(2270, 62, 60)), "the floor over the lava stays");
        // She digs out the block at y 63 and drops to stand at 63, but keeps the block at y 62
        // above the lava.
        assertEquals(63, careful.m_20186_(), 1e-6);
        assertTrue(air(high));
        // Her highest y was 67, so she stood on three placed blocks at y 64, 65 and 66.
        assertEquals(67, top, 1e-6, "she stood on a pillar of three");
        assertTrue(air(new BlockPos(2060, 64, 60)), "she took her pillar back down");
        assertEquals(64, pillar.m_20186_(), 1e-6);
        // Count is the helper above, so the 16 returned blocks may be anywhere in her inventory.
        assertEquals(16, count(pillar, Items.f_42594_), "her blocks came back");
        assertFalse(air(highForRefused));
        assertEquals(16, refused.m_21206_().m_41613_(), "no blacklisted block is used");
        assertSame(Blocks.OBSIDIAN, level.m_8055_(cap).m_60734_(), "a block she can't dig stays over her");
        assertEquals(16, capped.m_21206_().m_41613_());
        // The refused maid never left the floor at y 64.
        assertEquals(64, refused.m_20186_(), 1e-6);
    }

    @Test
    void unstuckFollowsItsThreeSwitches() {
        fill(new BlockPos(2176, 60, 56), new BlockPos(2196, 63, 64), STONE);
        BlockPos[] spots = {new BlockPos(2178, 64, 58), new BlockPos(2182, 64, 58), new BlockPos(2186, 64, 58)};
        // The scene is rebuilt before each run because the first run changes it: spot 0 gets a
        // stone wall at feet and head, spot 1 water, spot 2 lava.
        Runnable scene = () -> {
            fill(spots[0], spots[0].m_7494_(), STONE);
            set(spots[1], Blocks.WATER);
            set(spots[2], Blocks.LAVA);
        };
        scene.run();
        // Only the lava switch is set here; walls and water run on whatever values the config
        // holds.
        config(MaidMiningConfig.UNSTUCK_CLEAR_LAVA, true);
        List<EntityMaid> first = List.of(maid(spots[0]), maid(spots[1]), maid(spots[2]));
        tick(3);
        assertTrue(air(spots[0]) && air(spots[0].m_7494_()), "walls broken");
        // Breaking the two wall blocks puts both into her inventory.
        assertEquals(2, count(first.get(0), Blocks.f_50069_.m_5456_()));
        assertTrue(MiningWorld.isWater(level, spots[1]), "water kept when switched off");
        assertTrue(air(spots[2]), "lava cleared");
        // The first maids are discarded so only the new maids act in the second run.
        first.forEach(m -> m.m_142467_(Entity.RemovalReason.DISCARDED));

        config(MaidMiningConfig.UNSTUCK_BREAK_WALLS, false);
        config(MaidMiningConfig.UNSTUCK_CLEAR_WATER, true);
        config(MaidMiningConfig.UNSTUCK_CLEAR_LAVA, false);
        scene.run();
        for (BlockPos spot : spots) {
            maid(spot);
        }
        tick(3);
        assertFalse(air(spots[0]), "walls kept when switched off");
        assertTrue(air(spots[1]), "water cleared");
        assertTrue(MiningWorld.isLava(level, spots[2]), "lava kept when switched off");
    }

    @Test
    void areaAndVeinToolsTakeTheirPositionsWithTheBlock() {
        List<BlockPos> cube = MiningAoe.areaOffsets(new ItemStack(Items.f_42385_));
        // Items.f_42385_ gives a 3 × 3 × 3 cube without its centre, 27 − 1 = 26. The list is
        // ordered so the value from m_123331_ is 1 for the first offset and 3 for the last.
        assertEquals(26, cube.size());
        assertFalse(cube.contains(BlockPos.f_121853_));
        assertEquals(1, cube.get(0).m_123331_(BlockPos.f_121853_), "nearest first");
        assertEquals(3, cube.get(25).m_123331_(BlockPos.f_121853_));
        // With expanded level L the side is 3 + 2L. Level 1 gives 5³ − 1 = 124. Level 9 is held at
        // 4, giving a side of 11 and 11³ − 1 = 1330.
        assertEquals(124, MiningAoe.areaOffsets(expanded(new ItemStack(SLEDGE_HAMMER), 1)).size());
        assertEquals(1330, MiningAoe.areaOffsets(expanded(new ItemStack(SLEDGE_HAMMER), 9)).size(), "at most level 4");

        BlockPos start = new BlockPos(2260, 100, 60); // out of every maid's reach
        for (int i = 0; i < 20; i++) {
            set(start.m_7918_(i, 0, 0), Blocks.IRON_ORE);
        }
        set(start.m_7918_(1, 1, 1), Blocks.IRON_ORE);
        set(start.m_7918_(0, 1, 0), Blocks.COAL_ORE);
        // Twenty iron ores in a row along x, plus one touching start only diagonally and a coal
        // block above start. The plain hammer stops at 16 positions, from x + 1 to x + 16, and
        // leaves start itself out.
        List<BlockPos> vein = MiningAoe.veinPositions(level, start, Blocks.IRON_ORE, new ItemStack(VEIN_HAMMER));
        assertEquals(16, vein.size());
        assertEquals(start.m_7918_(1, 0, 0), vein.get(0));
        assertEquals(start.m_7918_(16, 0, 0), vein.get(15));
        // Expanded level 1 allows 19, the whole rest of the row, which shows the diagonal ore at
        // (1, 1, 1) is never joined.
        assertEquals(19, MiningAoe.veinPositions(level, start, Blocks.IRON_ORE,
                expanded(new ItemStack(VEIN_HAMMER), 1)).size(), "the diagonal one is not joined");

        // Through her mining: the vein and the cube go with the ore into her bag.
        EntityMaid veins = maidOnStone(2260, 0, 4);
        veins.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(VEIN_HAMMER));
        BlockPos first = new BlockPos(2261, 63, 0);
        for (int i = 0; i < 3; i++) {
            set(first.m_7918_(i, 0, 0), Blocks.IRON_ORE);
        }
        EntityMaid area = maidOnStone(2220, 0, 4);
        area.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SLEDGE_HAMMER));
        BlockPos centre = new BlockPos(2221, 63, 0);
        set(centre, Blocks.COAL_ORE);
        boolean[] seen = new boolean[2];
        for (int i = 0; i < 100 && !(seen[0] && seen[1]); i++) {
            tick(1);
            // Each check runs on the first tick its block turns to air, so the vein and the cube
            // must be gone by that same tick.
            if (!seen[0] && air(first)) {
                seen[0] = true;
                assertTrue(air(first.m_7918_(2, 0, 0)), "the vein goes with the first ore");
                // All three vein ores are in her bag together.
                assertEquals(3, count(veins, Blocks.IRON_ORE.m_5456_()));
            }
            if (!seen[1] && air(centre)) {
                seen[1] = true;
                // Only offsets below y 64 are checked, because the layer at 64 is open air around
                // her.
                assertTrue(MiningAoe.areaOffsets(new ItemStack(SLEDGE_HAMMER)).stream()
                        .map(centre::m_121955_).filter(p -> p.m_123342_() < 64).allMatch(this::air));
            }
        }
        assertTrue(seen[0] && seen[1]);
        assertEquals(1, count(area, Blocks.COAL_ORE.m_5456_()));
        // Below y 64 the cube holds 18 blocks: the coal centre and 17 slab blocks, all now in her
        // bag.
        assertEquals(17, count(area, Blocks.f_50069_.m_5456_()), "the stone of the cube");
    }

    private static ItemStack expanded(ItemStack tool, int level) {
        CompoundTag data = new CompoundTag();
        // The level is stored as "tconstruct:expanded" inside "tic_volatile_data" on the stack's
        // tag from m_41784_. The stack itself is changed and returned.
        data.m_128405_("tconstruct:expanded", level);
        tool.m_41784_().m_128365_("tic_volatile_data", data);
        return tool;
    }

    @Test
    void effectsAndChatterFollowTheirSwitches() {
        // Glowing is switched off through config, so its undo runs in cleanUp.
        config(MaidMiningConfig.EFFECT_GLOWING, false);
        EntityMaid maid = maidOnStone(2180, 0, 3);
        tick(2);
        assertFalse(maid.m_21023_(MobEffects.f_19619_));
        // The other two effects are still applied.
        assertTrue(maid.m_21023_(MobEffects.f_19607_) && maid.m_21023_(MobEffects.f_19608_));
        assertEquals(List.of("chat.maid_mining_mastery.bubble.start"), bubbles(maid));
        // Setting the same task restarts her mining; within the cooldown this must add no second
        // start bubble.
        maid.setTask(maid.getTask()); // her mining starts again within the cooldown
        tick(2);
        assertEquals(1, bubbles(maid).size());

        config(MaidMiningConfig.CHATTER_ENABLED, false);
        // Chatter is off for this second maid, so she gets no bubble, but her effect is still
        // applied.
        EntityMaid quiet = maid(new BlockPos(2182, 64, 0));
        tick(2);
        assertTrue(bubbles(quiet).isEmpty());
        assertTrue(quiet.m_21023_(MobEffects.f_19607_));
    }

    @Test
    void diagnosticsLogsAMiningMaidWhoseMiningIsNotRunning() {
        EntityMaid resting = maid(new BlockPos(2260, 64, -60));
        EntityMaid working = maid(new BlockPos(2264, 64, -60));
        // Setting the REST activity stops her mining behaviour while her task stays mining, which
        // is the case the diagnostic reports.
        resting.m_6274_().setActiveActivity(Activity.REST); // as the maid mod does when her schedule says rest
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.err is captured for 100 ticks and restored in finally, so a failure does not
        // leave the output captured.
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            tick(100);
        } finally {
            System.setErr(err);
        }
        String log = out.toString(StandardCharsets.UTF_8);
        // The expected line names the resting maid by her entity id. No such line may name the
        // working maid.
        assertTrue(log.contains("女仆 " + resting.m_19879_() + " 有挖矿任务但挖矿行为没在运行"), log);
        assertFalse(log.contains("女仆 " + working.m_19879_() + " 有挖矿任务"));
    }
}
