// Stand-in for Minecraft 1.20.1's KeyMapping with Forge's conflict-context constructor (host stub, not the real game code).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final IKeyConflictContext context;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.context = context;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    /** One queued press is taken; false when none are left. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Queues a press on every mapping bound to key whose conflict context is active. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key) && mapping.context.isActive()) {
                mapping.clickCount++;
            }
        }
    }
}
