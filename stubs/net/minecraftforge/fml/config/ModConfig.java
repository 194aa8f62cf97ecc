// Stand-in for FML's ModConfig (host stub, not the real Forge code).
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
