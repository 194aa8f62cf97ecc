// Stand-in for Minecraft 1.20.1's MutableComponent (host stub, not the real game code).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;

/** Literal text or a translation key with arguments, plus appended siblings and formatting. */
public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style.add(format);
        return this;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args.clone();
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    public Set<ChatFormatting> getStyle() {
        return style;
    }

    /** Own contents only, without siblings. */
    public String contentsString() {
        return key == null ? literal : Language.format(key, args);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contentsString());
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return key == null ? "literal{" + literal + "}" + siblingsText()
                : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}" + siblingsText();
    }

    private String siblingsText() {
        return siblings.isEmpty() ? "" : siblings.toString();
    }
}
