/*
 * Draws a paged guide book on the client. Page 0 is a contents page with one button per chapter,
 * and pages 1 to TOTAL_PAGES show chapter text read from translation keys. CHAPTER_PAGES sets how
 * many pages each chapter has, and firstPageOf and chapterOf convert between a chapter and a flat
 * page index. Every page change (footer buttons, contents buttons, arrow keys) sets page and then
 * calls m_232761_, so the widgets are rebuilt for the new page. Rendering reads page on each frame
 * to choose between the contents view and a chapter view.
 */
package com.renlatro.maid_mining_mastery.client;

import com.renlatro.maid_mining_mastery.mining.client.MiningUi;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

public class GuideBookScreen extends Screen {

    private static final int PANEL_WIDTH = 340;
    private static final int PANEL_HEIGHT = 236;
    private static final int BODY_TOP = 34;
    private static final int LINE_HEIGHT = 10;
    private static final int FOOTER_HEIGHT = 28;

    /**
     * Page count of each chapter, in chapter order. The array length is the chapter count used by
     * the contents layout and by the title keys. With eleven one-page chapters, TOTAL_PAGES comes
     * to 11.
     */
    private static final int[] CHAPTER_PAGES = {
            1,
            1,
            1,
            1,
            1,
            1,
            1,
            1,
            1,
            1,
            1
    };
    private static final int TOTAL_PAGES;
    static {
        int total = 0;
        for (int pages : CHAPTER_PAGES) {
            total += pages;
        }
        TOTAL_PAGES = total;
    }

    /**
     * Gives the flat index of a chapter's first page (not counting the contents page) as the sum
     * of the page counts before it. With one-page chapters, chapter 4 starts at index 4.
     */
    private static int firstPageOf(int chapter) {
        int index = 0;
        for (int i = 0; i < chapter; i++) {
            index += CHAPTER_PAGES[i];
        }
        return index;
    }

    /**
     * Inverse of firstPageOf: subtracts each chapter's page count until the remainder falls inside
     * a chapter. An index past the end maps to the last chapter.
     */
    private static int chapterOf(int pageIndex) {
        int remaining = pageIndex;
        for (int chapter = 0; chapter < CHAPTER_PAGES.length; chapter++) {
            if (remaining < CHAPTER_PAGES[chapter]) {
                return chapter;
            }
            remaining -= CHAPTER_PAGES[chapter];
        }
        return CHAPTER_PAGES.length - 1;
    }

    /**
     * 0 is the contents page and 1..TOTAL_PAGES are chapter pages, so each chapter page is one
     * above its flat index.
     */
    private int page;
    private int left;
    private int top;

    public GuideBookScreen() {
        super(Component.m_237115_(bookKey("title")));
    }

    @Override
    protected void m_7856_() {
        // Centres the panel. left and top are recomputed on every setup and are shared with the
        // render methods.
        left = (this.f_96543_ - PANEL_WIDTH) / 2;
        top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        // Puts the footer buttons 6 px into the 28 px footer: top + 236 - 28 + 6 = top + 214.
        int buttonY = top + PANEL_HEIGHT - FOOTER_HEIGHT + 6;

        Button prev = Button.m_253074_(Component.m_237115_(bookKey("prev")),
                        b -> turnPage(-1))
                .m_252987_(left + 12, buttonY, 46, 18)
                .m_253136_();
        // Previous is inactive on the contents page, Next on the last page, and Contents while on
        // the contents page. These states are set only here, so they change only when setup runs
        // again after a page change.
        prev.f_93623_ = page > 0;
        this.m_142416_(prev);

        Button next = Button.m_253074_(Component.m_237115_(bookKey("next")),
                        b -> turnPage(1))
                .m_252987_(left + PANEL_WIDTH - 58, buttonY, 46, 18)
                .m_253136_();
        next.f_93623_ = page < TOTAL_PAGES;
        this.m_142416_(next);

        Button toc = Button.m_253074_(Component.m_237115_(bookKey("toc")),
                        b -> {
                            page = 0;
                            this.m_232761_();
                        })
                .m_252987_(left + PANEL_WIDTH / 2 - 30, buttonY, 60, 18)
                .m_253136_();
        toc.f_93623_ = page != 0;
        this.m_142416_(toc);

        // Chapter buttons exist only on the contents page, so setup on a chapter page leaves them
        // out.
        if (page == 0) {
            addTocButtons();
        }
    }

    /**
     * Lays chapters out column by column: rows = (11 + 1) / 2 = 6, and each column is (340 - 24) /
     * 2 = 158 px wide. Chapters 0–5 fill the left column and 6–10 the right, with each button 20
     * px below the one before.
     */
    private void addTocButtons() {
        int columns = 2;
        int rows = (CHAPTER_PAGES.length + columns - 1) / columns;
        int columnWidth = (PANEL_WIDTH - 24) / columns;
        int startY = top + BODY_TOP + 16;
        for (int chapter = 0; chapter < CHAPTER_PAGES.length; chapter++) {
            int column = chapter / rows;
            int row = chapter % rows;
            int x = left + 12 + column * columnWidth;
            int y = startY + row * 20;
            int width = columnWidth - 4;
            // Copied into an effectively final local so the lambda can capture this chapter's
            // index. Labels are 1-based, so chapter 2 reads "3. ".
            int chapterIndex = chapter;
            Component label = Component.m_237113_((chapter + 1) + ". ")
                    .m_7220_(Component.m_237115_(chapterTitleKey(chapter)));
            this.m_142416_(Button.m_253074_(label,
                            b -> {
                                // Goes to the chapter's first page, plus 1 to skip past the
                                // contents page.
                                page = 1 + firstPageOf(chapterIndex);
                                this.m_232761_();
                            })
                    .m_252987_(x, y, width, 18)
                    .m_253136_());
        }
    }

    /**
     * Ignores targets outside 0..TOTAL_PAGES, so Left on the contents page or Right on page 11
     * does nothing.
     */
    private void turnPage(int delta) {
        int target = page + delta;
        if (target < 0 || target > TOTAL_PAGES) {
            return;
        }
        page = target;
        this.m_232761_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Panel and body are drawn before super so the widgets appear on top of them; the page
        // label is drawn last.
        MiningUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT);
        MiningUi.title(graphics, this.f_96547_, this.f_96539_.getString(), left, PANEL_WIDTH);
        if (page == 0) {
            renderToc(graphics);
        } else {
            renderChapter(graphics);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Chapter pages show their 1-based number out of TOTAL_PAGES, for example page 3 of 11.
        Component pageText = page == 0
                ? Component.m_237115_(bookKey("toc"))
                : Component.m_237110_(bookKey("page"), page, TOTAL_PAGES);
        graphics.m_280488_(this.f_96547_, pageText.getString(),
                left + PANEL_WIDTH / 2 + 34, top + PANEL_HEIGHT - FOOTER_HEIGHT + 11, 0xFF9A9A9A);
    }

    private void renderToc(GuiGraphics graphics) {
        graphics.m_280430_(this.f_96547_, Component.m_237115_(bookKey("toc")),
                left + 12, top + BODY_TOP, 0xFF6FBF5B);
    }

    /**
     * Converts page into a chapter and a local page: page 3 gives flat index 2, which is chapter
     * 2, local page 0. The text then comes from the matching key.
     */
    private void renderChapter(GuiGraphics graphics) {
        int pageIndex = page - 1;
        int chapter = chapterOf(pageIndex);
        int localPage = pageIndex - firstPageOf(chapter);

        int x = left + 12;
        int y = top + BODY_TOP;
        graphics.m_280430_(this.f_96547_,
                Component.m_237115_(chapterTitleKey(chapter)), x, y, 0xFF6FBF5B);

        Component body = Component.m_237115_(chapterPageKey(chapter, localPage));
        // Wraps to the inner width of 316 px and draws at most 15 lines, 10 px apart, starting at
        // top + 48. The last line starts at top + 188, above the footer at top + 208, and any
        // further lines are not drawn.
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(body,
                PANEL_WIDTH - 24);
        int maxLines = 15;
        int lineY = y + 14;
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            graphics.m_280648_(this.f_96547_, lines.get(i), x, lineY, 0xFFE6E6E6);
            lineY += LINE_HEIGHT;
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The arrow keys turn pages and report the key as handled; all other keys go to the
        // default handling.
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            turnPage(-1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            turnPage(1);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Every book key shares this prefix. Chapter keys use the zero-based index, so the contents
     * label "1." reads chapter.0.title.
     */
    private static String bookKey(String name) {
        return "book.maid_mining_mastery." + name;
    }

    private static String chapterTitleKey(int chapter) {
        return "book.maid_mining_mastery.chapter." + chapter + ".title";
    }

    private static String chapterPageKey(int chapter, int page) {
        return "book.maid_mining_mastery.chapter." + chapter + ".page." + page;
    }
}
