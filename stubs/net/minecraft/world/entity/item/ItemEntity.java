// Stand-in for Minecraft 1.20.1's ItemEntity (host stub, not the real game code).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() { return stack; }

    @Override
    public String toString() {
        return "ItemEntity[" + stack + " at " + m_20185_() + ", " + m_20186_() + ", " + m_20189_() + "]";
    }
}
