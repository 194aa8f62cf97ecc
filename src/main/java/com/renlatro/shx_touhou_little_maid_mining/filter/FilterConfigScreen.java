/*
 * Client screen for editing one maid's filter: a mode button, an input box for item ids, and a
 * paged list with a delete mark on each row. On opening, it shows the cached data from
 * FilterClientCache and asks the server for fresh data; applyData later replaces both the mode and
 * the list. Each local change (mode cycle, add, delete) sends the full mode and a copy of the list
 * to the server in an UpdateFilterC2S message. Rows are laid out in screen coordinates from the
 * centred panel, and the drawing code and the click hit test must use the same offsets.
 */
package com.renlatro.shx_touhou_little_maid_mining.filter;

import com.renlatro.shx_touhou_little_maid_mining.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/**
 * 女仆过滤配置 GUI（分页列表 + 添加 + 删除）。
 * <p>
 * GUI 打开时先读客户端缓存，并主动向服务端请求一次最新数据。
 */
public class FilterConfigScreen extends AbstractContainerScreen<FilterConfigContainer> {

    /**
     * Rows shown per page. With 15 items, maxPage() is 14 / 7 = 2, giving pages 0 to 2. With 0 to
     * 7 items there is only page 0.
     */
    private static final int PAGE_SIZE = 7;

    /**
     * Taken from the container once. Every request and update message is keyed by this UUID.
     */
    private final UUID maidUuid;

    private FilterMode mode = FilterMode.DISABLED;
    private final List<String> items = new ArrayList<>();

    private int page = 0;
    private EditBox addBox;
    private Button modeBtn;

    private Component statusMsg = Component.m_237119_();
    private int statusColor = 0xFFFFFF;
    /**
     * Time in milliseconds until which statusMsg is drawn. It is 0 until the first setStatus call.
     */
    private long statusExpireAt = 0L;

    public FilterConfigScreen(FilterConfigContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        // The panel is 260 by 250. Every layout step centres it with cx = (f_96543_ - f_97726_) /
        // 2, so a width of 480 gives cx = 110.
        this.f_97726_ = 260;
        this.f_97727_ = 250;
        this.maidUuid = container.getMaidUuid();
    }

    public UUID getMaidUuid() {
        return maidUuid;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // 进入 GUI 时先读一次客户端缓存
        var data = FilterClientCache.get(maidUuid);
        if (data != null) {
            this.mode = data.mode();
            this.items.clear();
            this.items.addAll(data.items());
        }

        // 主动向服务端请求最新数据
        ModNetwork.CHANNEL.sendToServer(new RequestFilterC2S(maidUuid));

        int cx = (this.f_96543_ - this.f_97726_) / 2;
        int cy = (this.f_96544_ - this.f_97727_) / 2;
        // Controls are placed upward from 24 pixels above the panel's bottom edge. The mode button
        // sits 105 pixels above that line, and the input row sits 78 pixels above it.
        int bottomY = cy + this.f_97727_ - 24;

        // 模式切换按钮
        modeBtn = Button.m_253074_(modeLabel(), b -> {
            // The order matters: the mode changes first, then the label, then the server is sent
            // the new mode.
            cycleMode();
            updateModeButton();
            sendToServer();
        }).m_252987_(cx + 10, bottomY - 105, 90, 18).m_253136_();
        this.m_142416_(modeBtn);

        // 添加输入框
        addBox = new EditBox(this.f_96547_, cx + 10, bottomY - 78, 150, 18, Component.m_237113_("item id"));
        addBox.m_94199_(128);
        addBox.m_257771_(Component.m_237115_("gui.shx_touhou_little_maid_mining.filter.hint_item"));
        this.m_142416_(addBox);

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.shx_touhou_little_maid_mining.filter.add"), b -> tryAdd())
                .m_252987_(cx + 164, bottomY - 78, 36, 18).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
            // The page buttons stay between 0 and maxPage(), so clicking past either end does
            // nothing.
            if (page > 0) page--;
        }).m_252987_(cx + 204, bottomY - 78, 18, 18).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
            if (page < maxPage()) page++;
        }).m_252987_(cx + 226, bottomY - 78, 18, 18).m_253136_());

        // The cached list may be shorter than the page kept from before, so the page is pulled
        // back into range.
        clampPage();
    }

    /** 用收到的过滤数据刷新界面 */
    public void applyData(FilterMode mode, java.util.List<String> items) {
        this.mode = mode;
        this.items.clear();
        this.items.addAll(items);
        if (modeBtn != null) updateModeButton();
        clampPage();
    }

    private Component modeLabel() {
        return switch (mode) {
            case DISABLED -> Component.m_237115_("gui.shx_touhou_little_maid_mining.filter.mode.disabled");
            case BLACKLIST -> Component.m_237115_("gui.shx_touhou_little_maid_mining.filter.mode.blacklist");
            case WHITELIST -> Component.m_237115_("gui.shx_touhou_little_maid_mining.filter.mode.whitelist");
        };
    }

    private void updateModeButton() {
        if (modeBtn != null) modeBtn.m_93666_(modeLabel());
    }

    /**
     * Cycles in the order DISABLED, BLACKLIST, WHITELIST, then back to DISABLED.
     */
    private void cycleMode() {
        this.mode = switch (this.mode) {
            case DISABLED -> FilterMode.BLACKLIST;
            case BLACKLIST -> FilterMode.WHITELIST;
            case WHITELIST -> FilterMode.DISABLED;
        };
    }

    // ==================== Render ====================

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partial);

        int cx = (this.f_96543_ - this.f_97726_) / 2;
        int cy = (this.f_96544_ - this.f_97727_) / 2;

        // 标题
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, cy + 8, 0xFFFFFF);

        // 物品列表（屏幕绝对坐标）
        int startX = cx + 10;
        int startY = cy + 24;
        int from = page * PAGE_SIZE;
        // The last page may be partial: with 10 items, page 1 draws indexes 7 to 9.
        int to = Math.min(from + PAGE_SIZE, items.size());
        for (int i = from; i < to; i++) {
            String itemId = items.get(i);
            int y = startY + (i - from) * 18;
            ItemStack icon = getItemIcon(itemId);
            if (!icon.m_41619_()) {
                g.m_280480_(icon, startX, y - 2);
            }
            g.m_280488_(this.f_96547_, itemId, startX + 22, y + 1, 0xFFFFFF);
            // The × mark is drawn at startX + 220. The click test in m_6375_ accepts x from startX
            // + 216 up to startX + 228, so the two offsets must change together.
            g.m_280488_(this.f_96547_, "×", startX + 220, y + 1, 0xFFFF5555);
        }

        // 分页指示
        if (maxPage() > 0) {
            // Only drawn when there is more than one page. For example, page 0 of three pages
            // shows "1/3".
            g.m_280137_(this.f_96547_, (page + 1) + "/" + (maxPage() + 1), cx + this.f_97726_ - 30, cy + 8, 0xAAAAAA);
        }

        // 状态栏
        if (System.currentTimeMillis() < statusExpireAt) {
            g.m_280653_(this.f_96547_, statusMsg, this.f_96543_ / 2, cy + this.f_97727_ - 30, statusColor);
        }

        // 提示（屏幕底部居中）
        g.m_280653_(this.f_96547_, Component.m_237115_("gui.shx_touhou_little_maid_mining.filter.tip"),
                this.f_96543_ / 2, this.f_96544_ - 10, 0xAAAAAA);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        
        // 半透明黑底
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xC0101015);

        // 画槽位框，让原版槽位视觉正常
        for (Slot slot : f_97732_.f_38839_) {
            // Slot positions are relative to the menu, so each one is offset by f_97735_ and
            // f_97736_. A 16-pixel grey frame is drawn under the slot's stack.
            int sx = f_97735_ + slot.f_40220_;
            int sy = f_97736_ + slot.f_40221_;
            g.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF8B8B8B);
            g.m_280480_(slot.m_7993_(), sx, sy);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // 由 render 内自绘，这里留空避免与 widget 重叠
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is tested against the delete marks; every other button goes straight to
        // super.
        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // 列表删除按钮命中（基于屏幕绝对坐标）
        int cx = (this.f_96543_ - this.f_97726_) / 2;
        int startX = cx + 10;
        int startY = (this.f_96544_ - this.f_97727_) / 2 + 24;
        int from = page * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, items.size());
        for (int i = from; i < to; i++) {
            int y = startY + (i - from) * 18;
            // Each hit box is 12 by 12 and starts at the row's y. A click that hits no row falls
            // through to super.
            if (mouseX >= startX + 216 && mouseX < startX + 228 && mouseY >= y && mouseY < y + 12) {
                // Uses the int index, so this removes the entry at position i, not an equal
                // string.
                items.remove(i);
                sendToServer();
                setStatus(Component.m_237115_("gui.shx_touhou_little_maid_mining.filter.status.deleted"), 0xFFAAAAAA);
                // Deleting the only item on the last page would leave the page past the end, so it
                // is pulled back.
                clampPage();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxPage = maxPage();
        // Scrolling with a positive delta goes back one page and a negative delta goes forward.
        // The event passes to super only at the first or last page.
        if (delta > 0 && page > 0) { page--; return true; }
        if (delta < 0 && page < maxPage) { page++; return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 输入框获焦期间，按键交给 EditBox 处理
        if (addBox != null && addBox.m_93696_()) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                tryAdd();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // ESC → 失焦而非关闭
                addBox.m_93692_(false);
                return true;
            }
            // Keys other than Enter and Escape go only to the box, and its answer is returned, so
            // they never reach super while the box is focused.
            return addBox.m_7933_(keyCode, scanCode, modifiers);
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (addBox != null && addBox.m_93696_()) {
            return addBox.m_5534_(codePoint, modifiers);
        }
        return super.m_5534_(codePoint, modifiers);
    }

    // ==================== Actions ====================

    private void tryAdd() {
        // Adding while the filter is disabled switches the mode to blacklist first, so the new id
        // lands in a list that is in use.
        if (mode == FilterMode.DISABLED) {
            this.mode = FilterMode.BLACKLIST;
            updateModeButton();
        }
        String id = addBox.m_94155_().trim().toLowerCase(Locale.ROOT);
        // After trimming and lowercasing, " Minecraft:Stone" becomes "minecraft:stone", which
        // matches. "stone" has no colon, so it fails.
        if (!id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
            setStatus(Component.m_237115_("gui.shx_touhou_little_maid_mining.filter.status.bad_format"), 0xFFFF5555);
            return;
        }
        // 物品注册表对未知 id 返回默认值而非 null，需按键判断是否存在
        if (!ForgeRegistries.ITEMS.containsKey(new ResourceLocation(id))) {
            setStatus(Component.m_237110_("gui.shx_touhou_little_maid_mining.filter.status.not_found", id), 0xFFFF5555);
            return;
        }
        if (items.contains(id)) {
            setStatus(Component.m_237115_("gui.shx_touhou_little_maid_mining.filter.status.duplicate"), 0xFFFFAA00);
            return;
        }
        // The new id is appended at the end, so the page then jumps to maxPage() to show it.
        items.add(id);
        addBox.m_94144_("");
        sendToServer();
        setStatus(Component.m_237110_("gui.shx_touhou_little_maid_mining.filter.status.added", id), 0xFF55FF55);
        this.page = maxPage();
    }

    private void sendToServer() {
        // Sends a copy of the list, so later local edits do not change the message that was built.
        ModNetwork.CHANNEL.sendToServer(new UpdateFilterC2S(maidUuid, mode, new ArrayList<>(items)));
    }

    private void setStatus(Component msg, int color) {
        this.statusMsg = msg;
        this.statusColor = color;
        // Each status message stays visible for 3000 ms from the moment it is set.
        this.statusExpireAt = System.currentTimeMillis() + 3000L;
    }

    private int maxPage() {
        // When the list is empty, (0 - 1) / 7 truncates to 0 in Java, so maxPage() is never
        // negative.
        return Math.max(0, (items.size() - 1) / PAGE_SIZE);
    }

    private void clampPage() {
        this.page = Math.max(0, Math.min(page, maxPage()));
    }

    private ItemStack getItemIcon(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        // Gives f_41583_ for a null lookup, and the renderer skips that icon.
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }
}
