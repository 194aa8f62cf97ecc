/*
 * Defines the maid mining task. It provides its uid, an item icon and no ambient sound.
 * createBrainTasks builds two brain behaviors that share one MiningContext. It also provides a
 * config menu. When that menu is created for a server player, the maid's effective ore entries are
 * sent to that player before the container is built.
 */
package com.renlatro.shx_touhou_little_maid_mining.task;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.datafixers.util.Pair;
import com.renlatro.shx_touhou_little_maid_mining.behavior.MaidScanOreBehavior;
import com.renlatro.shx_touhou_little_maid_mining.behavior.MineWorkTask;
import com.renlatro.shx_touhou_little_maid_mining.behavior.MiningContext;
import com.renlatro.shx_touhou_little_maid_mining.inventory.MiningTaskConfigContainer;
import com.renlatro.shx_touhou_little_maid_mining.mining.MaidMiningData;
import com.renlatro.shx_touhou_little_maid_mining.network.ModNetwork;
import com.renlatro.shx_touhou_little_maid_mining.network.SyncWhitelistS2C;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.PacketDistributor;

public class TaskMaidMining implements IMaidTask {
    /**
     * The protection handlers compare the task uid against this same namespace and path, so both
     * must stay in step.
     */
    public static final ResourceLocation UID = new ResourceLocation("shx_touhou_little_maid_mining", "maid_mining_task");

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public ItemStack getIcon() {
        return Items.f_42390_.m_7968_();
    }

    @Nullable
    @Override
    public SoundEvent getAmbientSound(EntityMaid maid) {
        return null;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // A fresh context is made on every call and handed to both behaviors, so those two share
        // state but never with another call's behaviors.
        MiningContext context = new MiningContext();
        List<Pair<Integer, BehaviorControl<? super EntityMaid>>> tasks = new ArrayList<>();
        // 优先级：探测矿物 → 挖矿
        tasks.add(Pair.of(5, new MaidScanOreBehavior(context)));
        tasks.add(Pair.of(6, new MineWorkTask(context)));
        return tasks;
    }

    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only the int id reaches the packet and the container; the maid itself is also captured
        // for reading its entries.
        final int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.shx_touhou_little_maid_mining.config");
            }

            @Override
            public AbstractContainerMenu m_7208_(int windowId, Inventory inv, Player player) {
                System.out.println(">>> [TaskMining] createMenu | player=" + player.getClass().getSimpleName() + " | maidId=" + entityId);
                // Only a ServerPlayer gets the entries packet; for any other player the container
                // is still returned, with no sync.
                if (player instanceof ServerPlayer sp) {
                    List<MaidMiningData.OreEntry> entries = MaidMiningData.getEffectiveEntries(maid);
                    System.out.println(">>> [TaskMining] 准备发 S2C，共 " + entries.size() + " 条");
                    // The packet targets only this player and carries the maid id together with
                    // the full entry list.
                    ModNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> sp),
                            new SyncWhitelistS2C(entityId, entries)
                    );
                }
                // The container receives just the entity id, not the entries.
                return new MiningTaskConfigContainer(windowId, inv, entityId);
            }
        };
    }
}
