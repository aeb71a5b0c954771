/*
 * Tests a style code for the letters B (bold), H (double height) and W (double width), ignoring
 * case; an empty or null code gives false.
 */
package com.sankuai.erp.core.utils;

public final class FontUtil {

    /**
     * 判断是否包含字体粗体大写
     *
     * @param originGuiCode
     * @return
     */
    public static boolean isBold(String originGuiCode) {
        return upperCaseContains(originGuiCode, "B");
    }

    /**
     * 判断是否包含字体高倍大写
     *
     * @param originGuiCode
     * @return
     */
    public static boolean isDH(String originGuiCode) {
        return upperCaseContains(originGuiCode, "H");
    }

    /**
     * 判断是否包含字体宽倍大写
     *
     * @param originGuiCode
     * @return
     */
    public static boolean isDW(String originGuiCode) {
        return upperCaseContains(originGuiCode, "W");
    }

    /**
     * Only originCode is upper-cased, so s must already be upper case. Example: "bw" gives isBold
     * true, isDW true and isDH false.
     */
    public static boolean upperCaseContains(String originCode, String s) {
        if (StringUtil.isEmpty(originCode)) {
            return false;
        }
        return originCode.toUpperCase().contains(s);
    }
}
