package com.chen.util;

import java.math.BigDecimal;

import unnamed.NumericUtils;

/**
 * Number parsing and money formatting under the names the com.chen and com.px callers use. The
 * work is done by unnamed.NumericUtils, which holds the same helpers under newer names. Money is
 * held in yuan as float/double, or in fen (hundredths) as int.
 */
public class NumTool {

    /** Leading integer of s, 0 when there is none: "12abc" gives 12. */
    public static int atoi(String s) {
        return NumericUtils.parseLeadingInt(s);
    }

    public static long atol(String s) {
        return NumericUtils.parseLeadingLong(s);
    }

    public static float atof(String s) {
        return NumericUtils.parseLeadingFloat(s);
    }

    public static double atod(String s) {
        return NumericUtils.parseLeadingDouble(s);
    }

    /** Money with at most two decimals, trailing zeros dropped: 1.5 gives "1.5", 2 gives "2". */
    public static String floatString(double money) {
        return NumericUtils.formatDoubleTwoDecimals(money);
    }

    /** Money with exactly two decimals, rounded half up: 2 gives "2.00". */
    public static String floatString2(double money) {
        return NumericUtils.roundToTwoPlainString(money);
    }

    /** Money cut (not rounded) to two decimals: 2.349 gives "2.34". */
    public static String floatStringDel(double money) {
        return NumericUtils.formatTruncatedTwoDecimals(money);
    }

    /** Fen as yuan without trailing zeros: 12300 gives "123", 50 gives "0.5". */
    public static String intToFloat(int fen) {
        return NumericUtils.formatCentsTrimmed(fen);
    }

    /** Fen as yuan with two decimals: 12345 gives "123.45". */
    public static String intToFloat2(int fen) {
        return NumericUtils.formatCentsAsString(fen);
    }

    /** Yuan text as fen: "12.3" gives 1230. */
    public static int floatStringToInt(String money) {
        return NumericUtils.parseCents(money);
    }

    /** 100, for exact yuan-to-fen products. */
    public static final BigDecimal INT_100 = new BigDecimal(100);

    /** Yuan as fen, truncated: 2.5 gives 250. */
    public static int INT_100(double money) {
        return NumericUtils.scaleDoubleToInt(money);
    }

    public static float roundFloat(float value) {
        return NumericUtils.roundFloatTwo(value);
    }

    public static double longToDouble(long value) {
        return NumericUtils.longToDouble(value);
    }

    /** id left-padded with zeros to len digits: getID(7, 3) gives "007". */
    public static String getID(int id, int len) {
        return NumericUtils.padLeftZeros(id, len);
    }

    /** True when the amount is at least about one fen away from zero, either sign. */
    public static boolean haveMoney(double money) {
        return NumericUtils.isSignificant(money);
    }

    /** True when the amount, rounded to fen, is above zero. */
    public static boolean havePositiveMoney(double money) {
        return NumericUtils.isPositiveAmount(money);
    }

    /** True when s is a number with no more than decimals digits after the point. */
    public static boolean checkNum(String s, int decimals) {
        return NumericUtils.isNumericWithDecimals(s, decimals);
    }

    /** A byte count as "123b", "10K" or "10M". */
    public static String getSize(long bytes) {
        return NumericUtils.formatByteSize(bytes);
    }

    /** Bytes as comma-separated hex, for logs. */
    public static String byteArrayToString(byte[] data) {
        return NumericUtils.bytesToHexWithComma(data);
    }

    public static String byteArrayToString(byte[] data, int len) {
        return NumericUtils.bytesToHexWithLimit(data, len);
    }

    public static String stringArrayToString(String[] data) {
        return StringTool.stringArrayToString(data);
    }

    public static String longArrayToString(long[] data) {
        return NumericUtils.joinLongsWithComma(data);
    }
}
