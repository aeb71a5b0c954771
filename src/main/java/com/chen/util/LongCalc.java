package com.chen.util;

import unnamed.MoneyUtil;

/**
 * Exact money sums: an amount is held as a long of 1,000,000 units per yuan, so adding and
 * subtracting carry no float error. The conversions are those of unnamed.MoneyUtil, the same
 * helpers under newer names.
 */
public class LongCalc {

    public static long doubleToLong(double money) {
        return MoneyUtil.doubleToUnits(money);
    }

    /** Parses yuan text to units, keeping up to six decimals. */
    public static long doubleStringToLong(String money) {
        return MoneyUtil.parseUnits(money, 6);
    }

    /** Parses yuan text to units, rounding half up to the given number of decimals. */
    public static long doubleStringToLong(String money, int decimals) {
        return MoneyUtil.parseUnits(money, decimals);
    }

    public static float longToFloat(long units) {
        return MoneyUtil.unitsToFloat(units);
    }

    public static double longToDouble(long units) {
        return MoneyUtil.unitsToDouble(units);
    }

    /** Units as fen, truncated. */
    public static int longToInt(long units) {
        return MoneyUtil.unitsToInt(units);
    }

    /** Rounds yuan half up to two decimals. */
    public static float keep2(float money) {
        return MoneyUtil.roundFloatUnits(money);
    }
}
