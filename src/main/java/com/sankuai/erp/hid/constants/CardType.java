/*
 * Card kinds a reader can report; the reader code returns NONE when no card is detected.
 */
package com.sankuai.erp.hid.constants;

public enum CardType {
    /**
     * 无卡
     */
    NONE,
    /**
     * MF_S50卡
     */
    MF_S50,
    /**
     * MF_S70卡
     */
    MF_S70,
    /**
     * MF_UITRALIGHT
     */
    MF_UITRALIGHT,
    /**
     * FMR11RF005
     */
    FMR11RF005,
    /**
     * SAM卡
     */
    SAM,
    UNKNOWN
}
