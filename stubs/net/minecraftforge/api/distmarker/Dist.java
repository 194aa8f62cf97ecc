// Stand-in for Forge's Dist (host stub, not the real Forge code).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
