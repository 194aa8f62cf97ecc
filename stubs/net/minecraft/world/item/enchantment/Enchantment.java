// Stand-in for Minecraft 1.20.1's Enchantment (host stub, not the real game code).
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;

public class Enchantment {
    private final String name;
    private final List<EquipmentSlot> slots;

    /** Host: an enchantment that counts on an entity when worn in one of these slots. */
    public Enchantment(String name, EquipmentSlot... slots) {
        this.name = name;
        this.slots = List.of(slots);
    }

    public List<EquipmentSlot> slots() { return slots; }

    @Override
    public String toString() { return name; }
}
