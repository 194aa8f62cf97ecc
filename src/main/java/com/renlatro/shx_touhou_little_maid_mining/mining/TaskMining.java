/*
 * Registers the mining task with the maid framework and enables it only while the maid carries a
 * pickaxe. Each createBrainTasks call builds a fresh MiningContext shared by a scan behavior and
 * the work behavior. It turns off look-around and random walking and offers a config menu built
 * from the maid's entity id.
 */
package com.renlatro.shx_touhou_little_maid_mining.mining;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.util.ItemsUtil;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;
import com.renlatro.shx_touhou_little_maid_mining.inventory.MiningTaskConfigContainer;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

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
import net.minecraft.world.item.PickaxeItem;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

public class TaskMining implements IMaidTask
{
    private static final ResourceLocation UID=new ResourceLocation("shx_touhou_little_maid_mining","mining");

    @Override  public ResourceLocation getUid(){return UID;}
    @Override  public ItemStack getIcon(){return Items.f_42390_.m_7968_();}
    @Nullable @Override public SoundEvent getAmbientSound(EntityMaid maid){return null;}

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid)
    {
        // One new context per call, so each brain gets its own target and pillar state; the scan
        // at priority 5 and the work at 6 both use it.
        MiningContext context = new MiningContext();
        return Lists.newArrayList(
                Pair.of(5,new MineScanTask(context)),
                Pair.of(6,new MineWorkTask(context))
        );
    }

    @Override
    public boolean isEnable(EntityMaid maid)
    {
        // The same check MineWorkTask repeats every tick to drop its target.
        return hasPickaxe(maid);
    }

    @Override
    public List<Pair<String, Predicate<EntityMaid>>> getEnableConditionDesc(EntityMaid maid)
    {
        return Lists.newArrayList(
                Pair.of("has_pickaxe", TaskMining::hasPickaxe)
        );
    }
    
    /**
     * Returning false turns off the framework's look and random-walk behaviors for this task,
     * leaving movement to the walk targets MineWorkTask sets.
     */
    @Override public boolean enableLookAndRandomWalk(EntityMaid maid){return false;}
    // ========== 判定 ==========
    public static boolean hasPickaxe(EntityMaid maid)
    {
        // Any PickaxeItem in the available inventory counts, whatever its remaining durability.
        CombinedInvWrapper inv = maid.getAvailableInv(false);
        return ItemsUtil.isStackIn(inv, stack -> stack.m_41720_() instanceof PickaxeItem);
    }
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only the entity id is captured; the container receives that id when the menu is opened.
        int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237113_("Maid Mining Config");
            }

            @Override
            public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
                return new MiningTaskConfigContainer(
                        containerId,
                        playerInventory,
                        entityId // <- 把实体 ID 传进去
                );
            }
        };
    }
}
