// Stand-in for Minecraft 1.20.1's Enchantment (host stub, not the real game code).
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;

public class Enchantment {
    private final List<EquipmentSlot> slots;

    /** Host: an enchantment that counts on an entity when worn in one of these slots. */
    public Enchantment(String name, EquipmentSlot... slots) {
        this.slots = List.of(slots);
    }

    public List<EquipmentSlot> slots() { return slots; }
}
