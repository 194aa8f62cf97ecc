// Stand-in for FML's FMLClientSetupEvent (host stub, not the real Forge code).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
