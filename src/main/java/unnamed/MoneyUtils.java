/*
 * Fixed-point money and quantity helpers that work on a long scaled by 10000 (ten-thousandths),
 * where one cent is 100 units. Doubles come in through toRoundedUnits or toInt, which push the
 * value 5e-6 away from zero before truncating, so that binary error such as 1.2349999 does not
 * lose a step. Strings come in through parseRounded or through BigDecimal. The double comparisons
 * (isPositive, isSameCent, isNonZero) all round through roundToHundred. The format methods write
 * digits into a 24-char buffer, with the point fixed at index 19 and four fraction slots after it.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Arrays;

public class MoneyUtils {
    /**
     * Rounds half toward positive infinity to a multiple of 100, because integer division
     * truncates toward zero. 12350 gives 12400. -12350 becomes -12399 / 100 = -123, giving -12300,
     * and -12351 gives -12400.
     */
    public static long roundToHundred(long j) {
        return (j < 0 ? -(49 - j) : j + 50) / 100 * 100;
    }

    /**
     * Adds 5, then truncates to a multiple of 10: 12345 gives 12350 and 12344 gives 12340.
     */
    public static long roundToTen(long j) {
        return ((j + 5) / 10) * 10;
    }

    /**
     * Zero or negative input gives 0. Otherwise it rounds half-up to a multiple of 100, so 149
     * gives 100 and 150 gives 200.
     */
    public static long roundUp(long j) {
        return j <= 0 ? 0 : ((50 + j) / 100) * 100;
    }

    /**
     * Turns a double amount into ten-thousandths rounded to whole cents. For example, 1.235
     * becomes 12350.05, truncates to 12350, and rounds to 12400, which means 1.24.
     */
    public static long toRoundedUnits(double d) {
        return d < 0.0d ? roundToHundred((long) ((d - 5.0E-6d) * 10000.0d)) : roundToHundred((long) ((5.0E-6d + d) * 10000.0d));
    }

    /**
     * Whole cents: 1.235 gives 12400 / 100 = 124.
     */
    public static long toWhole(double d) {
        return toRoundedUnits(d) / 100;
    }

    public static String formatWithDigits(long j) {
        return formatWithDigits(j, 2);
    }

    public static double toDouble(long j) {
        if (j == 0) {
            return 0.0d;
        }
        return ((double) j) / 10000.0d;
    }

    /**
     * Works like toRoundedUnits but rounds to ten units (thousandths) and narrows to int: 1.2345
     * gives 12345, then 12350.
     */
    public static int toInt(double d) {
        return (int) (d < 0.0d ? roundToTen((long) ((10000.0d * d) - 5.0E-6d)) : roundToTen((long) ((10000.0d * d) + 5.0E-6d)));
    }

    public static double roundToDouble(double d) {
        return toDouble(toRoundedUnits(d));
    }

    /**
     * Prints ten-thousandths with the fraction's trailing zeros removed, and drops the point when
     * the whole fraction is zero: 12500 gives "1.25", 10000 gives "1", and 2500 gives "0.25".
     */
    public static String format(long j) {
        if (j == 0) {
            return "0";
        }
        boolean isNegative = j < 0;
        char[] cArr = new char[24];
        cArr[19] = '.';
        if (isNegative) {
            j = -j;
        }
        int i = 23;
        // Writes digits right to left from index 23 and jumps over the point at 19. The loop
        // leaves i one slot left of the highest digit.
        while (j > 0) {
            cArr[i] = (char) ((int) ((j - ((j / 10) * 10)) + 48));
            i--;
            if (i == 19) {
                i--;
            }
            j /= 10;
        }
        int i2 = 18;
        int i3;
        // An i of 18 or more means the value is below 10000, so only fraction digits were written.
        // The gaps down to index 20 are filled with zeros and a leading "0" goes at 18. Because
        // the value is nonzero, some slot from 20 to 23 holds a nonzero digit, so the
        // trailing-zero scan stops.
        if (i >= 18) {
            while (i > 19) {
                cArr[i] = '0';
                i--;
            }
            cArr[18] = '0';
            // Drop trailing zeros of the fraction
            int i4 = 6;
            int end = 23;
            while (cArr[end] == '0') {
                i4--;
                end--;
            }
            i = 17;
            i3 = i4;
        } else {
            // The length runs from the top digit to index 23, which is 6 for a one-digit whole
            // part. The nested checks trim zeros from 23 leftward, and when all four fraction
            // digits are zero they trim the point too. For 11000 ("1.1000"), slots 23 and 22 trim
            // two, slot 21 is '0' but slot 20 is '1', so one more is trimmed, leaving length 3,
            // "1.1".
            i3 = (24 - i) - 1;
            i2 = i + 1;
            if (cArr[23] == '0') {
                i3--;
                if (cArr[22] == '0') {
                    i3--;
                    if (cArr[21] == '0') {
                        if (cArr[20] == '0') {
                            i3 -= 3;
                        } else {
                            i3--;
                        }
                    }
                }
            }
        }
        // The sign goes in the free slot just left of the digits, and the window widens by one to
        // the left.
        if (isNegative) {
            cArr[i] = '-';
            i3++;
            i2--;
        }
        return new String(cArr, i2, i3);
    }

    public static String formatDouble(double d) {
        return formatWithDigits(toRoundedUnits(d), 2);
    }

    /**
     * Prints exactly i fraction digits by cutting the four-digit fraction, without rounding: 12345
     * with 2 gives "1.23". For nonzero values, an i above 4 is held at 4, and an i of 0 or less
     * also drops the point, giving "1". Zero instead gets i digits of any count, so i = 6 gives
     * "0.000000".
     */
    public static String formatWithDigits(long j, int i) {
        int i2 = 4;
        if (j == 0) {
            if (i <= 0) {
                return "0";
            }
            switch (i) {
                case 1:
                    return "0.0";
                case 2:
                    return "0.00";
                case 3:
                    return "0.000";
                case 4:
                    return "0.0000";
                default:
                    char[] cArr = new char[(i + 2)];
                    Arrays.fill(cArr, 0, cArr.length, '0');
                    cArr[1] = '.';
                    return new String(cArr);
            }
        } else {
            if (i <= 0) {
                i2 = -1;
            } else if (i <= 4) {
                i2 = i;
            }
            boolean z2 = j < 0;
            char[] cArr2 = new char[24];
            cArr2[19] = '.';
            if (z2) {
                j = -j;
            }
            int i3 = 23;
            while (j > 0) {
                cArr2[i3] = (char) ((int) ((j - ((j / 10) * 10)) + 48));
                i3--;
                if (i3 == 19) {
                    i3--;
                }
                j /= 10;
            }
            int i4 = 18;
            int i5;
            // When only fraction digits exist, the result keeps "0." plus i2 digits. With i2 = -1
            // the length is 1, and only "0" is left.
            if (i3 >= 18) {
                while (i3 > 19) {
                    cArr2[i3] = '0';
                    i3--;
                }
                cArr2[18] = '0';
                i3 = 17;
                i5 = (i2 + 6) - 4;
            } else {
                // The span from the top digit to index 23 includes the point and four fraction
                // digits. Subtracting 4 and adding i2 keeps i2 of those digits, and i2 = -1
                // removes the point as well.
                i5 = (((24 - i3) - 1) + i2) - 4;
                i4 = i3 + 1;
            }
            if (z2) {
                cArr2[i3] = '-';
                i5++;
                i4--;
            }
            return new String(cArr2, i4, i5);
        }
    }

    /**
     * Returns true once the magnitude reaches half a cent: 0.005 becomes 50 units and rounds to
     * 100, while 0.0049 becomes 49 and rounds to 0.
     */
    public static boolean isNonZero(double d) {
        return toRoundedUnits(Math.abs(d)) > 0;
    }

    public static int parseToInt(String str) {
        return (int) parseRounded(str);
    }

    public static boolean isSameCent(double d, double d2) {
        return toRoundedUnits(d) == toRoundedUnits(d2);
    }

    /**
     * Reads an optional sign, then digits and a point, into ten-thousandths. It truncates after
     * four fraction digits and stops at the first other character. Scale i starts at 10000 and
     * drops by a factor of ten per fraction digit: "1.5" gives 15 * 1000 = 15000, "1.23456" stops
     * at i = 1 with 12345, and "12kg" gives 120000. Input rejected by TextUtils2.isNotEmpty gives
     * 0.
     */
    public static long parseRounded(String str) {
        if (!TextUtils2.isNotEmpty(str)) {
            return 0;
        }
        boolean negative;
        boolean z = false;
        int i = 10000;
        long j = 0;
        int i2;
        if (str.charAt(0) == '-') {
            negative = true;
            i2 = 1;
        } else {
            if (str.charAt(0) == '+') {
                i2 = 1;
            } else {
                i2 = 0;
            }
            negative = false;
        }
        int length = str.length();
        while (i2 < length) {
            char charAt = str.charAt(i2);
            if (charAt >= '0' && charAt <= '9') {
                j = (j * 10) + ((long) (charAt - 48));
                if (z) {
                    i /= 10;
                    if (i == 1) {
                        break;
                    }
                }
            } else if (charAt == '.') {
                z = true;
            } else {
                break;
            }
            i2++;
        }
        j *= (long) i;
        if (negative) {
            return -j;
        }
        return j;
    }

    /**
     * Converts to hundredths, rounding half-up (mode 4) on the exact decimal, so "1.235" gives
     * 124. Text that BigDecimal cannot parse gives 0.
     */
    public static long parseToCents(String str) {
        try {
            return new BigDecimal(str).multiply(new BigDecimal("100")).setScale(0, 4).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Takes hundredths, scales them to ten-thousandths, and prints two decimals with thousands
     * commas. Any text longer than 10 chars, meaning 8 or more whole digits, or a sign with 7, is
     * replaced by the fixed cap.
     */
    public static String formatWithGrouping(long j) {
        j = 100 * j;
        String b = formatWithDigits(j);
        StringBuffer stringBuffer = new StringBuffer();
        int length = b.length();
        if (length > 10) {
            return "9,999,999.99";
        }
        if (length > 6) {
            char[] toCharArray = b.toCharArray();
            int i = 0;
            while (i < length) {
                stringBuffer.append(toCharArray[i]);
                // Commas go after the chars at length-7 and length-10, which come just before the
                // last two groups of three. "1234567.89" (length 10) gets commas after indices 0
                // and 3, giving "1,234,567.89". When a '-' sits in that slot no comma is added, so
                // "-123.45" stays as it is.
                if ((i == length + -7 || i == length - 10) && toCharArray[i] != '-') {
                    stringBuffer.append(",");
                }
                i++;
            }
            b = stringBuffer.toString();
        }
        return b;
    }

    public static boolean isPositive(double d) {
        return toRoundedUnits(d) > 0;
    }

    public static boolean isDifferent(double d, double d2) {
        return !isSameCent(d, d2);
    }

    /**
     * Goes through the double's shortest decimal text, so 1.005 is read as "1.005" and gives 101,
     * even though its binary value is just below 1.005.
     */
    public static long toCents(double d) {
        return parseToCents(String.valueOf(d));
    }

    /**
     * Rounds the text half-up to two decimals; text that cannot be parsed gives 0.0.
     */
    public static double parseRounded2(String str) {
        try {
            return new BigDecimal(str).setScale(2, 4).doubleValue();
        } catch (NumberFormatException e) {
            return 0.0d;
        }
    }

    public static double roundTwoPlaces(double d) {
        return new BigDecimal(String.valueOf(d)).setScale(2, 4).doubleValue();
    }

    public static float toFloat(long j) {
        if (j == 0) {
            return 0.0f;
        }
        return ((float) j) / 10000.0f;
    }

    /**
     * A count in ten-thousandths (as OrderItemData.getCount gives it) with no trailing zeros, as
     * format prints it: 12500 gives "1.25", 10000 gives "1".
     */
    public static String formatTrimmed(double d) {
        // Math.round rounds halves up, so 12500.5 becomes 12501 and prints "1.2501".
        return format(Math.round(d));
    }

    /** Whether the amount is zero or less once rounded to cents (not isPositive). */
    public static boolean isNonPositive(double d) {
        return !isPositive(d);
    }

    /** A price rounded half-up to cents (roundToDouble). */
    public static double roundPrice(double d) {
        return roundToDouble(d);
    }

    /** Parses a count into ten-thousandths, as parseRounded: "1.5" gives 15000. */
    public static int toUnits(String str) {
        return (int) parseRounded(str);
    }
}
