/*
 * Draws a paged panel of the player's maids read from MaidListClientCache, six rows per page, each
 * row with four buttons, and turns left clicks on those buttons into MaidActionC2S packets sent
 * through NetworkHandler. Rendering, tooltips and click handling all derive button rectangles from
 * the same helpers (rowTop, buttonsX, footerY, hit), so the three always agree on where a button
 * is. The page index is the only view state kept here. The entry list is read from the cache on
 * every frame and every click rather than stored. A list request is sent when m_7856_ lays the
 * panel out, after every 100 calls of m_86600_, and on the refresh button.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.client.MiningUi;
import com.renlatro.maid_mining_mastery.network.NetworkHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.glfw.GLFW;

/**
 * 女仆列表界面。
 *
 * <p>每页显示 {@value #PAGE_SIZE} 名女仆。每名女仆占两行，右侧 4 枚按钮：
 * 召回、传送（过去）、打开（女仆 GUI）、自由模式开关。</p>
 *
 * <p>界面只读客户端缓存；打开时以及每 {@value #REFRESH_INTERVAL} tick 向服务端请求一次列表。</p>
 */
public class MaidListScreen extends Screen {

    /** 面板宽度。 */
    private static final int PANEL_WIDTH = 400;
    /** 每名女仆占用的纵向像素。 */
    private static final int ROW_HEIGHT = 33;
    /** 每页显示的女仆数量。 */
    private static final int PAGE_SIZE = 6;
    /** 标题栏下方到第一行的距离。 */
    private static final int ROW_AREA_TOP = 32;
    /** 底部导航栏高度。 */
    private static final int FOOTER_HEIGHT = 26;

    /** 行内按钮尺寸。 */
    private static final int BTN_WIDTH = 46;
    private static final int BTN_HEIGHT = 18;
    /**
     * Adjacent row buttons are BTN_WIDTH + BTN_GAP = 49 px apart, so BTN_TOTAL is 46 * 4 + 3 * 3 =
     * 193 px.
     */
    private static final int BTN_GAP = 3;
    /** 四枚按钮加间距的总宽度。 */
    private static final int BTN_TOTAL = BTN_WIDTH * 4 + BTN_GAP * 3;

    /** 面板高度。 */
    private static final int PANEL_HEIGHT = 256;

    /** 每隔多少 tick 重新请求一次列表（5 秒）。 */
    private static final int REFRESH_INTERVAL = 100;

    /** 行配色。 */
    private static final int ROW_BG_A = 0x1AFFFFFF;
    private static final int ROW_BG_B = 0x0DFFFFFF;
    private static final int ROW_BG_HOVER = 0x2AFFFFFF;
    /**
     * Button colours are ARGB. drawButton picks the hover background only for enabled buttons, and
     * uses a green border and label instead of BUTTON_BORDER when the button is active or hovered.
     */
    private static final int BUTTON_BG = 0x33000000;
    private static final int BUTTON_BG_HOVER = 0x55FFFFFF;
    private static final int BUTTON_BORDER = 0xFF3A3A3A;

    /**
     * Top-left corner of the panel, recomputed from the screen size in m_7856_. Every other
     * coordinate on the screen is an offset from these two values.
     */
    private int left;
    private int top;
    /**
     * Zero-based page index. It can point past the last page after the cache shrinks, until the
     * next m_88315_ clamps it.
     */
    private int page;
    /**
     * Counts m_86600_ calls since the last automatic list request.
     */
    private int refreshTicks;

    public MaidListScreen() {
        super(Component.m_237115_("gui.maid_mining_mastery.maidlist.title"));
        MaidMiningMastery.LOGGER.debug("[MM] 打开女仆列表界面");
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Integer division centres the 400x256 panel. A window narrower than the panel makes left
        // negative.
        left = (this.f_96543_ - PANEL_WIDTH) / 2;
        top = (this.f_96544_ - PANEL_HEIGHT) / 2;
        // Asks for a fresh list each time the layout is computed, not only on the first open.
        requestList();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Pre-increment means the request fires on the 100th call, after which counting restarts
        // from zero.
        if (++refreshTicks >= REFRESH_INTERVAL) {
            refreshTicks = 0;
            requestList();
        }
    }

    private void requestList() {
        NetworkHandler.sendToServer(new RequestMaidListC2S());
    }

    /** 女仆行 {@code row} 的顶端 y。 */
    private int rowTop(int row) {
        // Row is the slot on the current page, not the entry index. For example, row 2 starts at
        // top + 32 + 66 = top + 98.
        return top + ROW_AREA_TOP + row * ROW_HEIGHT;
    }

    /** 行内按钮区域左端 x。 */
    private int buttonsX() {
        // The button block ends 10 px inside the right edge, so it starts at left + 400 - 10 - 193
        // = left + 197.
        return left + PANEL_WIDTH - 10 - BTN_TOTAL;
    }

    /** 页脚行 y。 */
    private int footerY() {
        // Footer buttons sit 4 px into the 26 px footer, at top + 256 - 26 + 4 = top + 234.
        return top + PANEL_HEIGHT - FOOTER_HEIGHT + 4;
    }

    private int maxPage(int total) {
        // Returns the last valid page index. Totals from 1 to 6 give 0, 7 gives 1, and 13 gives 2.
        // An empty list also gives 0 because (0 - 1) / 6 truncates to 0.
        return Math.max(0, (total - 1) / PAGE_SIZE);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        MiningUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT);
        MiningUi.title(graphics, this.f_96547_, this.f_96539_.getString(), left, PANEL_WIDTH);

        List<MaidListEntry> entries = MaidListClientCache.get();
        if (entries.isEmpty()) {
            graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.maid_mining_mastery.maidlist.empty"),
                    left + PANEL_WIDTH / 2, top + ROW_AREA_TOP + ROW_HEIGHT, 0xFF9A9A9A);
        } else {
            // Clamping before drawing keeps a shrunken list visible. For example, page 2 of 14
            // entries becomes page 1 once the cache drops to 8 entries.
            page = Math.max(0, Math.min(page, maxPage(entries.size())));
            renderRows(graphics, entries, mouseX, mouseY);
        }

        // The footer is drawn even with no entries; maxPage is then 0, so both arrows show as
        // disabled.
        renderFooter(graphics, entries, mouseX, mouseY);
        // The superclass draws after the panel and rows, and tooltips come last so they sit on top
        // of everything.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        renderTooltips(graphics, entries, mouseX, mouseY);
    }

    // ── 行渲染 ─────────────────────────────────────────

    private void renderRows(GuiGraphics graphics, List<MaidListEntry> entries, int mouseX, int mouseY) {
        // i is the absolute index into the cache. i - start places the row on the page, and the
        // parity of i picks the stripe colour.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, entries.size());
        for (int i = start; i < end; i++) {
            MaidListEntry entry = entries.get(i);
            int y = rowTop(i - start);

            // The hover area is inset 6 px and one pixel shorter than the row, matching the filled
            // background, so neighbouring rows keep a 1 px gap.
            boolean hover = mouseX >= left + 6 && mouseX < left + PANEL_WIDTH - 6
                    && mouseY >= y && mouseY < y + ROW_HEIGHT - 1;
            graphics.m_280509_(left + 6, y, left + PANEL_WIDTH - 6, y + ROW_HEIGHT - 1,
                    hover ? ROW_BG_HOVER : (i % 2 == 0 ? ROW_BG_A : ROW_BG_B));

            // 第一行：名字（自由模式女仆用绿色区分）
            String name = this.f_96547_.m_92834_(entry.name(), buttonsX() - (left + 12) - 6);
            graphics.m_280488_(this.f_96547_, name, left + 12, y + 5,
                    entry.freeMode() ? 0xFF6FBF5B : 0xFFE6E6E6);

            // 第二行：维度 · 距离 · 当前任务（字号小一号，淡一档）
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(left + 12, y + 18, 0.0F);
            graphics.m_280168_().m_85841_(0.75f, 0.75f, 1.0f);
            graphics.m_280056_(this.f_96547_, subtitle(entry), 0, 0, 0xFF9A9A9A, false);
            graphics.m_280168_().m_85849_();

            renderRowButtons(graphics, entry, i, y, mouseX, mouseY);
        }
    }

    private void renderRowButtons(GuiGraphics graphics, MaidListEntry entry, int index, int y, int mouseX, int mouseY) {
        int bx = buttonsX();
        // The buttons are centred in the visible 32 px of the row: (32 - 18) / 2 = 7.
        int by = y + 7;
        int x = bx;
        drawButton(graphics, x, by, Component.m_237115_("gui.maid_mining_mastery.maidlist.recall"), false, true, mouseX, mouseY);
        x += BTN_WIDTH + BTN_GAP;
        drawButton(graphics, x, by, Component.m_237115_("gui.maid_mining_mastery.maidlist.teleport"), false, true, mouseX, mouseY);
        x += BTN_WIDTH + BTN_GAP;
        drawButton(graphics, x, by, Component.m_237115_("gui.maid_mining_mastery.maidlist.open"), false, true, mouseX, mouseY);
        x += BTN_WIDTH + BTN_GAP;
        // Only this button can be active; it turns green and switches label when the entry is in
        // free mode.
        drawButton(graphics, x, by,
                Component.m_237115_(entry.freeMode() ? "gui.maid_mining_mastery.maidlist.free_on"
                        : "gui.maid_mining_mastery.maidlist.free_off"),
                entry.freeMode(), true, mouseX, mouseY);
    }

    private void drawButton(GuiGraphics graphics, int x, int y, Component label, boolean active, boolean enabled, int mouseX, int mouseY) {
        // Hover counts only for enabled buttons, over the same half-open rectangle that hit tests.
        boolean hover = enabled && mouseX >= x && mouseX < x + BTN_WIDTH && mouseY >= y && mouseY < y + BTN_HEIGHT;
        int bg = hover ? BUTTON_BG_HOVER : BUTTON_BG;
        int border = !enabled ? BUTTON_BORDER : (active || hover) ? 0xFF6FBF5B : BUTTON_BORDER;
        // Label colour priority is grey when disabled, then green when active or hovered, then the
        // default light grey.
        int text = !enabled ? 0xFF666666 : active ? 0xFF6FBF5B : hover ? 0xFF6FBF5B : 0xFFE6E6E6;
        graphics.m_280509_(x, y, x + BTN_WIDTH, y + BTN_HEIGHT, bg);
        MiningUi.outline(graphics, x, y, BTN_WIDTH, BTN_HEIGHT, border);
        graphics.m_280653_(this.f_96547_, label, x + BTN_WIDTH / 2, y + 5, text);
    }

    // ── 底部导航 ───────────────────────────────────────

    private void renderFooter(GuiGraphics graphics, List<MaidListEntry> entries, int mouseX, int mouseY) {
        int y = footerY();
        int maxPage = maxPage(entries.size());
        // Each arrow is enabled only when moving that way is possible. The counter is 1-based, so
        // page 0 of 8 entries shows "1 / 2".
        drawButton(graphics, left + 10, y, Component.m_237113_("◀"), false, page > 0, mouseX, mouseY);
        graphics.m_280137_(this.f_96547_, (page + 1) + " / " + (maxPage + 1), left + 10 + 36, y + 5, 0xFF9A9A9A);
        drawButton(graphics, left + 64, y, Component.m_237113_("▶"), false, page < maxPage, mouseX, mouseY);
        drawButton(graphics, left + 128, y, Component.m_237115_("gui.maid_mining_mastery.maidlist.refresh"), false, true, mouseX, mouseY);

        String hint = Component.m_237115_("gui.maid_mining_mastery.maidlist.hint").getString();
        // The hint is right-aligned by subtracting its measured width from the point 10 px inside
        // the right edge.
        graphics.m_280488_(this.f_96547_, hint, left + PANEL_WIDTH - 10 - this.f_96547_.m_92895_(hint), y + 5, 0xFF9A9A9A);
    }

    private void renderTooltips(GuiGraphics graphics, List<MaidListEntry> entries, int mouseX, int mouseY) {
        // Rebuilds the same row and button geometry as rendering. The method returns on the first
        // hit, so at most one tooltip is drawn.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, entries.size());
        for (int i = start; i < end; i++) {
            int y = rowTop(i - start) + 7;
            int bx = buttonsX();
            // The key order matches the buttons from left to right.
            String[] keys = {"recall.tip", "teleport.tip", "open.tip", "free.tip"};
            for (int b = 0; b < 4; b++) {
                int x = bx + (BTN_WIDTH + BTN_GAP) * b;
                if (hit(mouseX, mouseY, x, y)) {
                    graphics.m_280557_(this.f_96547_,
                            Component.m_237115_("gui.maid_mining_mastery.maidlist." + keys[b]), mouseX, mouseY);
                    return;
                }
            }
        }
    }

    private String subtitle(MaidListEntry entry) {
        // With no client player, the distance part is left out.
        Player player = Minecraft.m_91087_().f_91074_;
        String dim = entry.dimension();
        StringBuilder sb = new StringBuilder(dimensionName(dim));
        // Distance is shown only when the maid is in the player's dimension. The call's result is
        // square-rooted, so it is a squared distance; block offsets of 3 and 4 give 25, shown as
        // 5.
        if (player != null && entry.sameDimensionAs(player.m_9236_().m_46472_().m_135782_().toString())) {
            double d = Math.sqrt(entry.pos().m_123331_(player.m_20183_()));
            sb.append(" · ").append((int) Math.round(d))
                    .append(Component.m_237115_("gui.maid_mining_mastery.maidlist.unit").getString());
        }
        // An empty task name adds nothing, so the subtitle ends with the dimension or distance.
        if (!entry.taskName().isEmpty()) {
            sb.append(" · ").append(entry.taskName());
        }
        return sb.toString();
    }

    private String dimensionName(String dim) {
        // A suffix test matches these paths under any namespace. Other ids show only their path,
        // so "mymod:mining_world" shows "mining_world". If parsing yields null, the raw id is
        // shown.
        if (dim.endsWith(":overworld")) {
            return Component.m_237115_("msg.maid_mining_mastery.dim.overworld").getString();
        } else if (dim.endsWith(":the_nether")) {
            return Component.m_237115_("msg.maid_mining_mastery.dim.nether").getString();
        } else if (dim.endsWith(":the_end")) {
            return Component.m_237115_("msg.maid_mining_mastery.dim.end").getString();
        }
        ResourceLocation loc = ResourceLocation.m_135820_(dim);
        return loc == null ? dim : loc.m_135815_();
    }

    // ── 输入 ─────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; any other button goes to the superclass.
        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        List<MaidListEntry> entries = MaidListClientCache.get();
        int maxPage = maxPage(entries.size());
        int y = footerY();
        // The footer is tested before the rows. A click on a disabled arrow is still consumed but
        // leaves the page unchanged.
        if (hit(mouseX, mouseY, left + 10, y)) {
            if (page > 0) {
                page--;
            }
            return true;
        }
        if (hit(mouseX, mouseY, left + 64, y)) {
            if (page < maxPage) {
                page++;
            }
            return true;
        }
        if (hit(mouseX, mouseY, left + 128, y)) {
            requestList();
            return true;
        }

        // The row buttons are tested against the cache as it is at click time, with the same
        // offsets used for drawing.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, entries.size());
        for (int i = start; i < end; i++) {
            MaidListEntry entry = entries.get(i);
            int by = rowTop(i - start) + 7;
            int bx = buttonsX();
            if (hit(mouseX, mouseY, bx, by)) {
                act(entry, MaidActionC2S.Action.RECALL, i, false);
                return true;
            }
            if (hit(mouseX, mouseY, bx + BTN_WIDTH + BTN_GAP, by)) {
                act(entry, MaidActionC2S.Action.TELEPORT, i, false);
                return true;
            }
            if (hit(mouseX, mouseY, bx + (BTN_WIDTH + BTN_GAP) * 2, by)) {
                act(entry, MaidActionC2S.Action.OPEN, i, false);
                return true;
            }
            if (hit(mouseX, mouseY, bx + (BTN_WIDTH + BTN_GAP) * 3, by)) {
                // Only the free-mode toggle keeps the screen open, so it can be clicked
                // repeatedly.
                act(entry, MaidActionC2S.Action.TOGGLE_FREE, i, true);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * 发送动作；自由模式切换时同步更新本地缓存。{@code stayOpen} 用于自由模式切换：按钮要连按开关。
     */
    private void act(MaidListEntry entry, MaidActionC2S.Action action, int index, boolean stayOpen) {
        // Only the maid's UUID and the action are sent; the server resolves and checks the maid
        // itself.
        NetworkHandler.sendToServer(new MaidActionC2S(entry.uuid(), action));
        if (action == MaidActionC2S.Action.TOGGLE_FREE) {
            // Flipping the cached entry by its absolute index updates the button label and name
            // colour on the next frame, without waiting for the server's reply.
            MaidListClientCache.toggleFree(MaidListClientCache.get(), index);
        }
        if (!stayOpen) {
            // This is the same call that the G and Escape keys make.
            m_7379_();
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        // Scrolling up goes back a page and scrolling down goes forward. At either end the scroll
        // is passed on to the superclass instead.
        int maxPage = maxPage(MaidListClientCache.get().size());
        if (scrollY > 0 && page > 0) {
            page--;
            return true;
        }
        if (scrollY < 0 && page < maxPage) {
            page++;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollY);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // G or Escape closes the screen, and the key is consumed.
        if (keyCode == GLFW.GLFW_KEY_G || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private boolean hit(double mouseX, double mouseY, int x, int y) {
        // A half-open BTN_WIDTH by BTN_HEIGHT rectangle, used for both row and footer buttons, so
        // every button shares one size.
        return mouseX >= x && mouseX < x + BTN_WIDTH && mouseY >= y && mouseY < y + BTN_HEIGHT;
    }
}
