// Stand-in for Minecraft 1.20.1's CreativeModeTabs (host stub, not the real game code).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    private static final ResourceLocation REGISTRY = new ResourceLocation("creative_mode_tab");

    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");  // TOOLS_AND_UTILITIES

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(REGISTRY, new ResourceLocation(name));
    }
}
