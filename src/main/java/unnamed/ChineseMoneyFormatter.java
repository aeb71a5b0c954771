/*
 * Converts a BigDecimal amount into Chinese numerals with place units. It works on the absolute
 * value in hundredths and prepends one digit per position, from 分 upward, onto a buffer that
 * starts with 元. A nonzero fraction appears after 点, and a negative amount gets a 负 prefix.
 */
package unnamed;

import java.math.BigDecimal;

public class ChineseMoneyFormatter {
    public static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Indexed by digit position counted from 分 at 0, so 元 is 2, and 万, 亿 and 兆 open each group of
     * four at 6, 10 and 14.
     */
    public static final String[] UNITS = {"分", "角", "元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "兆", "拾", "佰", "仟"};

    public static String toChinese(BigDecimal amount) {
        StringBuffer buffer = new StringBuffer();
        int signum = amount.signum();
        if (signum == 0) {
            return "零元整";
        }
        // absolute amount in hundredths, rounded half up
        long value = amount.movePointRight(2).setScale(0, 4).abs().longValue();
        long fraction = value % 100L;
        int length = ("" + value).length();
        int zeroFlag = 0;
        int position = 0;
        // Whole amounts start at the 元 position with the cent digits dropped, and a zero 分 starts
        // at 角, so no trailing zero is written.
        if (fraction <= 0L) {
            zeroFlag = 1;
            position = 2;
            value /= 100L;
        }
        if ((fraction > 0L) && (fraction % 10L <= 0L)) {
            zeroFlag = 1;
            position = 1;
            value /= 10L;
        }
        int zeroCount = 0;
        buffer.insert(0, UNITS[2]);
        // digits are prepended from the lowest position upwards
        while ((value > 0L) || (position < length + 2)) {
            int digit = (int) (value % 10L);
            if ((fraction > 0L) && (position == 2)) {
                buffer.insert(0, "点");
            }
            if (digit > 0) {
                // At this 仟 position with the three digits below all zero, position 6 saw
                // value%1000 equal to 0 and skipped 万, so the group unit is added here instead.
                if ((position == 9) && (zeroCount >= 3)) {
                    buffer.insert(0, UNITS[6]);
                }
                if ((position == 13) && (zeroCount >= 3)) {
                    buffer.insert(0, UNITS[10]);
                }
                if (position > 2) {
                    buffer.insert(0, UNITS[position]);
                }
                buffer.insert(0, DIGITS[digit]);
                zeroCount = 0;
                zeroFlag = 0;
            } else {
                zeroCount++;
                // A zero is written only after a nonzero lower digit, and only in the fraction or
                // when higher digits remain, which collapses runs of zeros and drops trailing
                // ones.
                if ((zeroFlag == 0) && ((position <= 1) || ((position > 2) && (value > 0L)))) {
                    buffer.insert(0, DIGITS[digit]);
                }
                if ((position != 2) && ((position - 2) % 4 == 0) && (value % 1000L > 0L)) {
                    buffer.insert(0, UNITS[position]);
                }
                zeroFlag = 1;
            }
            value /= 10L;
            position++;
        }
        // For 0.05 the value is 5, nothing lands at 元, and prefixing 零 gives 零点零五元.
        if (length <= 2) {
            buffer.insert(0, DIGITS[0]);
        }
        if (signum == -1) {
            buffer.insert(0, "负");
        }
        return buffer.toString();
    }
}
