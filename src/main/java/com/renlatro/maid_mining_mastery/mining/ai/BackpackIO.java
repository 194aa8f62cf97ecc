/*
 * Gives item access to one of a maid's containers. If the container's class has a public
 * getBackpackStack(EntityMaid) method, view calls it and uses the item-handler capability of the
 * returned stack. Otherwise insert and extract go through the container's own methods. The result
 * of the reflective lookup is cached per class, including the case where the method is absent.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import com.github.tartaricacid.touhoulittlemaid.compat.extracontainer.ContainerRef;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * 通过反射访问背包类容器（提供 getBackpackStack 方法的容器）的物品栏；
 * 没有该方法的容器直接走 {@link ContainerRef} 自己的存取接口。
 */
final class BackpackIO {
    /**
     * Optional.empty records classes that lack the method, so getMethod runs at most once per
     * class.
     */
    private static final Map<Class<?>, Optional<Method>> STACK_GETTERS = new HashMap<>();

    private BackpackIO() {
    }

    @Nullable
    static IItemHandler view(ContainerRef ref, EntityMaid maid) {
        Method getter = stackGetter(ref.getClass());
        if (getter == null) {
            return null;
        }
        try {
            // A result that is not an ItemStack, a stack that fails the check below, or any
            // reflective or runtime failure yields null, which sends callers to the container's
            // own methods.
            Object stack = getter.invoke(ref, maid);
            if (!(stack instanceof ItemStack backpack) || backpack.m_41619_()) {
                return null;
            }
            // A stack without the item-handler capability also yields null, through orElse.
            return backpack.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /** 返回插入后剩余的物品。 */
    static ItemStack insert(ContainerRef ref, EntityMaid maid, ItemStack stack, boolean simulate) {
        IItemHandler view = view(ref, maid);
        if (view != null) {
            // insertItemStacked fills matching stacks before it uses free slots; with simulate
            // true nothing is changed, which canStoreAll relies on.
            return ItemHandlerHelper.insertItemStacked(view, stack, simulate);
        }
        return ref.insert(maid, stack, simulate);
    }

    static ItemStack extract(ContainerRef ref, EntityMaid maid, Predicate<ItemStack> predicate, int amount) {
        IItemHandler view = view(ref, maid);
        if (view == null) {
            return ref.extract(maid, predicate, amount);
        }
        for (int index = 0; index < view.getSlots(); index++) {
            ItemStack stack = view.getStackInSlot(index);
            if (stack.m_41619_() || !predicate.test(stack)) {
                continue;
            }
            // A negative amount takes the full value read from the slot's stack, as
            // MiningInventory does by passing -1; a positive amount is capped at that value.
            int take = amount < 0 ? stack.m_41613_() : Math.min(amount, stack.m_41613_());
            // Only the first matching slot that gives something is drained; items are never
            // gathered across several slots.
            ItemStack got = view.extractItem(index, take, false);
            if (!got.m_41619_()) {
                return got;
            }
        }
        return ItemStack.f_41583_;
    }

    @Nullable
    private static Method stackGetter(Class<?> refClass) {
        Optional<Method> cached = STACK_GETTERS.get(refClass);
        if (cached == null) {
            Method found = null;
            try {
                // getMethod finds only public methods, including inherited ones.
                found = refClass.getMethod("getBackpackStack", EntityMaid.class);
            } catch (NoSuchMethodException ignored) {
                // 没有该方法：不是背包类容器
            }
            cached = Optional.ofNullable(found);
            STACK_GETTERS.put(refClass, cached);
        }
        return cached.orElse(null);
    }
}
