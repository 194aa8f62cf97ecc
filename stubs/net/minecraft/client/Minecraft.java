// Stand-in for Minecraft 1.20.1's Minecraft client (host stub, not the real game code): one instance with player, level and screen.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public Screen f_91080_;
    public final Font font = new Font();
    /** Scaled window size handed to screens. */
    public int width = 427;
    public int height = 240;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** The old screen is told it was removed; the new one is initialised at the window size. */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) {
            old.removed();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    // ---- host entry points -------------------------------------------------------------------

    /** Sets the client level and player and posts ClientPlayerNetworkEvent.LoggingIn. */
    public void logIn(ClientLevel level, LocalPlayer player) {
        f_91073_ = level;
        f_91074_ = player;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Renders the open screen into a fresh GuiGraphics, whose strings a run can read. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0f);
        }
        return graphics;
    }

    /**
     * A key press: with a screen open it goes to the screen; otherwise mappings bound to the key
     * get a click. InputEvent.Key is posted either way, as Forge does.
     */
    public boolean keyPress(int keyCode) {
        boolean handled = false;
        if (f_91080_ != null) {
            handled = f_91080_.m_7933_(keyCode, 0, 0);
        } else {
            KeyMapping.click(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(keyCode));
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
        return handled;
    }

    /** Types characters into the open screen. */
    public void type(String text) {
        if (f_91080_ != null) {
            text.chars().forEach(c -> f_91080_.m_5534_((char) c, 0));
        }
    }

    public boolean mouseClick(double x, double y, int button) {
        if (f_91080_ == null) {
            return false;
        }
        boolean handled = f_91080_.m_6375_(x, y, button);
        if (f_91080_ != null) {
            f_91080_.m_6348_(x, y, button);
        }
        return handled;
    }
}
