// Stand-in for Minecraft 1.20.1's TicketType (host stub, not the real game code).
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private TicketType() { }

    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) { return new TicketType<>(); }
}
