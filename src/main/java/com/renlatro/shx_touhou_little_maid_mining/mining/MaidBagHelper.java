/*
 * Finds the item handler of a maid's backpack and routes picked-up stacks into that backpack or
 * into the maid's own inventory. The backpack and Curios classes are looked up by name once, when
 * this class loads. If the backpack class is absent, getBackpackInv gives null and every insert or
 * space check uses the maid's own inventory alone. getBackpackInv tries Curios through reflection
 * first and then scans the maid's available inventory. insertToMaid and hasAnySpace both call it
 * on every use, so no backpack handler is kept between calls.
 */
package com.renlatro.shx_touhou_little_maid_mining.mining;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * 女仆背包工具类
 * <p>
 * - Curios 反射优先：从饰品槽中查找精致背包
 * - 直接扫描兜底：扫描女仆自身库存找包
 * - 黑名单物品：先存入女仆主库存
 */
public final class MaidBagHelper {

    /**
     * Both class names are resolved from strings so that this class loads and runs when either mod
     * is missing; a missing class leaves the matching field null.
     */
    private static final String SB_BACKPACK_CLASS =
            "net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem";
    private static final Class<?> SB_BACKPACK_ITEM_CLASS = resolveClass(SB_BACKPACK_CLASS);

    private static final String CURIOS_API_CLASS = "top.theillusivec4.curios.api.CuriosApi";
    private static final Class<?> CURIOS_API = resolveClass(CURIOS_API_CLASS);
    /**
     * Set on the first lookup in tryGetFromCurios and reused afterwards. It is neither volatile
     * nor guarded, so two threads on their first call may each repeat the same lookup.
     */
    private static Method CURIOS_GET_INV_METHOD = null;

    /** 黑名单：这些方块物品优先存入女仆自身背包 */
    private static final Set<Item> BLACK_LIST = Set.of(
            Blocks.f_50493_.m_5456_(),
            Blocks.f_50069_.m_5456_(),
            Blocks.f_152550_.m_5456_(),
            Blocks.f_50228_.m_5456_(),
            Blocks.f_50122_.m_5456_(),
            Blocks.f_152497_.m_5456_(),
            Blocks.f_50652_.m_5456_()
    );

    private MaidBagHelper() {}

    /**
     * Returns null rather than throwing; callers read null as "mod not loaded".
     */
    private static Class<?> resolveClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static boolean isSophisticatedBackpacksLoaded() {
        return SB_BACKPACK_ITEM_CLASS != null;
    }

    public static boolean isCuriosLoaded() {
        return CURIOS_API != null;
    }

    /**
     * 获取女仆精致背包的物品处理器
     * <p>
     * 策略（优先级从高到低）：
     * 1. Curios 反射 —— 从饰品槽查找
     * 2. 直接扫描女仆自身库存
     */
    public static IItemHandler getBackpackInv(EntityMaid maid) {
        // Without the backpack class no stack can be recognized, so neither lookup strategy is
        // attempted.
        if (SB_BACKPACK_ITEM_CLASS == null) return null;

        // 策略1：Curios 饰品槽
        IItemHandler fromCurios = tryGetFromCurios(maid);
        if (fromCurios != null) return fromCurios;

        // 策略2：扫描女仆自身库存
        IItemHandler maidInv = maid.getAvailableInv(false);
        // Slots are checked in order, and the first backpack stack decides the result. If that
        // stack exposes no item handler, null is returned at once and later slots are not checked.
        for (int i = 0; i < maidInv.getSlots(); i++) {
            ItemStack stack = maidInv.getStackInSlot(i);
            if (SB_BACKPACK_ITEM_CLASS.isInstance(stack.m_41720_())) {
                return stack.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                        .resolve()
                        .orElse(null);
            }
        }

        return null;
    }

    /**
     * Curios 反射获取精致背包
     */
    private static IItemHandler tryGetFromCurios(EntityMaid maid) {
        if (CURIOS_API == null) return null;

        // Any exception from the reflective steps below is caught, printed and treated as "no
        // backpack", so getBackpackInv goes on to scan the maid's inventory.
        try {
            // The static method is resolved once and cached; invoke is given null as the receiver
            // because getCuriosInventory is called statically.
            if (CURIOS_GET_INV_METHOD == null) {
                CURIOS_GET_INV_METHOD = CURIOS_API.getMethod("getCuriosInventory", LivingEntity.class);
            }

            Object lazyOptional = CURIOS_GET_INV_METHOD.invoke(null, maid);
            if (lazyOptional == null) return null;

            // Each method is looked up on the runtime class of the object just returned, so the
            // chain works without compile-time Curios types.
            Method resolveMethod = lazyOptional.getClass().getMethod("resolve");
            Object optObj = resolveMethod.invoke(lazyOptional);
            // Anything other than a non-empty java.util.Optional ends the search with null.
            if (!(optObj instanceof Optional<?> opt) || opt.isEmpty()) return null;

            Object curiosHandler = opt.get();

            Method getCuriosMethod = curiosHandler.getClass().getMethod("getCurios");
            Object curiosMapObj = getCuriosMethod.invoke(curiosHandler);
            if (!(curiosMapObj instanceof Map<?, ?> curiosMap)) return null;

            // Slot groups are visited in the map's iteration order, and the first backpack found
            // in any of them wins. A group whose getStacks result is not an IItemHandlerModifiable
            // is skipped.
            for (Object value : curiosMap.values()) {
                Method getStacksMethod = value.getClass().getMethod("getStacks");
                Object stacksObj = getStacksMethod.invoke(value);

                if (stacksObj instanceof IItemHandlerModifiable stacks) {
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        ItemStack stack = stacks.getStackInSlot(i);
                        if (SB_BACKPACK_ITEM_CLASS.isInstance(stack.m_41720_())) {
                            return stack.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                                    .resolve()
                                    .orElse(null);
                        }
                    }
                }
            }

        } catch (Exception e) {
            System.out.println(">>> [精妙背包] Curios 反射失败: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }

        return null;
    }

    /**
     * 将物品存入女仆背包
     * <p>
     * - 黑名单物品：先存女仆主库存
     * - 其余交给精致背包，放不下再存女仆主库存
     */
    public static ItemStack insertToMaid(EntityMaid maid, ItemStack stack) {
        // The returned stack is whatever could not be placed. Every insert commits (simulate
        // false), so earlier steps are not undone when a later one falls short. Example: 64
        // blacklisted items with room for 40 in the maid's inventory leave 24 for the backpack; if
        // the backpack takes 10, the final insert gets 14.
        ItemStack remaining = stack;

        // 黑名单物品：先存女仆主库存
        if (BLACK_LIST.contains(stack.m_41720_())) {
            IItemHandler maidInv = maid.getAvailableInv(false);
            remaining = ItemHandlerHelper.insertItemStacked(maidInv, remaining, false);
            if (remaining.m_41619_()) {
                return ItemStack.f_41583_;
            }
        }

        // 精致背包
        IItemHandler backpack = getBackpackInv(maid);
        if (backpack != null) {
            remaining = ItemHandlerHelper.insertItemStacked(backpack, remaining, false);
            if (remaining.m_41619_()) {
                return ItemStack.f_41583_;
            }
        }

        // 最终存入女仆主库存
        return ItemHandlerHelper.insertItemStacked(maid.getAvailableInv(false), remaining, false);
    }

    /**
     * 检测女仆是否还有空位（女仆主背包 + 精致背包）
     */
    public static boolean hasAnySpace(EntityMaid maid) {
        // Each slot is tested with m_41619_ and no insert is simulated, so the answer can differ
        // from what insertToMaid would actually accept.
        IItemHandler maidInv = maid.getAvailableInv(false);
        for (int i = 0; i < maidInv.getSlots(); i++) {
            if (maidInv.getStackInSlot(i).m_41619_()) {
                return true;
            }
        }

        // The backpack is looked up again here with the same Curios-then-scan order; with no
        // backpack, the result depends on the maid's inventory alone.
        IItemHandler backpack = getBackpackInv(maid);
        if (backpack != null) {
            for (int i = 0; i < backpack.getSlots(); i++) {
                if (backpack.getStackInSlot(i).m_41619_()) {
                    return true;
                }
            }
        }

        return false;
    }
}
