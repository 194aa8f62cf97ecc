// Stand-in for the maid mod's AbstractMaidContainer (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.inventory.container;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.jetbrains.annotations.Nullable;

/** A menu bound to one maid, found by entity id in the player's level. */
public abstract class AbstractMaidContainer extends AbstractContainerMenu {
    @Nullable
    protected final EntityMaid maid;

    protected AbstractMaidContainer(@Nullable MenuType<?> type, int id, Inventory inventory, int entityId) {
        super(type, id);
        Entity entity = inventory.f_35978_.m_9236_().m_6815_(entityId);
        this.maid = entity instanceof EntityMaid m ? m : null;
    }

    @Nullable
    public EntityMaid getMaid() {
        return maid;
    }

    @Override
    public boolean m_6875_(Player player) {
        return maid != null && maid.m_6084_();
    }
}
