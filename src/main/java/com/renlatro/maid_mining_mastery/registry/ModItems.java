/*
 * Holds the mod's deferred item register, whose single entry is the guide book. The book's use
 * override opens the guide screen only on the client-side level, through DistExecutor, and on both
 * sides returns a result built from the held stack and that side flag. GuideBookTest sees CONSUME
 * on the server and SUCCESS on the client.
 */
package com.renlatro.maid_mining_mastery.registry;

import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.client.GuideBookClient;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 本模组的物品。
 */
public final class ModItems {
    /**
     * GUIDE_BOOK.get() resolves only once this register has taken part in the item registry event;
     * StartTest compares it with the registry lookup under the mod id and "guide_book".
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MaidMiningMastery.MODID);

    /** 挖矿指南：在客户端使用时打开指南书界面。 */
    public static final RegistryObject<Item> GUIDE_BOOK = ITEMS.register("guide_book",
            () -> new Item(new Item.Properties().m_41487_(1)) {
                @Override
                public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
                    if (level.f_46443_) {
                        // The client code is passed as a supplier of a method reference, so
                        // GuideBookClient is touched only when the dist is the client.
                        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> GuideBookClient::open);
                    }
                    // The same held stack is returned on both sides; only the side flag passed in
                    // differs between them.
                    return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
                }
            });

    private ModItems() {
    }
}
