// Stand-in for Minecraft 1.20.1's TamableAnimal (host stub, not the real game code).
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    @Nullable
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Nullable
    public UUID m_21805_() { return ownerUUID; }

    public void m_21816_(@Nullable UUID owner) { this.ownerUUID = owner; }

    /** Host: tames the entity to the player. */
    public void m_21828_(Player player) { m_21816_(player.m_20148_()); }

    /** The owner when it is a player in the same level. */
    @Nullable
    public LivingEntity m_269323_() {
        if (ownerUUID == null || m_9236_() == null) {
            return null;
        }
        for (Player p : m_9236_().m_6907_()) {
            if (ownerUUID.equals(p.m_20148_())) {
                return p;
            }
        }
        return null;
    }

    /** Saves her owner with her. */
    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity != null && entity.m_20148_().equals(ownerUUID);
    }
}
