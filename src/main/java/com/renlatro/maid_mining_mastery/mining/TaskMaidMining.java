/*
 * Plugs mining into the maid framework's task interface by supplying the task id, an icon, the
 * brain behaviours built by MiningBrainTasks, and a config screen. Idle wandering and looking
 * around follow the maid's stored mining mode and are enabled only in PASSIVE, while the panic
 * behaviour is always off. The config screen is created from the entity id captured when the
 * provider is requested. If the mining menu cannot be built, it falls back to the framework's
 * default task config container.
 */
package com.renlatro.maid_mining_mastery.mining;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.DefaultMaidTaskConfigContainer;
import com.mojang.datafixers.util.Pair;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.ai.MiningBrainTasks;
import com.renlatro.maid_mining_mastery.mining.menu.MiningConfigMenu;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * 挖矿任务：把挖矿行为挂到女仆 brain 上，并提供配置 GUI。
 */
public class TaskMaidMining implements IMaidTask {
    /**
     * getUid returns this id to identify the task.
     */
    public static final ResourceLocation UID = new ResourceLocation("maid_mining_mastery", "mining");

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public ItemStack getIcon() {
        return new ItemStack(Items.f_42385_);
    }

    @Nullable
    @Override
    public SoundEvent getAmbientSound(EntityMaid maid) {
        // Returning null means this task has no ambient sound of its own.
        return null;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // All brain behaviour, including the priority paired with each behaviour, comes from
        // MiningBrainTasks.
        return MiningBrainTasks.create();
    }

    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        // 只在 PASSIVE 模式时开启随机走路和原地张望
        return MiningData.get(maid).mode() == MiningMode.PASSIVE;
    }

    @Override
    public boolean enablePanic(EntityMaid maid) {
        // 关闭原版恐慌行为
        return false;
    }

    /**
     * 任务配置 GUI 入口。
     */
    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only this int is captured by the provider below, so the menu factory refers to the maid
        // by id rather than holding the entity.
        int entityId = maid.m_19879_();
        MaidMiningMastery.LOGGER.debug("[MM] 请求打开挖矿配置界面 entityId={} 客户端={}", entityId, maid.m_9236_().f_46443_);
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                // 专属的「挖矿配置」标题（lang: gui.maid_mining_mastery.title）
                return Component.m_237115_("gui.maid_mining_mastery.title");
            }

            @Override
            public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
                // Throwable rather than Exception is caught, so errors raised while building
                // MiningConfigMenu also fall back to the default container instead of aborting the
                // screen.
                try {
                    // 构造自己的配置容器，失败时退回默认容器
                    return new MiningConfigMenu(windowId, playerInventory, entityId);
                } catch (Throwable t) {
                    MaidMiningMastery.LOGGER.error("[MM] 创建挖矿配置容器失败，退回默认容器", t);
                    return new DefaultMaidTaskConfigContainer(windowId, playerInventory, entityId);
                }
            }
        };
    }

    @Override
    public String getMaidActionSummary() {
        // A fixed description of the task's behaviour, returned unchanged on every call.
        return "Mining ores. The maid searches for ores around her, digs down or bridges up to reach them, avoids lava and falling, and can also clear a player-defined area.";
    }
}
