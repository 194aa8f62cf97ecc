// Stand-in for FML's FMLCommonSetupEvent (host stub, not the real Forge code).
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
