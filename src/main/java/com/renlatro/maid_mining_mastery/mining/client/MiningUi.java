/*
 * Draws the flat panels of the mod's screens with rectangle fills in a single palette. panel
 * records its top edge in shared static state, and title reads that state back, so within a frame
 * title must follow the panel call for the same panel.
 */
package com.renlatro.maid_mining_mastery.mining.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Flat-theme drawing helpers shared by the mod's screens: plain fills in one palette.
 */
public final class MiningUi {
    private static final int PANEL_BG = 0xE0202020;
    private static final int PANEL_BORDER = 0xFF3A3A3A;
    private static final int TITLE_BAND = 0xFF2A2A2A;
    private static final int TITLE_BAND_HEIGHT = 24;
    private static final int ACCENT = 0xFF6FBF5B;
    private static final int TEXT = 0xFFE6E6E6;
    private static final int TEXT_MUTED = 0xFF9A9A9A;

    /** Top of the panel drawn last; {@link #title} draws in its title band. */
    private static int panelTop;

    private MiningUi() {
    }

    public static void panel(GuiGraphics graphics, int x, int y, int width, int height) {
        panelTop = y;
        graphics.m_280509_(x, y, x + width, y + height, PANEL_BG);
        graphics.m_280509_(x, y, x + width, y + TITLE_BAND_HEIGHT, TITLE_BAND);
        // The accent line is the band's bottom row, from y + 23 to y + 24.
        graphics.m_280509_(x, y + TITLE_BAND_HEIGHT - 1, x + width, y + TITLE_BAND_HEIGHT, ACCENT);
        // The outline is drawn last so it covers the edges of the fills drawn before it.
        outline(graphics, x, y, width, height, PANEL_BORDER);
    }

    public static void title(GuiGraphics graphics, Font font, String text, int left, int panelWidth) {
        // The text is centred horizontally on the panel and placed (24 - 8) / 2 = 8 px below
        // panelTop; for a panel at y = 40 it is drawn at y = 48.
        graphics.m_280137_(font, text, left + panelWidth / 2, panelTop + (TITLE_BAND_HEIGHT - 8) / 2, TEXT);
    }

    public static void outline(GuiGraphics graphics, int x, int y, int width, int height, int argb) {
        graphics.m_280509_(x, y, x + width, y + 1, argb);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, argb);
        // The top and bottom rows span the full width, while the side columns run from y + 1 to y
        // + height - 1, so no corner pixel is filled twice.
        graphics.m_280509_(x, y + 1, x + 1, y + height - 1, argb);
        graphics.m_280509_(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    public static void section(GuiGraphics graphics, Font font, String text, int x, int y) {
        // The accent bar is 2 px wide and runs from y - 1 to y + 9; the label starts 6 px to the
        // right of x.
        graphics.m_280509_(x, y - 1, x + 2, y + 9, ACCENT);
        graphics.m_280488_(font, text, x + 6, y, TEXT_MUTED);
    }
}
