package com.renlatro.shx_touhou_little_maid_mining.filter;

/**
 * 过滤模式：
 * <ul>
 *   <li>DISABLED  —— 不过滤，按原有规则入背包（默认）</li>
 *   <li>BLACKLIST —— 黑名单：列表中的物品<b>不</b>放入背包</li>
 *   <li>WHITELIST —— 白名单：仅列表中的物品<b>才</b>放入背包</li>
 * </ul>
 */
public enum FilterMode {
    DISABLED,
    BLACKLIST,
    WHITELIST;

    /**
     * Unknown, misspelled or null names fall back to DISABLED instead of throwing.
     */
    public static FilterMode fromName(String name) {
        try {
            return FilterMode.valueOf(name);
        } catch (Exception e) {
            return DISABLED;
        }
    }
}
