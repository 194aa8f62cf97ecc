// Stand-in for the maid mod's ChatBubbleManager (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.entity.chatbubble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A maid's chat bubbles; also keeps every bubble ever added so a run can read them. */
public class ChatBubbleManager {
    private final ChatBubbleDataCollection collection = new ChatBubbleDataCollection();
    private final List<IChatBubbleData> history = new ArrayList<>();
    private long nextId = 0;

    public long addChatBubble(IChatBubbleData data) {
        long id = nextId++;
        collection.put(id, data);
        history.add(data);
        return id;
    }

    public ChatBubbleDataCollection getChatBubbleDataCollection() {
        return collection;
    }

    /** Every bubble added so far, oldest first (host-side, for reading a run). */
    public List<IChatBubbleData> getHistory() {
        return Collections.unmodifiableList(history);
    }
}
