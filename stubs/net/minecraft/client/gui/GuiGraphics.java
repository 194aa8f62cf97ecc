// Stand-in for Minecraft 1.20.1's GuiGraphics (host stub, not the real game code): draws nothing, records every string drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One string drawn: its text and screen position. */
    public record Drawn(String text, int x, int y) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();
    private int scissorDepth;

    public List<Drawn> drawn() {
        return drawn;
    }

    /** Every string drawn, in order. */
    public List<String> strings() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) {
            out.add(d.text());
        }
        return out;
    }

    private int record(Font font, String text, int x, int y) {
        drawn.add(new Drawn(text, pose.screenX(x), pose.screenY(y)));
        return x + font.m_92895_(text);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280488_(Font font, @Nullable String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280056_(Font font, @Nullable String text, int x, int y, int color, boolean shadow) {
        return text == null ? 0 : record(font, text, x, y);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return record(font, text.getString(), x, y);
    }

    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return record(font, text.asString(), x, y);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        record(font, text, x - font.m_92895_(text) / 2, y);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        record(font, text.getString(), x, y);
    }

    /**
     * No background, and lines sit at the given point, unlike the real tooltip, which is offset
     * and kept on screen.
     */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            record(font, lines.get(i).getString(), x, y + i * 10);
        }
    }

    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            record(font, lines.get(i).asString(), x, y + i * 10);
        }
    }

    /**
     * Draws nothing, unlike the real fill of the rectangle.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Draws nothing, unlike the real item render.
     */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /**
     * Only counts nesting; the real method clips later drawing to the rectangle.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        scissorDepth++;
    }

    public void m_280618_() {
        if (scissorDepth == 0) {
            throw new IllegalStateException("disableScissor without enableScissor");
        }
        scissorDepth--;
    }
}
