// Stand-in for Minecraft 1.20.1's EditBox (host stub, not the real game code): a one-line text field.
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            changed(value.substring(0, maxLength));
        }
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
        cursor = value.length();
    }

    /** Inserts text at the cursor, cut to the room left under maxLength. */
    public void m_94164_(String text) {
        // No character filter, validator or change responder runs, unlike the real insert.
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        String insert = text.length() > room ? text.substring(0, room) : text;
        changed(value.substring(0, cursor) + insert + value.substring(cursor));
        cursor += insert.length();
    }

    private void changed(String next) {
        value = next;
        cursor = Math.min(cursor, value.length());
    }

    public void setCursorPosition(int pos) {
        cursor = Math.max(0, Math.min(pos, value.length()));
    }

    private boolean canType() {
        return visible && m_93696_();
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canType() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        m_94164_(String.valueOf(codePoint));
        return true;
    }

    /** Backspace, Delete, arrows, Home and End edit and move; other keys are not handled. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canType()) {
            return false;
        }
        // No selection, clipboard or Ctrl word-jump keys, all of which the real EditBox handles.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    deleteAt(cursor - 1);
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) {
                    deleteAt(cursor);
                }
            }
            case GLFW.GLFW_KEY_LEFT -> setCursorPosition(cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> setCursorPosition(cursor + 1);
            case GLFW.GLFW_KEY_HOME -> setCursorPosition(0);
            case GLFW.GLFW_KEY_END -> setCursorPosition(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    private void deleteAt(int index) {
        changed(value.substring(0, index) + value.substring(index + 1));
        cursor = index;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!visible) {
            return false;
        }
        boolean inside = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        m_93692_(inside);
        if (inside && button == 0) {
            // A fixed 6 px column past a 4 px inset, ignoring scroll; the real box measures the
            // scrolled text.
            cursor = Math.max(0, Math.min(value.length(), (int) (mouseX - x - 4) / Font.CHAR_WIDTH));
        }
        return inside;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        if (value.isEmpty() && !m_93696_() && hint != null) {
            graphics.m_280430_(font, hint, x + 4, y + (height - 8) / 2, 0xFF808080);
        } else {
            // Draws the whole value with no cursor; the real box draws only the scrolled part that
            // fits, plus a cursor.
            graphics.m_280488_(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0);
        }
    }
}
