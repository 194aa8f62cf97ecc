/*
 * Opens a new GuideBookScreen, which starts on the contents page because its page field starts at
 * 0.
 */
package com.renlatro.maid_mining_mastery.client;

import net.minecraft.client.Minecraft;

public final class GuideBookClient {

    private GuideBookClient() {}

    public static void open() {
        Minecraft.m_91087_().m_91152_(new GuideBookScreen());
    }
}
