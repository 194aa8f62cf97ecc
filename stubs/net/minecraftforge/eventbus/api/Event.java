// Stand-in for Forge EventBus's Event base class (host stub, not the real Forge code).
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public Event() {
    }

    public boolean isCanceled() {
        return canceled;
    }
}
