// Stand-in for Forge's RegisterEvent (host stub, not the real Forge code).
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** The mod bus's register step: the host posts it once; each DeferredRegister then fills its registry. */
public class RegisterEvent extends Event {
}
