// Stand-in for Minecraft 1.20.1's Player (host stub, not the real game code).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    /** Host record: chat/system messages and action-bar (overlay) messages received, in order. */
    public final List<Component> messages = new ArrayList<>();
    public final List<Component> overlayMessages = new ArrayList<>();

    public AbstractContainerMenu f_36096_;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.inventory = new Inventory(this);
        setUUID(profile.getId());
    }

    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.m_8020_(Inventory.SLOT_OFFHAND);
            default -> inventory.m_8020_(Inventory.MAIN_SIZE + slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
            case OFFHAND -> inventory.m_6836_(Inventory.SLOT_OFFHAND, stack);
            default -> inventory.m_6836_(Inventory.MAIN_SIZE + slot.ordinal() - 2, stack);
        }
    }

    public void m_213846_(Component message) { messages.add(message); }

    public void m_5661_(Component message, boolean overlay) {
        if (overlay) {
            overlayMessages.add(message);
        } else {
            messages.add(message);
        }
    }

    /** Host: the texts of all chat messages received. */
    public List<String> messageTexts() {
        List<String> out = new ArrayList<>();
        for (Component c : messages) {
            out.add(c.getString());
        }
        return out;
    }

    /**
     * Closing leaves no menu at all here, while the game's player falls back to its own inventory
     * menu.
     */
    public void m_6915_() { f_36096_ = null; }

    /** Forge: within the 3-block entity reach plus padding. */
    public boolean canReach(Entity entity, double padding) {
        // Reach is fixed at 3 blocks here and measured to the entity's position, while Forge reads
        // the player's entity-reach attribute and measures from the eyes to the entity's bounding
        // box.
        double reach = 3.0 + padding;
        return m_20280_(entity) <= reach * reach;
    }

}
