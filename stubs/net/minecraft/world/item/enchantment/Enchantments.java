// Stand-in for Minecraft 1.20.1's Enchantments (host stub, not the real game code).
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

public class Enchantments {
    public static final Enchantment f_44984_ = new Enchantment("efficiency", EquipmentSlot.MAINHAND);  // BLOCK_EFFICIENCY
    public static final Enchantment f_44985_ = new Enchantment("silk_touch", EquipmentSlot.MAINHAND);  // SILK_TOUCH
    public static final Enchantment f_44987_ = new Enchantment("fortune", EquipmentSlot.MAINHAND);  // BLOCK_FORTUNE
    public static final Enchantment AQUA_AFFINITY = new Enchantment("aqua_affinity", EquipmentSlot.HEAD);
}
