// Stand-in for Minecraft 1.20.1's EnchantmentHelper (host stub, not the real game code).
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return stack.m_41619_() ? 0 : stack.getEnchantmentLevel(enchantment);
    }

    /** The highest level among the items in the enchantment's slots. */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int best = 0;
        for (EquipmentSlot slot : enchantment.slots()) {
            best = Math.max(best, m_44843_(enchantment, entity.m_6844_(slot)));
        }
        return best;
    }

    public static int m_44926_(LivingEntity entity) {
        return m_44836_(Enchantments.f_44984_, entity);
    }

    public static boolean m_44934_(LivingEntity entity) {
        return m_44836_(Enchantments.AQUA_AFFINITY, entity) > 0;
    }
}
