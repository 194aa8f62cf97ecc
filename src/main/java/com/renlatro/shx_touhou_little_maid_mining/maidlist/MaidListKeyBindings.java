/*
 * Declares the in-game key mapping for the maid list, bound to G by default, with translation keys
 * for its label and category; MaidListClientEvents polls it.
 */
package com.renlatro.shx_touhou_little_maid_mining.maidlist;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class MaidListKeyBindings {

    public static final KeyMapping OPEN_LIST = new KeyMapping(
            "key.shx_touhou_little_maid_mining.maid_list",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.shx_touhou_little_maid_mining"
    );
}
