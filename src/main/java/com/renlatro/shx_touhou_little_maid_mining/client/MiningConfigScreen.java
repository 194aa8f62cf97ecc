/*
 * Client screen for editing one maid's mining whitelist. It shows a paged list of block ids, each
 * with an on/off box, a priority from 1 to 100 and a delete mark, plus a text box for adding ids.
 * Server data arrives through onWhitelistSync and waits in static fields if no screen is open;
 * applyEntries then merges it with Config's default entries into the local ores list. Every change
 * to a row rebuilds the enabled entries and sends them in an UpdateWhitelistC2S, so disabled rows
 * exist only on the client. Drawing and click handling share the same row geometry and the page
 * field.
 */
package com.renlatro.shx_touhou_little_maid_mining.client;

import com.renlatro.shx_touhou_little_maid_mining.Config;
import com.renlatro.shx_touhou_little_maid_mining.filter.OpenFilterScreenC2S;
import com.renlatro.shx_touhou_little_maid_mining.inventory.MiningTaskConfigContainer;
import com.renlatro.shx_touhou_little_maid_mining.mining.MaidBagHelper;
import com.renlatro.shx_touhou_little_maid_mining.mining.MaidMiningData;
import com.renlatro.shx_touhou_little_maid_mining.network.ModNetwork;
import com.renlatro.shx_touhou_little_maid_mining.network.SyncWhitelistS2C;
import com.renlatro.shx_touhou_little_maid_mining.network.UpdateWhitelistC2S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

public class MiningConfigScreen extends AbstractContainerScreen<MiningTaskConfigContainer> {
    /**
     * Rows per page. Each row is 18 pixels tall, so seven rows span 126 pixels below the list top
     * at cy + 24.
     */
    private static final int PAGE_SIZE = 7;
    /**
     * Priority given to a typed id that is not already listed. It lies inside the 1 to 100 range
     * that the +/- controls keep.
     */
    private static final int NEW_BLOCK_PRIORITY = 50;

    /** 服务端下发数据的临时缓存（同步时写入，初始化时消费） */
    private static List<MaidMiningData.OreEntry> pendingEntries = null;
    /**
     * Never reset. It stays -1 until the first sync; until a sync for this screen's maid has come,
     * edits stay local and are not sent.
     */
    private static int pendingMaidId = -1;

    /**
     * Default ids deleted in this screen instance. applyEntries skips them while they are absent
     * from the stored list, so a deleted default stays gone after a resync. The set belongs to the
     * instance, so a newly opened screen shows those defaults again as disabled rows.
     */
    private final Set<String> hiddenDefaults = new HashSet<>();

    /**
     * Zero-based page index. clampPage keeps it within 0..maxPage() after the list shrinks or is
     * replaced.
     */
    private int page = 0;

    private EditBox addBox;
    private Button addBtn;
    private Button prevBtn;
    private Button nextBtn;

    /**
     * Feedback line written by setStatus. It is drawn only while the clock is before
     * statusExpireAt, so the initial 0 shows nothing.
     */
    private Component statusMsg = Component.m_237119_();
    private int statusColor = 0xFFFFFF;
    private long statusExpireAt = 0L;

    /**
     * Icon stacks per block id for this screen, so the registry is looked up once per id instead
     * of on every frame.
     */
    private final Map<String, ItemStack> iconCache = new HashMap<>();

    /**
     * Mutable row model. Clicks change the enabled flag and priority in place, and the list order
     * is both the display order and the order sent to the server.
     */
    private static class GuiOre {
        String blockId;
        int priority;
        boolean enabled;
        GuiOre(String blockId, int priority, boolean enabled) {
            this.blockId = blockId;
            this.priority = priority;
            this.enabled = enabled;
        }
    }

    private final List<GuiOre> ores = new ArrayList<>();

    public MiningConfigScreen(MiningTaskConfigContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        // These two fields act as the panel's width and height, and every position below is
        // centered from them. For example, a 460-wide window gives cx = (460 - 260) / 2 = 100.
        this.f_97726_ = 260;
        this.f_97727_ = 250;
    }

    /** 缓存数据，Screen 可能还没 init */
    public static void onWhitelistSync(SyncWhitelistS2C msg) {
        // If the screen is already open, the entries are applied now; otherwise they wait for the
        // next init.
        pendingMaidId = msg.getMaidId();
        pendingEntries = msg.getEntries();
        // 如果 Screen 已存在，直接应用
        if (net.minecraft.client.Minecraft.m_91087_().f_91080_ instanceof MiningConfigScreen screen) {
            screen.applyEntries(pendingEntries);
            pendingEntries = null;
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // 消费 pending 数据
        if (pendingEntries != null) {
            // Pending data is applied before the widgets are built, so the list is filled as soon
            // as the screen opens. On a later init the field is usually already null and the
            // existing rows are kept.
            applyEntries(pendingEntries);
            pendingEntries = null;
        }

        int cx = (this.f_96543_ - this.f_97726_) / 2;
        int cy = (this.f_96544_ - this.f_97727_) / 2;

        // With a height of 250 this is cy + 226, so the add box, the Add button and both page
        // buttons share the row at cy + 148.
        int bottomY = cy + f_97727_ - 24;

        addBox = new EditBox(this.f_96547_, cx + 10, bottomY - 78, 150, 18,
                Component.m_237113_("block id"));
        addBox.m_94199_(128);
        addBox.m_257771_(Component.m_237115_("gui.shx_touhou_little_maid_mining.mining.hint_block"));
        m_142416_(addBox);

        addBtn = Button.m_253074_(Component.m_237115_("gui.shx_touhou_little_maid_mining.mining.add"), b -> tryAddBlock())
                .m_252987_(cx + 164, bottomY - 78, 36, 18).m_253136_();
        m_142416_(addBtn);

        // The page buttons only move within 0..maxPage(), so a click at either end does nothing.
        prevBtn = Button.m_253074_(Component.m_237113_("<"), b -> { if (page > 0) page--; })
                .m_252987_(cx + 204, bottomY - 78, 18, 18).m_253136_();
        nextBtn = Button.m_253074_(Component.m_237113_(">"), b -> { if (page < maxPage()) page++; })
                .m_252987_(cx + 226, bottomY - 78, 18, 18).m_253136_();
        m_142416_(prevBtn);
        m_142416_(nextBtn);

        // The filter button exists only while MaidBagHelper.isSophisticatedBackpacksLoaded() is
        // true. It asks the server to open the filter screen and does nothing while the menu's
        // maid id is negative.
        if (MaidBagHelper.isSophisticatedBackpacksLoaded()) {
            Button filterBtn = Button.m_253074_(Component.m_237115_("gui.shx_touhou_little_maid_mining.mining.filter_button"), b -> {
                int maidId = this.f_97732_.getMaidId();
                if (maidId >= 0) {
                    ModNetwork.CHANNEL.sendToServer(new OpenFilterScreenC2S(maidId));
                }
            })
                .m_252987_(cx + 214, bottomY - 55, 40, 18).m_253136_();
            m_142416_(filterBtn);
        }

        // Covers a page number left over from an earlier init that no longer exists.
        clampPage();
    }

    /**
     * Defaults from Config come first in their order, then stored ids not among them in stored
     * order. A row is enabled only if its id is stored, and then it uses the stored priority;
     * otherwise it shows the default priority, or is skipped if hidden. Example: defaults a=50 and
     * b=40 with stored b=70 and c=30 give a (50, off), b (70, on), c (30, on). If an id is stored
     * twice, the later priority wins.
     */
    private void applyEntries(List<MaidMiningData.OreEntry> stored) {
        ores.clear();

        Map<String, Integer> storedMap = new LinkedHashMap<>();
        for (MaidMiningData.OreEntry e : stored) {
            storedMap.put(e.blockId(), e.priority());
        }

        Map<String, Integer> candidates = new LinkedHashMap<>();
        for (MaidMiningData.OreEntry e : Config.getDefaultEntries()) {
            candidates.put(e.blockId(), e.priority());
        }
        for (MaidMiningData.OreEntry e : stored) {
            candidates.putIfAbsent(e.blockId(), e.priority());
        }

        for (Map.Entry<String, Integer> entry : candidates.entrySet()) {
            boolean enabled = storedMap.containsKey(entry.getKey());
            if (!enabled && hiddenDefaults.contains(entry.getKey())) continue;
            int priority = enabled ? storedMap.get(entry.getKey()) : entry.getValue();
            ores.add(new GuiOre(entry.getKey(), priority, enabled));
        }
        clampPage();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partial);

        int cx = (this.f_96543_ - this.f_97726_) / 2;
        int cy = (this.f_96544_ - this.f_97727_) / 2;

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, cy + 8, 0xFFFFFF);

        int startX = cx + 10;
        int startY = cy + 24;
        // Only the current page's rows are drawn, in 18-pixel steps. With 10 ores, page 1 draws
        // indices 7 to 9.
        int from = page * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, ores.size());

        for (int i = from; i < to; i++) {
            GuiOre ore = ores.get(i);
            int y = startY + (i - from) * 18;

            // The square is green for an enabled row and grey for a disabled one. Its click area
            // in m_6375_ is 12x12, one pixel wider.
            graphics.m_280509_(startX, y, startX + 11, y + 11, ore.enabled ? 0xFF3FAA3F : 0xFF444444);
            ItemStack stack = getBlockItem(ore.blockId);
            if (!stack.m_41619_()) {
                graphics.m_280480_(stack, startX + 16, y - 2);
            }

            // The label is text taken from the icon stack rather than the raw id, and it is dimmed
            // for disabled rows.
            graphics.m_280430_(this.f_96547_, stack.m_41786_(), startX + 36, y + 1, ore.enabled ? 0xFFFFFF : 0x888888);

            // These x offsets match the click regions in m_6375_: minus at +160..+174, priority
            // centered at +183, plus at +194..+208, delete at +216..+228.
            graphics.m_280488_(this.f_96547_, "-", startX + 165, y + 1, 0xFFAAAAAA);
            graphics.m_280137_(this.f_96547_, String.valueOf(ore.priority), startX + 183, y + 1, 0xFFFFAA00);
            graphics.m_280488_(this.f_96547_, "+", startX + 198, y + 1, 0xFFAAAAAA);

            graphics.m_280488_(this.f_96547_, "\u00d7", startX + 220, y + 1, 0xFFFF5555);
        }

        // The counter is 1-based and appears only when there is more than one page.
        if (maxPage() > 0) {
            graphics.m_280137_(this.f_96547_, (page + 1) + "/" + (maxPage() + 1), cx + f_97726_ - 30, cy + 8, 0xAAAAAA);
        }

        if (System.currentTimeMillis() < statusExpireAt) {
            graphics.m_280653_(this.f_96547_, statusMsg, this.f_96543_ / 2, cy + f_97727_ - 82, statusColor);
        }

        graphics.m_280653_(this.f_96547_,
                Component.m_237115_("gui.shx_touhou_little_maid_mining.mining.tip"),
                this.f_96543_ / 2, this.f_96544_ - 10, 0xAAAAAA);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partial, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        graphics.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xC0101015);

        // Each of the menu's slots is drawn as a grey 16x16 square with its item. Its position is
        // the screen's left and top offset plus the slot's own coordinates.
        for (Slot slot : this.f_97732_.f_38839_) {
            int sx = this.f_97735_ + slot.f_40220_;
            int sy = this.f_97736_ + slot.f_40221_;
            graphics.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF8B8B8B);
            graphics.m_280480_(slot.m_7993_(), sx, sy);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Don't render vanilla title or inventory label
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int startX = (this.f_96543_ - this.f_97726_) / 2 + 10;
        int startY = (this.f_96544_ - this.f_97727_) / 2 + 24;
        int from = page * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, ores.size());

        for (int i = from; i < to; i++) {
            GuiOre ore = ores.get(i);
            int y = startY + (i - from) * 18;
            // Any click inside a row's 18-pixel band takes focus from the add box, even when no
            // control is hit and the click then goes on to super.
            if (mouseY >= y && mouseY < y + 18 && addBox != null) {
                addBox.m_93692_(false);
            }

            // Toggling only changes which entries sendToServer includes, because a disabled row is
            // not sent.
            if (inRegion(mouseX, mouseY, startX, y, 12, 12)) {
                ore.enabled = !ore.enabled;
                sendToServer();
                return true;
            }

            if (inRegion(mouseX, mouseY, startX + 160, y, 14, 12)) {
                // Priority is clamped to 1..100. Minus at 1 stays 1 and plus at 100 stays 100, but
                // the update is still sent.
                ore.priority = Math.max(1, ore.priority - 1);
                sendToServer();
                return true;
            }

            if (inRegion(mouseX, mouseY, startX + 194, y, 14, 12)) {
                ore.priority = Math.min(100, ore.priority + 1);
                sendToServer();
                return true;
            }

            if (inRegion(mouseX, mouseY, startX + 216, y, 12, 12)) {
                deleteOre(ore);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // A positive delta (scrolling up) goes back a page and a negative one goes forward. At
        // either end the event passes to super.
        if (delta > 0 && page > 0) { page--; return true; }
        if (delta < 0 && page < maxPage()) { page++; return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (addBox != null && addBox.m_93696_()) {
            // While the box has focus, Escape only drops focus and does not close the screen.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                tryAddBlock();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                addBox.m_93692_(false);
                return true;
            }
            // While typing, every other key is handled by the box alone, so it never reaches the
            // screen's own key handling.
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

    private boolean inRegion(double mx, double my, int x, int y, int w, int h) {
        // Bounds are half-open, so x through x + w - 1 and y through y + h - 1 count as inside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private int maxPage() {
        // Last zero-based page. 0 ores give (-1) / 7 = 0 because integer division truncates toward
        // zero, 7 ores give 0 and 8 give 1.
        return Math.max(0, (ores.size() - 1) / PAGE_SIZE);
    }

    private void clampPage() {
        page = Math.max(0, Math.min(page, maxPage()));
    }

    private void tryAddBlock() {
        // The id is trimmed and lowercased first, so " Minecraft:Stone " is checked as
        // minecraft:stone. The pattern requires a namespace and a path joined by one colon, and
        // only the path may contain slashes.
        String id = addBox.m_94155_().trim().toLowerCase(Locale.ROOT);
        if (!id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
            setStatus(Component.m_237115_("gui.shx_touhou_little_maid_mining.mining.status.bad_format"), 0xFFFF5555);
            return;
        }
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        // 方块注册表对未知 id 返回默认值（空气），需额外检查是否已注册
        if (block == null || !ForgeRegistries.BLOCKS.containsKey(new ResourceLocation(id))) {
            setStatus(Component.m_237110_("gui.shx_touhou_little_maid_mining.mining.status.not_found", id), 0xFFFF5555);
            return;
        }

        // Unhiding lets a previously deleted default show again through applyEntries once the
        // server returns it as stored.
        hiddenDefaults.remove(id);

        // An id that is already listed is only enabled, keeping its priority and position. The box
        // text and the page stay unchanged.
        for (GuiOre o : ores) {
            if (o.blockId.equals(id)) {
                o.enabled = true;
                sendToServer();
                setStatus(Component.m_237110_("gui.shx_touhou_little_maid_mining.mining.status.enabled", id), 0xFF55FF55);
                return;
            }
        }
        // A new id is appended with priority 50, and the view then jumps to the last page, where
        // the new row now sits.
        ores.add(new GuiOre(id, NEW_BLOCK_PRIORITY, true));
        addBox.m_94144_("");
        sendToServer();
        setStatus(Component.m_237110_("gui.shx_touhou_little_maid_mining.mining.status.added", id), 0xFF55FF55);
        page = maxPage();
    }

    private void deleteOre(GuiOre ore) {
        boolean isDefault = false;
        // An id counts as a default only if Config lists it. Other ids need no hiding, because
        // once they are no longer sent they are missing from the next sync.
        for (MaidMiningData.OreEntry e : Config.getDefaultEntries()) {
            if (e.blockId().equals(ore.blockId)) {
                isDefault = true;
                break;
            }
        }
        if (isDefault) {
            hiddenDefaults.add(ore.blockId);
        }
        ores.remove(ore);
        sendToServer();
        setStatus(Component.m_237110_("gui.shx_touhou_little_maid_mining.mining.status.deleted", ore.blockId), 0xFFAAAAAA);
        // Removing the only row of the last page moves the page back. For example, going from 8
        // ores to 7 while on page 1 gives page 0.
        clampPage();
    }

    private void setStatus(Component msg, int color) {
        statusMsg = msg;
        statusColor = color;
        // The message stays visible for three seconds from now.
        statusExpireAt = System.currentTimeMillis() + 3000;
    }

    private void sendToServer() {
        // Only enabled rows are sent, in list order and with their current priorities.
        List<MaidMiningData.OreEntry> list = new ArrayList<>();
        for (GuiOre o : ores) {
            if (o.enabled) list.add(new MaidMiningData.OreEntry(o.blockId, o.priority));
        }
        // 通过网络发给服务端
        if (pendingMaidId >= 0 && pendingMaidId == this.f_97732_.getMaidId()) {
            // The id must equal the menu's maid, so a list is never sent under a different maid's
            // id left over from an earlier sync.
            ModNetwork.CHANNEL.sendToServer(new UpdateWhitelistC2S(pendingMaidId, list));
        }
    }

    private ItemStack getBlockItem(String blockId) {
        return iconCache.computeIfAbsent(blockId, id -> {
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
            // If the registry returns null, the shared empty stack is used. Either result is
            // cached for the life of the screen.
            if (block == null) return ItemStack.f_41583_;
            return new ItemStack(block);
        });
    }
}
