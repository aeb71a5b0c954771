package com.chen.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount of money in yuan as Chinese capital numerals, as a receipt writes it and the voice
 * reads it out: 1250.5 gives "壹仟贰佰伍拾元伍角", 100 gives "壹佰元整", 0 gives "零元整". The amount is
 * rounded to the fen; a negative amount starts with "负".
 */
public final class NumberToCNMoney {

    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    /** The units of the places from the fen up: 分 角 元 拾 佰 仟 万 拾 佰 仟 亿 拾 佰 仟 兆 拾 佰 仟. */
    private static final String[] UNITS = {"分", "角", "元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰",
            "仟", "兆", "拾", "佰", "仟"};

    private NumberToCNMoney() {
    }

    public static String numberTranCNMoney(BigDecimal money) {
        long fen = money.setScale(2, RoundingMode.HALF_UP).movePointRight(2).abs().longValue();
        if (fen == 0) {
            return "零元整";
        }
        // Every place from the fen up: a digit with its unit, 零 for a 0, and 元, 万, 亿, 兆 even
        // for a 0; then the runs of 零 are folded and the 零 before a group unit or at the end
        // dropped.
        StringBuilder sb = new StringBuilder();
        for (int place = 0; fen > 0 && place < UNITS.length; place++, fen /= 10) {
            int digit = (int) (fen % 10);
            boolean groupUnit = place == 2 || place == 6 || place == 10 || place == 14;
            if (digit != 0) {
                sb.insert(0, DIGITS[digit] + UNITS[place]);
            } else {
                sb.insert(0, groupUnit ? UNITS[place] : DIGITS[0]);
            }
        }
        String ret = sb.toString().replaceAll("零+", "零").replaceAll("零(元|万|亿|兆)", "$1")
                .replace("亿万", "亿").replace("兆亿", "兆");
        if (ret.endsWith("零")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        if (!ret.endsWith("分") && !ret.endsWith("角")) {
            ret += "整";
        }
        return money.signum() < 0 ? "负" + ret : ret;
    }
}
