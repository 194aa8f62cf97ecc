/*
 * Three mining modes, each serialized by its lowercase name through StringRepresentable's codec,
 * with the same name also forming its GUI translation key.
 */
package com.renlatro.maid_mining_mastery.mining;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * 挖矿模式。
 */
public enum MiningMode implements StringRepresentable {
    /** 自动（默认）。 */
    AUTONOMOUS("autonomous"),
    /** 被动。 */
    PASSIVE("passive"),
    /** 规划。 */
    PLANNED("planned");

    /**
     * The codec is built from values(), so any added constant is covered, and a name not matching
     * any constant fails to decode.
     */
    public static final Codec<MiningMode> CODEC =
        StringRepresentable.m_216439_(MiningMode::values);

    private final String name;

    MiningMode(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return name;
    }

    /** 面板按钮显示用的翻译键。 */
    public String getTranslationKey() {
        // For example, PLANNED gives "gui.maid_mining_mastery.mode.planned".
        return "gui.maid_mining_mastery.mode." + name;
    }
}
