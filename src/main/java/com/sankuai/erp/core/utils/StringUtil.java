package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.PrinterConst;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供对字符串操作的公共方法
 */
public class StringUtil {

    public static boolean containsIgnoreCase(String target, String offer) {
        //直接相等无需继续判断
        if (CommonUtils.safeEquals(target, offer)) {
            return true;
        }
        if (isEmpty(target) || isEmpty(offer)) {
            return false;
        }

        return !(offer.length() > target.length()) && target.toLowerCase().contains(offer.toLowerCase());
    }

    /**
     * 根据格式化代码与值生成针式打印机可识别的数据
     *
     * @param format 格式化代码
     * @param value  值
     * @return 可识别的byte数据
     */
    public static byte[] formatPrintCodeForByte(String format, long value) {
        String printCode = String.format(format, value);
        return printCode.getBytes(PrinterConst.GBK);
    }

    /**
     * 根据格式化代码与值生成针式打印机可识别的数据
     *
     * @param format 格式化代码
     * @param value  值
     * @return 可识别的字符串数据
     */
    public static String formatPrintCodeForString(String format, long value) {
        return new String(formatPrintCodeForByte(format, value), PrinterConst.GBK);
    }

    /**
     * 生成固定宽度的空字符串
     *
     * @param width 宽度
     * @return 返回指定宽度的空字符串
     */
    public static String getFixedWidthEmptyStr(int width) {
        StringBuilder emptyStr = new StringBuilder();
        for (int i = 0; i < width; i++) {
            emptyStr.append(" ");
        }
        return emptyStr.toString();
    }

    /**
     * 通过正则获取格式化代码
     *
     * @param regex  格式化表达
     * @param result 预格式化的字串
     * @return 格式化的代码
     */
    public static String getMatcher(String regex, String result) {
        String str = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(result);
        while (matcher.find()) {
            str = matcher.group(0);
        }
        return str;
    }


    /**
     * 安全的转为布尔
     *
     * @param src I待检查的字符串
     * @param def 当解析失败时返回使用的默认值
     * @return boolean类型的结果
     */
    public static boolean safeToBoolean(String src, boolean def) {
        if (isEmpty(src)) {
            return def;
        }
        if (safeEquals(src.toUpperCase(), "TRUE")) {
            return true;
        } else if (safeEquals(src.toUpperCase(), "FALSE")) {
            return false;
        } else {
            return def;
        }
    }

    /**
     * 安全的转为float类型
     *
     * @param src I待检查的字符串
     * @param def 当解析失败时返回使用的默认值
     * @return Float类型的结果
     */
    public static float safeToFloat(String src, float def) {
        float value = def;
        if (isEmpty(src)) {
            return value;
        }
        if (isDouble(src) || isNumeric(src)) {
            value = Float.parseFloat(src);
        }
        return value;
    }

    /**
     * 安全的转为Int类型
     *
     * @param src I待检查的字符串
     * @param def 当解析失败时返回使用的默认值
     * @return Int类型的结果
     */
    public static int safeToInt(String src, int def) {
        int value = def;
        if (isEmpty(src)) {
            return value;
        }
        if (isNumeric(src)) {
            value = Integer.parseInt(src);
        } else if (isDouble(src)) {
            value = (int) Double.parseDouble(src);
        }
        return value;
    }

    /**
     * 判断是否为浮点数，包括double和float
     *
     * @param src 待检查的字符串
     * @return 是或否
     */
    public static boolean isDouble(String src) {
        if (isEmpty(src)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("");
            Matcher isNum = pattern.matcher(src);
            return isNum.find();
        }
    }

    /**
     * 判断是否为整数
     *
     * @param src I待检查的字符串
     * @return 是或否
     */
    public static boolean isNumeric(String src) {
        if (isEmpty(src)) {
            return false;
        }
        Pattern pattern = Pattern.compile("");
        Matcher isNum = pattern.matcher(src);
        return isNum.matches();
    }

    /**
     * 判断是否为空
     *
     * @param src 输入的字符串
     * @return 是或否
     */
    public static boolean isEmpty(String src) {
        return src == null || src.length() == 0;
    }

    /**
     * 判断是否为数字
     *
     * @param src 字符串
     * @return 是否为数字
     */
    public static boolean isDigitsOnly(CharSequence src) {
        if (src == null || CommonUtils.safeEquals(src, "")) {
            return false;
        }
        final int length = src.length();
        int cp;
        for (int i = 0; i < length; i += Character.charCount(cp)) {
            cp = Character.codePointAt(src, i);
            if (!Character.isDigit(cp)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 安全比较两个字符串是否相同
     *
     * @param str1 参与比较的字符串
     * @param str2 参与比较的字符串
     * @return 返回比较结果, 两个都为null也返回ture
     */
    public static boolean safeEquals(String str1, String str2) {
        //equals方法会抛出空指针异常，这里对null进行安全判断
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static final int MAX_ASCII_CODE = 0x80;


    /**
     * 是否为中文
     *
     * @param c 字符
     * @return 是否为中文
     */
    public static boolean isChinese(char c) {
        //根据Ascii码进行筛选，大于128就认为时中文
        return c > MAX_ASCII_CODE;
    }
}
