// Stand-in for Minecraft 1.20.1's LivingEntity (host stub, not the real game code).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    protected Brain<?> brain = new Brain<>();
    private float health;
    private float maxHealth = 20.0F;
    private boolean sleeping;

    public float f_20883_;
    public float f_20885_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
    }

    private void tickEffects() {
        // Only counts durations down; the game also applies each effect's tick and runs its
        // removal handling.
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }

    /** Health reaching 0 kills a living entity: Forge's LivingDeathEvent is posted, then it is removed. */
    public void m_21153_(float health) {
        // In the game, setting health neither posts the death event nor removes the entity; death
        // comes through damage.
        boolean wasAlive = m_6084_();
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
        if (this.health <= 0.0F) {
            if (wasAlive) {
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                        new net.minecraftforge.event.entity.living.LivingDeathEvent(this));
            }
            m_142467_(RemovalReason.KILLED);
        }
    }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    public Brain<?> m_6274_() { return brain; }

    public void m_5616_(float yHeadRot) { this.f_20885_ = yHeadRot; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(slotOf(hand)); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(slotOf(hand), stack); }

    private static EquipmentSlot slotOf(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** Swinging and the break animation show nothing here. */
    public void m_6674_(InteractionHand hand) { }
    public void m_21166_(EquipmentSlot slot) { }
    public void m_21190_(InteractionHand hand) { m_21166_(slotOf(hand)); }

    public boolean m_5803_() { return sleeping; }

    // effects
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_7292_(MobEffectInstance instance) { return m_147215_(instance, null); }

    /** Adds the effect, or upgrades an existing one when the new one is stronger or lasts longer. */
    public boolean m_147215_(MobEffectInstance instance, @Nullable Entity source) {
        // The old instance is replaced outright; the game merges into it and first checks whether
        // the entity can be affected.
        MobEffectInstance old = effects.get(instance.m_19544_());
        if (old == null || old.isWeakerThan(instance)) {
            effects.put(instance.m_19544_(), instance);
            return true;
        }
        return false;
    }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
}
