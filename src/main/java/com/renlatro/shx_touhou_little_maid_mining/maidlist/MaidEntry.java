package com.renlatro.shx_touhou_little_maid_mining.maidlist;

import java.util.UUID;

/**
 * 服务器端用该记录保存单个女仆的关键信息，通过网络发送给客户端。
 *
 * @param uuid 女仆实体的唯一标识
 * @param name 女仆的名称
 * @param freeMode 是否开启自由模式
 */
public record MaidEntry(UUID uuid, String name, boolean freeMode) {
}
