/*
 * Drives the guide book as a player would: it takes the book from the tools tab, uses it on the
 * server side and then the client side, and works the resulting screen through button clicks and
 * arrow and Escape keys. It checks the rendered strings for the contents page, the chapter pages,
 * the page counter and the enabled flags of the buttons at both ends. tearDown resets the client
 * and both hands so each test starts with no screen open.
 */
package com.renlatro.maid_mining_mastery.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlatro.maid_mining_mastery.registry.ModItems;

import example.MiningExample;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class GuideBookTest {
    /**
     * Eleven chapter titles in contents order; their count is the 11 in every "Page n / 11"
     * checked below.
     */
    private static final List<String> TITLES = List.of("Getting Started", "Autonomous & Passive", "Planned Mode",
            "Radius & Safety", "Ore Rules", "Tools", "Bag & Backpack", "Pillars & Bridging", "Maid List (G)",
            "Free Mode & Chunks", "The /mm Command");

    private final MiningExample.Host host = MiningExample.start();
    private final Minecraft client = host.client();
    /**
     * Both hands are captured when the test instance is built, and tearDown puts them back after
     * each test replaces them with a book.
     */
    private final ItemStack serverHand = host.player().m_21120_(InteractionHand.MAIN_HAND);
    private final ItemStack clientHand = client.f_91074_.m_21120_(InteractionHand.MAIN_HAND);

    @AfterEach
    void tearDown() {
        client.m_91152_(null);
        host.player().m_21008_(InteractionHand.MAIN_HAND, serverHand);
        client.f_91074_.m_21008_(InteractionHand.MAIN_HAND, clientHand);
    }

    /** Uses the book from the tools tab as a player does: on the server side, then on the client side. */
    private void useBook() {
        // Taking the book from the tab's accepted items also checks that the book is in the tools
        // tab; orElseThrow fails the test if it is missing.
        Item book = host.toolsTab().getAccepted().stream().map(i -> i.m_5456_())
                .filter(i -> i == ModItems.GUIDE_BOOK.get()).findFirst().orElseThrow();
        assertEquals(InteractionResult.CONSUME, use(book, host.overworld(), host.player()));
        assertNull(client.f_91080_, "the server side opens no screen");
        assertEquals(InteractionResult.SUCCESS, use(book, client.f_91073_, client.f_91074_));
        assertTrue(client.f_91080_ instanceof GuideBookScreen);
    }

    private static InteractionResult use(Item book, Level level, Player player) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(book));
        return book.m_7203_(level, player, InteractionHand.MAIN_HAND).m_19089_();
    }

    /**
     * Widgets are matched by their visible label, and an AssertionError naming the label is thrown
     * when none matches.
     */
    private AbstractWidget button(String label) {
        return client.f_91080_.widgets().stream().filter(w -> w.getMessage().getString().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + label));
    }

    private void click(String label) {
        AbstractWidget b = button(label);
        // The click lands on the widget's centre with button 0; a widget at x 100 with width 60 is
        // clicked at x 130.0.
        client.mouseClick(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0, 0);
    }

    private List<String> shown() {
        // Each call renders the screen again at mouse position 0, 0 and returns the strings drawn,
        // in drawing order.
        return client.render(0, 0).strings();
    }

    @Test
    void playerReadsTheBookFromTheContentsThroughTheChapters() {
        useBook();
        List<String> contents = shown();
        assertEquals("Maid Mining Guide", contents.get(0));
        assertTrue(contents.contains("Contents"));
        for (int i = 0; i < TITLES.size(); i++) {
            assertTrue(contents.contains((i + 1) + ". " + TITLES.get(i)), TITLES.get(i));
        }

        click("3. Planned Mode");
        assertTrue(shown().containsAll(List.of("Planned Mode", "Page 3 / 11")));
        click("Next >");
        List<String> page = shown();
        assertEquals("Radius & Safety", page.get(1));
        assertEquals("Page 4 / 11", page.get(page.size() - 1));
        assertFalse(page.contains("4. Ore Rules"), "no chapter buttons on a chapter page");
        // The body, below the chapter title and above the buttons, wrapped to the panel's inner 316 px.
        String body = Component.m_237115_("book.maid_mining_mastery.chapter.3.page.0").getString();
        List<String> lines = client.font.wrap(body, 316);
        assertTrue(lines.size() > 1);
        // At most 15 wrapped lines are shown, lying between the chapter title at index 1 and the
        // "< Prev" label.
        assertEquals(lines.subList(0, Math.min(15, lines.size())), page.subList(2, page.indexOf("< Prev")));

        // LEFT goes back one page from 4 to 3, and two presses of RIGHT then go from 3 to 5.
        client.keyPress(GLFW.GLFW_KEY_LEFT);
        assertTrue(shown().containsAll(List.of("Planned Mode", "Page 3 / 11")));
        client.keyPress(GLFW.GLFW_KEY_RIGHT);
        client.keyPress(GLFW.GLFW_KEY_RIGHT);
        assertTrue(shown().containsAll(List.of("Ore Rules", "Page 5 / 11")));
        click("Contents");
        assertTrue(shown().contains("1. Getting Started"));

        // Every open starts at the contents, even after closing the book on a chapter.
        click("9. Maid List (G)");
        client.keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.f_91080_);
        useBook();
        List<String> again = shown();
        assertTrue(again.contains("11. The /mm Command"));
        // The last string drawn on the contents page is "Contents", which shows the book opened at
        // the contents and not at chapter 9.
        assertEquals("Contents", again.get(again.size() - 1));
    }

    @Test
    void pagesStopAtTheContentsAndAtTheLastChapter() {
        useBook();
        // On the contents page the flag f_93623_ is false for "< Prev" and "Contents", and LEFT
        // leaves the page unchanged.
        assertFalse(button("< Prev").f_93623_);
        assertFalse(button("Contents").f_93623_);
        assertTrue(button("Next >").f_93623_);
        client.keyPress(GLFW.GLFW_KEY_LEFT);
        assertTrue(shown().contains("1. Getting Started"));

        click("10. Free Mode & Chunks");
        client.keyPress(GLFW.GLFW_KEY_RIGHT);
        assertTrue(shown().containsAll(List.of("The /mm Command", "Page 11 / 11")));
        assertFalse(button("Next >").f_93623_);
        assertTrue(button("< Prev").f_93623_);
        assertTrue(button("Contents").f_93623_);
        // On the last page the disabled "Next >" and the RIGHT key both leave page 11 in place,
        // while LEFT still moves back to page 10.
        click("Next >");
        client.keyPress(GLFW.GLFW_KEY_RIGHT);
        assertTrue(shown().containsAll(List.of("The /mm Command", "Page 11 / 11")));
        client.keyPress(GLFW.GLFW_KEY_LEFT);
        assertTrue(shown().contains("Page 10 / 11"));
    }
}
