/*
 * Draws the cached maid list as pages of four rows, each with recall, teleport, open and free-mode
 * buttons, and turns pages with arrow buttons or the wheel. Each tick adds to a counter, and every
 * 20 ticks a list request is sent, so the cache and the view refresh while the screen is open.
 * Rendering and click handling work out the same geometry separately, so any layout change must be
 * made in both m_88315_ and m_6375_ for clicks to land on the drawn buttons.
 */
package com.renlatro.shx_touhou_little_maid_mining.maidlist;

import com.renlatro.shx_touhou_little_maid_mining.freemode.ToggleFreeModeC2S;
import com.renlatro.shx_touhou_little_maid_mining.network.ModNetwork;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MaidListScreen extends Screen {

    private static final int ROW_HEIGHT = 36;           // 单个女仆占用的行高
    private static final int TOP = 40;                  // 列表起始 Y
    private static final int ROW_WIDTH = 360;           // 行总宽度
    private static final int BTN_W = 50;                  // 按钮宽
    private static final int BTN_H = 18;                // 按钮高
    private static final int PAGE_SIZE = 4;             // 每页显示女仆数

    private int page = 0;                               // 当前页
    /**
     * Reset to zero each time a list request is sent.
     */
    private int refreshTimer = 0;                        // 自动刷新计数器

    public MaidListScreen() {
        super(Component.m_237115_("gui.shx_touhou_little_maid_mining.maid_list.title"));
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        refreshTimer++;
        if (refreshTimer >= 20) { // 每秒自动刷新一次列表
            refreshTimer = 0;
            ModNetwork.CHANNEL.sendToServer(new RequestMaidListC2S());
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x80000000);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        List<MaidEntry> list = MaidListClientCache.getEntries();
        if (list.isEmpty()) {
            g.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.shx_touhou_little_maid_mining.maid_list.empty"),
                    this.f_96543_ / 2, this.f_96544_ / 2, 0xAAAAAA);
            return;
        }

        // 计算当前页范围
        int maxPage = Math.max(0, (list.size() - 1) / PAGE_SIZE);
        // Clamped here because a refresh can shrink the list while a later page is showing.
        if (page > maxPage) page = maxPage;
        if (page < 0) page = 0;

        // Centres the 360-wide rows; a 480-wide screen, for example, gives cx = 60.
        int cx = (this.f_96543_ - ROW_WIDTH) / 2;

        int from = page * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, list.size());

        for (int i = from; i < to; i++) {
            MaidEntry entry = list.get(i);
            int rowIndex = i - from;
            // On a page, rows start at y = 40, 76, 112 and 148.
            int y = TOP + rowIndex * ROW_HEIGHT;

            // 行背景条
            g.m_280509_(cx - 4, y - 2, cx + ROW_WIDTH + 4, y + ROW_HEIGHT - 4, 0x60000000);

            // 名称：左对齐
            g.m_280488_(this.f_96547_, entry.name(), cx, y, 0xFFFFFF);
            // UUID：在名称下方单独显示，缩小0.5
            g.m_280168_().m_85836_();
            // Translate and scale apply only between the push and the pop, so the later name,
            // button and paging draws use the unscaled pose.
            g.m_280168_().m_252880_(cx, y + 12, 0);
            g.m_280168_().m_85841_(0.5f, 0.5f, 1f);
            g.m_280488_(this.f_96547_, entry.uuid().toString(), 0, 0, 0x888888);
            g.m_280168_().m_85849_();

            // 按钮：紧贴右边，按钮宽度统一
            int btnY = y + 6;
            // Buttons start at cx + 148: three 54-pixel steps plus a 50-pixel button end exactly
            // at cx + 360, the row's right edge.
            int btnX = cx + ROW_WIDTH - 200 - 12;
            drawButton(g, mouseX, mouseY, btnX, btnY,
                    Component.m_237115_("gui.shx_touhou_little_maid_mining.maid_list.recall"));
            drawButton(g, mouseX, mouseY, btnX + BTN_W + 4, btnY,
                    Component.m_237115_("gui.shx_touhou_little_maid_mining.maid_list.teleport"));
            drawButton(g, mouseX, mouseY, btnX + (BTN_W + 4) * 2, btnY,
                    Component.m_237115_("gui.shx_touhou_little_maid_mining.maid_list.open"));

            // 自由模式按钮：开启时显示为暗色
            drawFreeButton(g, mouseX, mouseY, btnX + (BTN_W + 4) * 3, btnY, entry.freeMode());
        }

        // 绘制分页按钮
        if (maxPage > 0) {
            drawPaging(g, mouseX, mouseY, maxPage);
        }
    }

    private void drawButton(GuiGraphics g, int mouseX, int mouseY, int x, int y, Component label) {
        // Hover uses half-open bounds, the same test as hit() in the click handler.
        boolean hover = mouseX >= x && mouseX < x + BTN_W && mouseY >= y && mouseY < y + BTN_H;
        int bg = hover ? 0xFF5A5A5A : 0xFF3A3A3A;
        g.m_280509_(x, y, x + BTN_W, y + BTN_H, bg);
        g.m_280653_(this.f_96547_, label, x + BTN_W / 2, y + 5, 0xFFFFFF);
    }

    // 自由模式按钮：根据开关状态改变颜色
    private void drawFreeButton(GuiGraphics g, int mouseX, int mouseY, int x, int y, boolean on) {
        boolean hover = mouseX >= x && mouseX < x + BTN_W && mouseY >= y && mouseY < y + BTN_H;
        int bg;
        int textColor;
        // When free mode is on, hover is ignored, so the dark colour always marks the state.
        if (on) {
            bg = 0xFF2A2A2A;      // 暗色 = 已开启
            textColor = 0x666666;
        } else {
            bg = hover ? 0xFF5A5A5A : 0xFF3A3A3A;  // 默认灰色
            textColor = 0xFFFFFF;
        }
        g.m_280509_(x, y, x + BTN_W, y + BTN_H, bg);
        g.m_280653_(this.f_96547_,
                Component.m_237115_("gui.shx_touhou_little_maid_mining.maid_list.free"),
                x + BTN_W / 2, y + 5, textColor);
    }

    // 绘制分页按钮
    private void drawPaging(GuiGraphics g, int mouseX, int mouseY, int maxPage) {
        // The paging buttons are 20×20, placed 30 pixels above the bottom at centre−60 and
        // centre+40; m_6375_ repeats these numbers for hit testing.
        int cy = this.f_96544_ - 30;
        int prevX = this.f_96543_ / 2 - 60;
        int nextX = this.f_96543_ / 2 + 40;
        boolean prevHover = mouseX >= prevX && mouseX < prevX + 20 && mouseY >= cy && mouseY < cy + 20;
        boolean prevDisabled = page <= 0;
        int prevBg = prevDisabled ? 0xFF222222 : (prevHover ? 0xFF5A5A5A : 0xFF3A3A3A);
        g.m_280509_(prevX, cy, prevX + 20, cy + 20, prevBg);
        g.m_280137_(this.f_96547_, "<", prevX + 10, cy + 6, prevDisabled ? 0x666666 : 0xFFFFFF);

        boolean nextHover = mouseX >= nextX && mouseX < nextX + 20 && mouseY >= cy && mouseY < cy + 20;
        boolean nextDisabled = page >= maxPage;
        int nextBg = nextDisabled ? 0xFF222222 : (nextHover ? 0xFF5A5A5A : 0xFF3A3A3A);
        g.m_280509_(nextX, cy, nextX + 20, cy + 20, nextBg);
        g.m_280137_(this.f_96547_, ">", nextX + 10, cy + 6, nextDisabled ? 0x666666 : 0xFFFFFF);

        // The page label is one-based, so page 0 with maxPage 2 reads 1 / 3.
        g.m_280137_(this.f_96547_,
                (page + 1) + " / " + (maxPage + 1),
                this.f_96543_ / 2, cy + 6, 0xFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go straight to the superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);

        List<MaidEntry> list = MaidListClientCache.getEntries();
        int maxPage = Math.max(0, (list.size() - 1) / PAGE_SIZE);

        // 分页按钮检测
        if (maxPage > 0) {
            int cy = this.f_96544_ - 30;
            int prevX = this.f_96543_ / 2 - 60;
            int nextX = this.f_96543_ / 2 + 40;
            if (hitRect(mouseX, mouseY, prevX, cy, 20, 20)) {
                // A click on a disabled arrow is still consumed, but the page does not change.
                if (page > 0) page--;
                return true;
            }
            if (hitRect(mouseX, mouseY, nextX, cy, 20, 20)) {
                if (page < maxPage) page++;
                return true;
            }
        }

        int cx = (this.f_96543_ - ROW_WIDTH) / 2;
        int from = page * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, list.size());
        for (int i = from; i < to; i++) {
            MaidEntry entry = list.get(i);
            int rowIndex = i - from;
            int y = TOP + rowIndex * ROW_HEIGHT;
            int btnY = y + 6;
            int btnX = cx + ROW_WIDTH - 200 - 12;

            UUID uuid = entry.uuid();

            // Recall, teleport and open each send their action for this entry's UUID and then
            // close the screen.
            if (hit(mouseX, mouseY, btnX, btnY)) {
                ModNetwork.CHANNEL.sendToServer(new MaidActionC2S(uuid, MaidActionC2S.Action.RECALL));
                this.m_7379_();
                return true;
            }
            if (hit(mouseX, mouseY, btnX + BTN_W + 4, btnY)) {
                ModNetwork.CHANNEL.sendToServer(new MaidActionC2S(uuid, MaidActionC2S.Action.TELEPORT));
                this.m_7379_();
                return true;
            }
            if (hit(mouseX, mouseY, btnX + (BTN_W + 4) * 2, btnY)) {
                ModNetwork.CHANNEL.sendToServer(new MaidActionC2S(uuid, MaidActionC2S.Action.OPEN_BAG));
                this.m_7379_();
                return true;
            }
            // 自由模式切换按钮
            if (hit(mouseX, mouseY, btnX + (BTN_W + 4) * 3, btnY)) {
                // Free mode is toggled without closing the screen. The button colour changes only
                // after a later sync replaces the cached entry.
                ModNetwork.CHANNEL.sendToServer(new ToggleFreeModeC2S(uuid));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    // 鼠标滚轮翻页
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<MaidEntry> list = MaidListClientCache.getEntries();
        int maxPage = Math.max(0, (list.size() - 1) / PAGE_SIZE);
        // Wheel up goes to the previous page and wheel down to the next, stopping at either end.
        // At an end the event falls through to the superclass.
        if (delta > 0 && page > 0) {
            page--;
            return true;
        } else if (delta < 0 && page < maxPage) {
            page++;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Tests a BTN_W × BTN_H action button whose top-left corner is at (x, y).
     */
    private boolean hit(double mx, double my, int x, int y) {
        return mx >= x && mx < x + BTN_W && my >= y && my < y + BTN_H;
    }

    private boolean hitRect(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
