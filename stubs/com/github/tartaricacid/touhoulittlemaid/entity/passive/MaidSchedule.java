// Stand-in for the maid mod's schedule kinds (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

/** When the maid works: by day, by night or always. */
public enum MaidSchedule {
    DAY, NIGHT, ALL
}
