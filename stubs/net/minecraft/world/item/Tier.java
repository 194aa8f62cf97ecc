// Stand-in for Minecraft 1.20.1's Tier (host stub, not the real game code).
package net.minecraft.world.item;

public interface Tier {
    int m_6609_();     // uses (durability)

    float m_6624_();   // mining speed

    int m_6604_();     // level
}
