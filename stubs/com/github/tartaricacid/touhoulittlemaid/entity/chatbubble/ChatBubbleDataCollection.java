// Stand-in for the maid mod's ChatBubbleDataCollection (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.entity.chatbubble;

import java.util.LinkedHashMap;
import java.util.Map;

/** The bubbles a maid currently shows, by id. */
public class ChatBubbleDataCollection {
    private final Map<Long, IChatBubbleData> bubbles = new LinkedHashMap<>();

    public boolean containsKey(long id) {
        return bubbles.containsKey(id);
    }

    public IChatBubbleData remove(long id) {
        return bubbles.remove(id);
    }

    void put(long id, IChatBubbleData data) {
        bubbles.put(id, data);
    }
}
