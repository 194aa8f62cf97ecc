// Stand-in for Minecraft 1.20.1's BuiltInRegistries (host stub, not the real game code).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    /** Blocks by id; filled by {@code Blocks}. Unknown ids answer air. */
    public static final DefaultedRegistry<Block> f_256975_ = new DefaultedRegistry<>("minecraft:air");
    /** Items by id; filled by {@code Items}. Unknown ids answer air. */
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>("minecraft:air");

    static {
        f_256975_.setBootstrap(BuiltInRegistries::bootstrap);
        f_257033_.setBootstrap(BuiltInRegistries::bootstrap);
    }

    /** Loads Blocks then Items, whose static fields register themselves. */
    public static void bootstrap() {
        load("net.minecraft.world.level.block.Blocks");
        load("net.minecraft.world.item.Items");
    }

    private static void load(String name) {
        try {
            Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
