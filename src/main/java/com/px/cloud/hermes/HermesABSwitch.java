/*
 * Feature switches for the hermes connection. Each switch is matched by its string name against a
 * set loaded from a comma-separated config string. Until initOpenedABSwitches runs, checkOn
 * returns false for every switch. After it runs, compression is always on, whatever the config
 * says.
 */
package com.px.cloud.hermes;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public enum HermesABSwitch {

    // hermes新心跳功能开关
    NEW_HEART("newHeart"),

    // hermes心跳的healthy检测
    HEART_CHECK_HEALTHY("heartCheckHealthy"),

    // 压缩
    COMPRESSION("compression"),

    // 拆分msg和business的客户端连接
    SEPERATE_MSG_BUSINESS("seperateMsgAndBusiness");

    public static Set<String> openedABSwitches;

    public static String openedABSwitchesText;

    public String name;

    private HermesABSwitch(String name) {
        this.name = name;
    }

    public static boolean checkOn(HermesABSwitch habs) {
        if (habs == null || openedABSwitches == null) {
            return false;
        }

        return openedABSwitches.contains(habs.name);
    }

    public static void initOpenedABSwitches(String switchesConfig) {
        if (switchesConfig == null || switchesConfig.trim().isEmpty()) {
            openedABSwitches = new LinkedHashSet<String>();
            openedABSwitches.add(COMPRESSION.name);
            openedABSwitchesText = COMPRESSION.name;
        } else {
            openedABSwitchesText = COMPRESSION.name + "," + switchesConfig;
            // For the config "newHeart,heartCheckHealthy", the set holds newHeart,
            // heartCheckHealthy and compression, and the text reads
            // "compression,newHeart,heartCheckHealthy". Entries are not trimmed, so " newHeart"
            // with a leading space matches no switch.
            openedABSwitches = new LinkedHashSet<String>(Arrays.asList(switchesConfig.split(",")));
            openedABSwitches.add(COMPRESSION.name);
        }
    }

    /**
     * Returns an empty string before initialization, so callers that display the switches never
     * receive null.
     */
    public static String showOpenedSwitches() {
        return openedABSwitchesText == null ? "" : openedABSwitchesText;
    }
}
