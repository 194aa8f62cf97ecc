// Stand-in for the maid mod's chat bubble data interface (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.entity.chatbubble;

import net.minecraft.network.chat.Component;

public interface IChatBubbleData {
    /** The text the bubble shows. */
    Component getText();
}
