/*
 * Creates the mod's single network channel and registers on it the whitelist, maid list, free mode
 * and filter packets. Each registration supplies an encoder, a decoder, a handler and the allowed
 * direction. Ids are handed out one after another from 0 in call order, so both sides must
 * register in the same order for the ids to match. register must run before anything is sent on
 * CHANNEL.
 */
package com.renlatro.shx_touhou_little_maid_mining.network;

import com.renlatro.shx_touhou_little_maid_mining.filter.OpenFilterScreenC2S;
import com.renlatro.shx_touhou_little_maid_mining.filter.RequestFilterC2S;
import com.renlatro.shx_touhou_little_maid_mining.filter.SyncFilterS2C;
import com.renlatro.shx_touhou_little_maid_mining.filter.UpdateFilterC2S;
import com.renlatro.shx_touhou_little_maid_mining.freemode.ToggleFreeModeC2S;
import com.renlatro.shx_touhou_little_maid_mining.maidlist.MaidActionC2S;
import com.renlatro.shx_touhou_little_maid_mining.maidlist.RequestMaidListC2S;
import com.renlatro.shx_touhou_little_maid_mining.maidlist.SyncMaidListS2C;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络通道注册 —— 管理所有 Mod 数据包
 * <p>
 * 包版本号：用于协议兼容性检查，双方版本必须一致
 */
public class ModNetwork {
    /**
     * Offered as this side's protocol version and checked by exact string equality; a peer that
     * reports any other value fails both acceptance predicates.
     */
    private static final String VERSION = "1";

    /** Mod 唯一通道 ID */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("shx_touhou_little_maid_mining", "main"),
            () -> VERSION,
            version -> VERSION.equals(version),
            version -> VERSION.equals(version)
    );

    /** 注册所有数据包 */
    public static void register() {
        // id++ uses the current value and then advances it, so each log line prints id - 1 as the
        // id just assigned. Example: the first registration gets 0, id becomes 1, and the log
        // prints 0.
        int id = 0;
        // 挖矿白名单
        CHANNEL.registerMessage(id++, SyncWhitelistS2C.class,
                SyncWhitelistS2C::encode, SyncWhitelistS2C::decode,
                SyncWhitelistS2C::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": SyncWhitelistS2C");

        CHANNEL.registerMessage(id++, UpdateWhitelistC2S.class,
                UpdateWhitelistC2S::encode, UpdateWhitelistC2S::decode,
                UpdateWhitelistC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": UpdateWhitelistC2S");

        // 女仆总览列表
        CHANNEL.registerMessage(id++, RequestMaidListC2S.class,
                RequestMaidListC2S::encode, RequestMaidListC2S::decode,
                RequestMaidListC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": RequestMaidListC2S");

        CHANNEL.registerMessage(id++, SyncMaidListS2C.class,
                SyncMaidListS2C::encode, SyncMaidListS2C::decode,
                SyncMaidListS2C::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": SyncMaidListS2C");

        CHANNEL.registerMessage(id++, MaidActionC2S.class,
                MaidActionC2S::encode, MaidActionC2S::decode,
                MaidActionC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": MaidActionC2S");

        // 自由模式
        CHANNEL.registerMessage(id++, ToggleFreeModeC2S.class,
                ToggleFreeModeC2S::encode, ToggleFreeModeC2S::decode,
                ToggleFreeModeC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": ToggleFreeModeC2S");

        // 过滤规则
        CHANNEL.registerMessage(id++, RequestFilterC2S.class,
                RequestFilterC2S::encode, RequestFilterC2S::decode,
                RequestFilterC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": RequestFilterC2S");

        CHANNEL.registerMessage(id++, SyncFilterS2C.class,
                SyncFilterS2C::encode, SyncFilterS2C::decode,
                SyncFilterS2C::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": SyncFilterS2C");

        CHANNEL.registerMessage(id++, UpdateFilterC2S.class,
                UpdateFilterC2S::encode, UpdateFilterC2S::decode,
                UpdateFilterC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": UpdateFilterC2S");

        CHANNEL.registerMessage(id++, OpenFilterScreenC2S.class,
                OpenFilterScreenC2S::encode, OpenFilterScreenC2S::decode,
                OpenFilterScreenC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        System.out.println(">>> [网络] 注册 id=" + (id - 1) + ": OpenFilterScreenC2S");
    }
}
