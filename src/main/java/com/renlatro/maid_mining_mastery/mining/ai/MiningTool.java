/*
 * Chooses and arranges the maid's equipment for mining. It reads tconstruct tool data by registry
 * id and NBT, rates stacks as tools for a block state, and moves the fastest usable one into the
 * main hand. ensureBestForBlock looks at the backpack first, then the off hand, and only then
 * falls back to MiningInventory.takeToolFor when the block needs a correct tool the main hand
 * lacks; throughout, tools that are nearly broken by LOW_DURABILITY are passed over. It also finds
 * backpack blocks fit for pillaring, filtered by the PILLAR_BLOCK_BLACKLIST config.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.config.MaidMiningConfig;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

public final class MiningTool {
    /** 耐久剩余 ≤ 该值即视为「即将损坏」 */
    private static final int LOW_DURABILITY = 10;
    /**
     * Registry ids compared as "namespace:path" strings by isAreaMiningTool.
     */
    private static final Set<String> AREA_MINING_TOOLS = Set.of(
            "tconstruct:sledge_hammer",
            "tconstruct:excavator"
    );
    /**
     * Registry ids compared as strings by isVeinMiningTool.
     */
    private static final Set<String> VEIN_MINING_TOOLS = Set.of(
            "tconstruct:vein_hammer"
    );
    private static final String TIC_VOLATILE_DATA = "tic_volatile_data";
    private static final String TIC_EXPANDED = "tconstruct:expanded";
    /**
     * Upper clamp for the value read by expandedLevel.
     */
    private static final int MAX_EXPANDED = 4;

    private MiningTool() {}

    /**
     * Reads the integer TIC_EXPANDED from the TIC_VOLATILE_DATA compound and clamps it to
     * 0..MAX_EXPANDED, so a stored 7 reads as 4 and a stored -2 reads as 0. An empty stack, a
     * missing tag or a missing compound gives 0.
     */
    public static int expandedLevel(ItemStack stack) {
        if (stack.m_41619_()) {
            return 0;
        }
        CompoundTag tag = stack.m_41783_();
        // 10 = 复合标签类型
        if (tag != null && tag.m_128425_(TIC_VOLATILE_DATA, 10)) {
            return Mth.m_14045_(tag.m_128469_(TIC_VOLATILE_DATA).m_128451_(TIC_EXPANDED), 0, MAX_EXPANDED);
        }
        return 0;
    }

    public static boolean isAreaMiningTool(ItemStack stack) {
        return isToolId(stack, AREA_MINING_TOOLS);
    }

    public static boolean isVeinMiningTool(ItemStack stack) {
        return isToolId(stack, VEIN_MINING_TOOLS);
    }

    private static boolean isToolId(ItemStack stack, Set<String> ids) {
        if (stack.m_41619_()) {
            return false;
        }
        // An empty stack never matches, and a null id is treated as no match.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return id != null && ids.contains(id.toString());
    }

    public static boolean isToolFor(ItemStack stack, BlockState state) {
        if (stack.m_41619_()) {
            return false;
        }
        // A stack that passes the correct-tool check needs no speed comparison.
        if (stack.m_41735_(state)) {
            return true;
        }
        // 不是判定上的正确工具时，挖掘速度高于空手也算可用工具
        return stack.m_41691_(state) > 1.0F;
    }

    /** 耐久即将损坏：(最大耐久 - 已损耗) ≤ LOW_DURABILITY。 */
    public static boolean isNearlyBroken(ItemStack stack) {
        // Only damageable stacks can count. With a maximum of 250, damage 240 leaves 10, which
        // counts; damage 239 leaves 11, which does not.
        return stack.m_41763_() && stack.m_41776_() - stack.m_41773_() <= LOW_DURABILITY;
    }

    /**
     * 女仆身上（主/副手 + 共享背包）是否装着「即将损坏」的匠魂工具。
     */
    public static boolean hasWornTinkerTool(EntityMaid maid) {
        // Checks both hands first, then every backpack slot, and returns on the first match.
        if (isWornTinkerTool(maid.m_21205_()) || isWornTinkerTool(maid.m_21206_())) {
            return true;
        }
        CombinedInvWrapper inv = maid.getAvailableBackpackInv();
        for (int i = 0; i < inv.getSlots(); i++) {
            if (isWornTinkerTool(inv.getStackInSlot(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isWornTinkerTool(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41763_()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // Matches on the "tconstruct" namespace alone, so any damageable item from it counts, not
        // only those in the two id sets.
        return id != null && "tconstruct".equals(id.m_135827_()) && isNearlyBroken(stack);
    }

    /** 主手是否「无障碍」可采（不需要特定工具即可采集）。 */
    public static boolean handCanHarvest(EntityMaid maid, BlockState state) {
        // Unlike canHarvest, this looks only at the main hand.
        return !state.m_60834_() || maid.m_21205_().m_41735_(state);
    }

    /**
     * 背包级别可采判定（不移动物品）。
     * 主/副手 + 共享背包任一持有正确工具即可。
     */
    public static boolean canHarvest(EntityMaid maid, BlockState state) {
        // Checks in order: block needs no correct tool, main hand, off hand, then backpack slots.
        // Nothing is moved.
        if (!state.m_60834_()) return true;
        if (maid.m_21205_().m_41735_(state)) return true;
        if (maid.m_21206_().m_41735_(state)) return true;
        CombinedInvWrapper backpack = maid.getAvailableBackpackInv();
        for (int i = 0; i < backpack.getSlots(); i++) {
            ItemStack s = backpack.getStackInSlot(i);
            if (!s.m_41619_() && s.m_41735_(state)) return true;
        }
        return false;
    }

    /**
     * 确保主手持有「该方块挖得最快」的工具。
     * 范围：主手 + 副手 + 共享背包；剔除耐久即将损坏（≤10）的工具。
     * - 背包有更快的 → 换入主手；原主手放回该背包槽。
     * - 副手更快 → 主副手互换。
     * - 原主手本就正确则保持不动（仅当没有更快可用时）。
     * - 主手不可采且方块需要工具 → 从背包取一把正确工具，原主手存回女仆身上，放不下则掉落。
     *
     * @return 换过工具或主手本就可采时 true；false 表示没有可用工具。
     */
    public static boolean ensureBestForBlock(EntityMaid maid, BlockState state) {
        boolean needCorrect = state.m_60834_();
        ItemStack main = maid.m_21205_();
        boolean handValid = !needCorrect || main.m_41735_(state);
        boolean handWorn = handValid && isNearlyBroken(main);
        // The baseline is the main hand's speed if it is usable and not worn; otherwise it is -1,
        // so any eligible candidate beats it.
        float bestSpeed = (handValid && !handWorn) ? main.m_41691_(state) : -1f;

        int bestSlot = -1;
        CombinedInvWrapper backpack = maid.getAvailableBackpackInv();
        for (int i = 0; i < backpack.getSlots(); i++) {
            ItemStack s = backpack.getStackInSlot(i);
            // A slot qualifies if isToolFor accepts it, it also passes the correct-tool check when
            // needCorrect is set, and it is not nearly broken. When the block needs no correct
            // tool, any stack faster than an empty hand is enough.
            if (!isToolFor(s, state) || needCorrect && !s.m_41735_(state) || isNearlyBroken(s)) continue;
            float sp = s.m_41691_(state);
            // A candidate must beat the current best by more than 0.01. So a tool no faster than
            // the main hand does not displace it, and among equally fast slots the earliest one
            // wins.
            if (sp > bestSpeed + 0.01f) {
                bestSpeed = sp;
                bestSlot = i;
            }
        }

        if (bestSlot >= 0) {
            swapIntoMainHand(maid, bestSlot);
            return true;
        }
        // The off hand is only considered when no backpack slot beat the main hand, and it is
        // measured against the main hand's baseline.
        ItemStack off = maid.m_21206_();
        if (isToolFor(off, state) && (!needCorrect || off.m_41735_(state)) && !isNearlyBroken(off)) {
            float sp = off.m_41691_(state);
            if (sp > bestSpeed + 0.01f) {
                swapHands(maid);
                return true;
            }
        }
        // Reached when nothing faster was found. If the main hand still cannot harvest,
        // takeToolFor gets one more chance. The item it displaces goes back to the maid first and
        // is dropped in the world only if it does not fit.
        if (!handValid && needCorrect) {
            ItemStack found = MiningInventory.takeToolFor(maid, state);
            if (!found.m_41619_()) {
                ItemStack prev = maid.m_21205_();
                maid.m_21008_(InteractionHand.MAIN_HAND, found);
                if (!prev.m_41619_()) {
                    ItemStack over = MiningInventory.storeToMaidFirst(maid, prev);
                    if (!over.m_41619_()) {
                        maid.m_19983_(over);
                    }
                }
                return true;
            }
            return false;
        }
        // handValid can only be false when needCorrect is set, and that case returns above, so
        // this line always returns true, even with an empty hand on a block that needs no tool.
        return handValid;
    }

    /** 与副手互换 */
    private static void swapHands(EntityMaid maid) {
        ItemStack main = maid.m_21205_();
        ItemStack off = maid.m_21206_();
        maid.m_21008_(InteractionHand.OFF_HAND, main);
        maid.m_21008_(InteractionHand.MAIN_HAND, off);
    }

    /** 找第一个可作搭脚方块的背包槽位；-1 表示没有。 */
    public static int findPillarSlot(EntityMaid maid) {
        CombinedInvWrapper backpack = maid.getAvailableBackpackInv();
        // Returns the first suitable slot in backpack order, not the largest stack.
        for (int i = 0; i < backpack.getSlots(); i++) {
            if (isStandableBlock(backpack.getStackInSlot(i))) return i;
        }
        return -1;
    }

    /**
     * 可作搭脚方块：BlockItem、不在配置黑名单中、非重力下落、非空气、非液体、有碰撞箱。
     */
    public static boolean isStandableBlock(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BlockItem bi)) return false;
        if (isPillarBlockBlacklisted(bi)) return false;
        Block block = bi.m_40614_();
        if (block instanceof FallingBlock) return false;
        BlockState state = block.m_49966_();
        // 排除空气与液体方块
        if (state.m_60795_()) return false;
        // Together with the air check, this implements the liquid exclusion described above.
        if (state.m_278721_()) return false;
        // The collision shape is taken from the default state against an empty getter at the
        // origin, so it does not depend on where the block will go.
        return !state.m_60812_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_).m_83281_();
    }

    private static boolean isPillarBlockBlacklisted(BlockItem item) {
        // Until the config is loaded, nothing is blacklisted.
        if (!MaidMiningConfig.SPEC.isLoaded()) return false;
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) return false;
        for (String raw : MaidMiningConfig.PILLAR_BLOCK_BLACKLIST.get()) {
            // Entries that parse to null are skipped instead of failing the check.
            ResourceLocation blocked = ResourceLocation.m_135820_(raw);
            if (blocked != null && blocked.equals(id)) return true;
        }
        return false;
    }

    /**
     * The whole stack is taken out of the slot, and that emptied slot receives the old main-hand
     * item, so the swap needs no free space elsewhere.
     */
    private static void swapIntoMainHand(EntityMaid maid, int slot) {
        CombinedInvWrapper backpack = maid.getAvailableBackpackInv();
        ItemStack best = backpack.getStackInSlot(slot);
        if (best.m_41619_()) {
            return;
        }
        ItemStack extracted = backpack.extractItem(slot, best.m_41613_(), false);
        // The old main-hand item is read before the main hand is overwritten.
        ItemStack oldMainHand = maid.m_21205_().m_41777_();
        maid.m_21008_(InteractionHand.MAIN_HAND, extracted);
        backpack.setStackInSlot(slot, oldMainHand.m_41619_() ? ItemStack.f_41583_ : oldMainHand);
    }

}
