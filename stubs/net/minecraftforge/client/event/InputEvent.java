// Stand-in for Forge's InputEvent (host stub, not the real Forge code).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {

    /** A keyboard key was pressed. */
    public static class Key extends InputEvent {
    }
}
