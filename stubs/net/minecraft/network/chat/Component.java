// Stand-in for Minecraft 1.20.1's Component (host stub, not the real game code).
package net.minecraft.network.chat;

public interface Component extends FormattedText {

    /** The text as a reader sees it: own contents then every sibling. */
    @Override
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("", null, new Object[0]);
    }
}
