// Stand-in for the maid mod's TextChatBubbleData (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.implement;

import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.IChatBubbleData;
import net.minecraft.network.chat.Component;

public class TextChatBubbleData implements IChatBubbleData {
    private final Component text;

    private TextChatBubbleData(Component text) {
        this.text = text;
    }

    /** A text bubble in the second background style (this host draws no bubbles). */
    public static TextChatBubbleData type2(Component text) {
        return new TextChatBubbleData(text);
    }

    @Override
    public Component getText() {
        return text;
    }
}
