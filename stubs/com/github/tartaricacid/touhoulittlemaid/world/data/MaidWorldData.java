// Stand-in for the maid mod's MaidWorldData (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.world.data;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Per-level record of the maids living there: uuid -> owner, name and last position. */
public class MaidWorldData {
    private static final Map<ServerLevel, MaidWorldData> BY_LEVEL = new WeakHashMap<>();

    private final Map<UUID, MaidInfo> infos = new LinkedHashMap<>();

    public static MaidWorldData get(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new MaidWorldData());
    }

    public void addInfo(EntityMaid maid) {
        infos.put(maid.m_20148_(), new MaidInfo(maid.m_20148_(), maid.m_21805_(), maid.m_7755_().getString(), maid.m_20183_()));
    }

    public void removeInfo(EntityMaid maid) {
        infos.remove(maid.m_20148_());
    }

    public Map<UUID, MaidInfo> getInfos() {
        return Collections.unmodifiableMap(infos);
    }

    public record MaidInfo(UUID maid, UUID owner, String name, BlockPos pos) {
    }
}
