// Stand-in for Minecraft 1.20.1's player Inventory (host stub, not the real game code).
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand. */
public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final Player f_35978_;
    private final ItemStack[] slots = new ItemStack[41];
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        java.util.Arrays.fill(slots, ItemStack.f_41583_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        // Here a null stack becomes the empty stack and a bad slot is ignored, while the game's
        // inventory throws on both.
        if (slot >= 0 && slot < slots.length) {
            slots[slot] = stack == null ? ItemStack.f_41583_ : stack;
        }
    }

    public ItemStack m_36056_() { return m_8020_(f_35977_); }
}
