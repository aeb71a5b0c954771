/*
 * Pulls the value of a script assignment such as var name='value' out of page text, returning ""
 * when the input is empty or nothing matches.
 */
package com.sankuai.erp.core.utils;

public class PrinterBrandUtils {


    public static String getPrinterInfoByKeyRex(String xmlStr, String keyName) {
        if (StringUtil.isEmpty(xmlStr) || StringUtil.isEmpty(keyName)) {
            return "";
        }
        // 去掉SCRIPT标签、<!--及//注释
        xmlStr = xmlStr.replaceAll("</?SCRIPT.*?>", "");
        xmlStr = xmlStr.replaceAll("<!--\\n?", "");
        xmlStr = xmlStr.replaceAll("//.*>\\n?", "");
        // keyName is inserted into the regex unescaped, so any regex metacharacters in it are
        // interpreted. Example: key "model" with "var model='X1';" matches.
        String keys = "var\\s" + keyName + "='.*?';?";
        String matcher = StringUtil.getMatcher(keys, xmlStr);
        if (!StringUtil.isEmpty(matcher)) {
            // The match must split into exactly two parts. "var model='X1';" becomes "X1" after
            // quotes, semicolons and spaces are stripped. A value containing "=" yields "".
            String[] values = matcher.split("=");
            if (values.length == 2 && !StringUtil.isEmpty(values[1])) {
                return values[1].replace(";", "").replace("'", "").trim();
            }
        }
        return "";
    }
}
