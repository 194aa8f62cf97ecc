/*
 * Moves items between the mining logic and the maid's containers as listed by MaidContainerCache.
 * Drops go through dropChain, which tries every extra container before the first one. canStoreAll
 * simulates exactly that chain, so a dig can be checked before it happens, while storeToMaidFirst
 * keeps the original container order. Tools and pillar blocks are taken only from containers after
 * the first, and tools are chosen in two passes so that nearly broken ones are used last.
 * looksFull combines a slot scan of the combined backpack with a simulated insert of a sample
 * item.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import com.github.tartaricacid.touhoulittlemaid.compat.extracontainer.ContainerRef;
import com.github.tartaricacid.touhoulittlemaid.compat.extracontainer.MaidContainerCache;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

/**
 * 女仆背包的存取管家：把挖到的物品装进女仆的各个容器，取出工具和垫脚方块，
 * 并判断背包是否已满。容器列表来自 {@link MaidContainerCache}。
 */
public final class MiningInventory {
    /**
     * {@link #looksFull} 用来模拟插入、看还装不装得进的样本物品。
     */
    private static final ItemStack SAMPLE = new ItemStack(Items.f_42594_);

    private MiningInventory() {
    }

    /** 可用背包里有没有空位。 */
    public static boolean hasEmptySlot(EntityMaid maid) {
        CombinedInvWrapper inv = maid.getAvailableBackpackInv();
        for (int i = 0; i < inv.getSlots(); i++) {
            if (inv.getStackInSlot(i).m_41619_()) {
                return true;
            }
        }
        return false;
    }

    /** 除第一个容器外是否还接入了其他容器。 */
    public static boolean hasExtraContainer(EntityMaid maid) {
        return MaidContainerCache.getContainers(maid).size() > 1;
    }

    /**
     * 掉落物能否按投放顺序全部装下：先装其他容器，最后才装第一个容器。
     */
    public static boolean canStoreAll(EntityMaid maid, List<ItemStack> drops) {
        // An empty drop list has nothing to place, so it always fits.
        if (drops.isEmpty()) {
            return true;
        }
        List<ContainerRef> refs = dropChain(maid);
        for (ItemStack drop : drops) {
            if (drop.m_41619_()) {
                continue;
            }
            // 与 store() 同一顺序，只模拟插入
            ItemStack rest = drop.m_41777_();
            for (var ref : refs) {
                rest = BackpackIO.insert(ref, maid, rest, true);
                if (rest.m_41619_()) {
                    break;
                }
            }
            // Each drop is simulated against the containers as they are now, without counting
            // space already claimed by earlier drops in the list.
            if (!rest.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    /** 把一个物品按投放顺序装入；返回装不下的剩余。 */
    public static ItemStack store(EntityMaid maid, ItemStack stack) {
        return insertChain(maid, dropChain(maid), stack);
    }

    /** 按容器列表原顺序（第一个容器优先）装入；返回装不下的剩余。 */
    public static ItemStack storeToMaidFirst(EntityMaid maid, ItemStack stack) {
        return insertChain(maid, MaidContainerCache.getContainers(maid), stack);
    }

    private static ItemStack insertChain(EntityMaid maid, List<ContainerRef> refs, ItemStack stack) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // Working on a copy means the caller's stack is never reduced; only the return value tells
        // what was left over.
        ItemStack rest = stack.m_41777_();
        for (var ref : refs) {
            rest = BackpackIO.insert(ref, maid, rest, false);
            if (rest.m_41619_()) {
                break;
            }
        }
        return rest;
    }

    /** 投放顺序：其余容器在前，第一个容器放到最后。 */
    private static List<ContainerRef> dropChain(EntityMaid maid) {
        List<ContainerRef> refs = MaidContainerCache.getContainers(maid);
        // With zero containers or one container, the list is used unchanged.
        if (refs.size() <= 1) {
            return refs;
        }
        List<ContainerRef> ordered = new ArrayList<>(refs.size());
        for (int i = 1; i < refs.size(); i++) {
            ordered.add(refs.get(i));
        }
        // For example, containers [first, A, B] become [A, B, first].
        ordered.add(refs.get(0));
        return ordered;
    }

    /** 真没地方装东西了（无空位又装不下样本物品）。 */
    public static boolean looksFull(EntityMaid maid) {
        // Both conditions must hold: no free slot in the combined backpack, and the sample cannot
        // be placed anywhere along the drop chain.
        return !hasEmptySlot(maid) && !canStoreAll(maid, List.of(SAMPLE.m_41777_()));
    }

    /** 从第一个容器以外的容器里取出可站立的方块。 */
    public static ItemStack takePillarBlock(EntityMaid maid) {
        List<ContainerRef> refs = MaidContainerCache.getContainers(maid);
        // Starting at index 1 skips the first container; passing -1 takes the whole matching stack
        // from a slot.
        for (int i = 1; i < refs.size(); i++) {
            ItemStack got = BackpackIO.extract(refs.get(i), maid, MiningTool::isStandableBlock, -1);
            if (!got.m_41619_()) {
                return got;
            }
        }
        return ItemStack.f_41583_;
    }

    /** 取出适合挖这块方块的工具。两轮法：先只认不快坏的，一把都没有才退而求其次用快坏的。 */
    public static ItemStack takeToolFor(EntityMaid maid, BlockState state) {
        ItemStack good = takeTool(maid, state, false);
        // The second pass runs only when the first finds nothing, so a nearly broken tool is used
        // only when no other suitable tool is available in those containers.
        return good.m_41619_() ? takeTool(maid, state, true) : good;
    }

    private static ItemStack takeTool(EntityMaid maid, BlockState state, boolean allowWorn) {
        List<ContainerRef> refs = MaidContainerCache.getContainers(maid);
        for (int i = 1; i < refs.size(); i++) {
            ItemStack got = BackpackIO.extract(refs.get(i), maid,
                    stack -> MiningTool.isToolFor(stack, state) && (!state.m_60834_() || stack.m_41735_(state))
                            && (allowWorn || !MiningTool.isNearlyBroken(stack)), -1);
            if (!got.m_41619_()) {
                return got;
            }
        }
        return ItemStack.f_41583_;
    }

    /** 服务端计算女仆用该工具挖掉这块方块时的掉落物。 */
    public static List<ItemStack> dropsOf(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state, ItemStack tool) {
        // The block entity is fetched only when the state has one, so drops that depend on it are
        // computed with it.
        BlockEntity blockEntity = state.m_155947_() ? level.m_7702_(pos) : null;
        return Block.m_49874_(state, level, pos, blockEntity, maid, tool);
    }
}
