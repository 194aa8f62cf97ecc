/*
 * Builds one Forge config spec in a static initializer and exposes each setting as a public static
 * handle that other code reads. The builder is shared across five sections, each opened with push
 * and closed with pop, so every define lands under the section most recently pushed. SPEC is built
 * only after every handle is assigned, which is why all the final fields are set before the class
 * finishes loading.
 */
package com.renlatro.maid_mining_mastery.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 女仆挖矿模组的可调整设置。
 */
public final class MaidMiningConfig
{
    /**
     * The finished spec describing every section and key below, assigned last in the static block.
     */
    public static final ForgeConfigSpec SPEC;

    // 自由模式女仆的区块加载（让她像玩家一样带着一片加载区域走）
    public static final ForgeConfigSpec.BooleanValue FREE_MODE_CHUNK_LOADING;
    /**
     * The range is 1 to 8, default 4. A radius R loads a (2R+1) by (2R+1) square, so R = 8 loads
     * 17×17 = 289 chunks, with entity ticking over 13×13 = 169.
     */
    public static final ForgeConfigSpec.IntValue FREE_MODE_LOAD_RADIUS;
    /**
     * The range is 0 to 64, and 0 disables the cap. At the maximum radius, 64 maids would hold 64
     * × 289 = 18,496 chunks.
     */
    public static final ForgeConfigSpec.IntValue FREE_MODE_MAX_LOADED_MAIDS;

    // 挖矿任务期间给女仆挂的辅助效果
    public static final ForgeConfigSpec.BooleanValue EFFECT_GLOWING;
    public static final ForgeConfigSpec.BooleanValue EFFECT_FIRE_RESISTANCE;
    public static final ForgeConfigSpec.BooleanValue EFFECT_WATER_BREATHING;

    // 女仆挖矿时的聊天气泡（台词）
    public static final ForgeConfigSpec.BooleanValue CHATTER_ENABLED;

    // 垫路方块黑名单（物品 ID），搭桥/垫高/堵岩浆时不拿这些块。
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> PILLAR_BLOCK_BLACKLIST;

    // 卡住自救：被卡在实心方块/水/岩浆里时，按开关处理。
    public static final ForgeConfigSpec.BooleanValue UNSTUCK_BREAK_WALLS;
    public static final ForgeConfigSpec.BooleanValue UNSTUCK_CLEAR_WATER;
    public static final ForgeConfigSpec.BooleanValue UNSTUCK_CLEAR_LAVA;

    // 默认黑名单：原版所有矿石、远古残骸和黑曜石，避免用贵重方块去垫脚。
    private static final List<String> DEFAULT_PILLAR_BLACKLIST = List.of(
            "minecraft:coal_ore",
            "minecraft:deepslate_coal_ore",
            "minecraft:iron_ore",
            "minecraft:deepslate_iron_ore",
            "minecraft:copper_ore",
            "minecraft:deepslate_copper_ore",
            "minecraft:gold_ore",
            "minecraft:deepslate_gold_ore",
            "minecraft:redstone_ore",
            "minecraft:deepslate_redstone_ore",
            "minecraft:emerald_ore",
            "minecraft:deepslate_emerald_ore",
            "minecraft:lapis_ore",
            "minecraft:deepslate_lapis_ore",
            "minecraft:diamond_ore",
            "minecraft:deepslate_diamond_ore",
            "minecraft:nether_gold_ore",
            "minecraft:nether_quartz_ore",
            "minecraft:ancient_debris",
            "minecraft:obsidian"
    );

    static
    {
        // A single builder carries the current section path. The order of the push, define and pop
        // calls fixes each key's location in the config file.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.comment("自由模式女仆的区块加载：让她像玩家一样带着一片加载区域走。")
                .push("free_mode_chunk_loading");

        FREE_MODE_CHUNK_LOADING = builder
                .comment("开启后，自由模式的女仆会给自己周围挂区块票：走进新地形时前方区块自动加载，走远后旧区块自动释放。",
                        "关掉就回到原版行为：玩家走远，她所在区块被卸载，挖矿暂停。")
                .define("enabled", true);

        FREE_MODE_LOAD_RADIUS = builder
                .comment("加载半径（单位：区块）。原版票每往外一格 +1 级，31 级才是「实体 tick」，33 级是「完整加载」，",
                        "所以半径 R 的效果是：加载半径 R 个区块、实体 tick 半径 R-2 个区块。",
                        "4 = 加载 9×9 = 81 区块，其中 5×5 = 25 区块实体 tick（推荐，正好覆盖 64 格搜索半径）",
                        "3 = 7×7 = 49 区块（更省）；5 = 11×11 = 121 区块（更费）",
                        "参考：一个玩家（模拟距离 12）约 800 个加载区块。")
                .defineInRange("load_radius", 4, 1, 8);

        FREE_MODE_MAX_LOADED_MAIDS = builder
                .comment("同时最多让多少台自由模式女仆加载区块。0 = 不限制。",
                        "按默认半径 4 算，每台约占 81 个常驻区块，8 台大约相当于 1 个玩家的加载量。",
                        "超出上限的女仆不加载区块（仍可以正常工作，只是玩家走远后会停）。")
                .defineInRange("max_loaded_maids", 8, 0, 64);

        // Closes free_mode_chunk_loading. Without this, the effects keys would nest inside it.
        builder.pop();

        builder.comment("挖矿任务期间给女仆挂的辅助效果。效果每 5 秒续一次，任务关掉后最多 10 秒自然消失。")
                .push("effects");

        EFFECT_GLOWING = builder
                .comment("发光：在洞穴/夜里也能看到她的轮廓。")
                .define("glowing", true);

        EFFECT_FIRE_RESISTANCE = builder
                .comment("抗火：计划模式在岩浆附近作业时更安全。")
                .define("fire_resistance", true);

        EFFECT_WATER_BREATHING = builder
                .comment("水下呼吸：在水下挖矿时不会憋死。")
                .define("water_breathing", true);

        builder.pop();

        builder.comment("女仆挖矿时的聊天气泡（台词）。")
                .push("chatter");

        CHATTER_ENABLED = builder
                .comment("开启后，挖到矿、长时间没找到矿、卡住时会随机冒一句台词（有冷却，不会刷屏）。")
                .define("enabled", true);

        builder.pop();

        builder.comment("垫路方块黑名单：搭桥 / 垫高 / 堵岩浆时不会用这些方块。")
                .push("pillar_blocks");

        PILLAR_BLOCK_BLACKLIST = builder
                .comment("格式：物品 ID，例如 minecraft:obsidian；列表里的方块不会被拿来垫路。",
                        "默认包含原版所有矿石、远古残骸和黑曜石，避免拿贵重方块去垫脚。",
                        "改成空列表 [] 表示不限制。")
                .defineList("blacklist", DEFAULT_PILLAR_BLACKLIST, o -> o instanceof String);

        builder.pop();

        builder.comment("卡住自救：挖矿时如果女仆被卡在实心方块/水/岩浆里，按下面的开关处理。")
                .push("unstuck");

        UNSTUCK_BREAK_WALLS = builder
                .comment("两格（脚 + 头）都被实心方块卡住时，直接挖掉这两格。",
                        "只挖完整实心方块；基岩、屏障、带方块实体的（箱子等）不挖。")
                .define("break_walls", true);

        // Water and lava clearing both default to false, unlike break_walls, so only wall breaking
        // is active out of the box.
        UNSTUCK_CLEAR_WATER = builder
                .comment("清除女仆所在两格里的水（把水换成空气）。默认关闭。")
                .define("clear_water", false);

        UNSTUCK_CLEAR_LAVA = builder
                .comment("清除女仆所在两格里的岩浆（把岩浆换成空气）。默认关闭，注意可能让她掉进岩浆池。")
                .define("clear_lava", false);

        builder.pop();

        // Must run after every define above, because values defined on the builder after build
        // would not be part of SPEC.
        SPEC = builder.build();
    }

    /**
     * The private constructor means the class is only a holder for static handles and cannot be
     * instantiated.
     */
    private MaidMiningConfig()
    {
    }
}
