// Stand-in for FML's FMLEnvironment (host stub, not the real Forge code).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side this JVM runs as; the host plays single player, so the client (settable by the host). */
    public static Dist dist = Dist.CLIENT;
}
