// Stand-in for Minecraft 1.20.1's Container (host stub, not the real game code).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack m_8020_(int slot);
}
