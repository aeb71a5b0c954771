/*
 * Static helpers for money and number handling: parsing amounts from strings that may carry
 * trailing text, formatting hundredth counts and doubles as decimal text, and doing arithmetic on
 * doubles and floats through BigDecimal built from their decimal strings, so that 0.1 + 0.2 comes
 * out as 0.3. Apart from three constants the class has no fields, and no method depends on call
 * order. Some methods chain: formatCentsTrimmed hands longs to formatLongAsDecimalTrimmed and
 * doubles to formatDoubleStripZeros, which builds on formatTwoDecimalsNoNegZero. splitToIntArray
 * and splitToLongArray rely on the int and long prefix parsers. Hex and join helpers turn arrays
 * into comma- or pipe-separated text.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;

public class NumericUtils {
  /**
   * Shared factor for turning units into hundredths in toCentsLong, scaleFloatToInt and
   * scaleDoubleToInt.
   */
  public static final BigDecimal HUNDRED = new BigDecimal(100);
  /**
   * Indexed by digit value, so CHINESE_DIGITS[7] is the numeral for 7; index 10 holds the sign for
   * ten, used alone for 10 and as the prefix for 11 to 19.
   */
  public static final char[] CHINESE_DIGITS = new char[] {
      '零', '一', '二', '三', '四', '五', '六', '七', '八', '九', '十' };
  /**
   * Indexed by power of ten minus one: index 0 is the tens unit and 3 the ten-thousands unit,
   * while 4 to 6 repeat tens to thousands on top of it before index 7.
   */
  public static final String[] CHINESE_UNITS = new String[] {
      "十", "百", "千", "万", "十", "百", "千", "亿" };

  /**
   * Thresholds are ten units, not one: 20000 bytes is above 10240 and gives "19K" by integer
   * division, while exactly 10240 stays "10240b"; megabytes start only above 10485760.
   */
  public static String formatByteSize(long bytes) {
    String suffix;
    long v;
    if (bytes > 1024 * 1024 * 10) {
      v = bytes / (1024 * 1024);
      suffix = "M";
    } else if (bytes > 1024 * 10) {
      v = bytes / 1024;
      suffix = "K";
    } else {
      v = bytes;
      suffix = "b";
    }
    return v + suffix;
  }

  /**
   * Reads an optional sign, then digits with at most two decimals, and returns the amount in
   * hundredths; any other character ends the scan, and an input rejected by Strings.notEmpty gives
   * 0.
   */
  public static int parseCents(String str) {
    int sum = 0;
    if (Strings.notEmpty(str)) {
      boolean neg = false;
      int begin = 0;
      if (str.charAt(0) == '-') {
        begin = 1;
        neg = true;
      } else if (str.charAt(0) == '+') {
        begin = 1;
      }
      boolean decimal_pt = false;
      // divisor starts at 100 and drops by ten per decimal digit read, so the final multiply
      // scales whatever was read into hundredths: "3" gives 300, "1.5" gives 15 * 10 = 150.
      int divisor = 100;
      for (int i = begin,
          strLen = str.length(); i < strLen; ++i) {
        char ch = str.charAt(i);
        if (ch >= '0' && ch <= '9') {
          sum = sum * 10 + (ch - '0');
          if (decimal_pt) {
            // one more decimal place read
            divisor /= 10;
            if (divisor == 1) {
              // 2nd decimal place read
              // check if we should round up on the 3rd
              if (i + 1 < str.length()) {
                char next = str.charAt(i + 1);
                // The third decimal rounds half up on the magnitude, before the sign is applied:
                // "12.345" reads 1234, sees '5' and yields 1235, and "-0.125" yields -13.
                if (next > '4' && next <= '9') {
                  // go up to the next cent
                  ++sum;
                }
              }
              // stop looking
              break;
            }
          }
          continue;
        } else if (ch == '.') {
          decimal_pt = true;
        } else {
          break;
        }
      }
      sum = sum * divisor;
      if (neg) {
        sum = -sum;
      }
    }
    return sum;
  }

  public static String formatDoubleTwoDecimals(double d) {
    // String.format rounds to two places; the branches then drop ".00" entirely or a single
    // trailing zero: 2.0 gives "2", 1.5 gives "1.5", 1.25 stays "1.25".
    String v = String.format("%.2f", d);
    if (v.endsWith(".00")) {
      return v.substring(0, v.length() - 3);
    } else if (v.endsWith("0")) {
      return v.substring(0, v.length() - 1);
    } else {
      return v;
    }
  }

  public static String formatDoubleThreeDecimals(double d) {
    // Only one trailing zero is dropped, so 1.5 gives "1.50" while 1.25 stays "1.25".
    String v = String.format("%.3f", d);
    if (v.endsWith("0")) {
      return v.substring(0, v.length() - 1);
    } else {
      return v;
    }
  }

  public static String formatTruncatedTwoDecimals(double d) {
    // A tiny nudge away from zero is added before truncating toward zero, so a double stored just
    // under a two-decimal value keeps its last digit; 1.239 becomes 1.23901 and prints "1.23", and
    // -1.239 prints "-1.23".
    BigDecimal bd = BigDecimal.valueOf(d + Math.copySign(0.00001, d)).setScale(2, RoundingMode.DOWN);
    return bd.toPlainString();
  }

  public static String formatGroupedMoney(double money) {
    BigDecimal b = BigDecimal.valueOf(money);
    // The grouping size comes from the digits after the last comma, here three: 1234567.5 prints
    // "1,234,567.50".
    DecimalFormat d = new DecimalFormat(",###,##0.00");
    return d.format(b);
  }

  public static String formatGroupedDecimal(double money) {
    BigDecimal b = BigDecimal.valueOf(money);
    // Six digits follow the comma, so groups are six wide: 1234567.5 prints "1,234567.50".
    DecimalFormat d = new DecimalFormat(",#####0.00");
    return d.format(b);
  }

  public static String formatDoubleStripZeros(double d) {
    // Starts from the two-decimal text with "-0.00" already mapped to "0.00", so tiny negatives
    // end as "0".
    String s = formatTwoDecimalsNoNegZero(d);
    // get rid of extra zeros
    if (s.contains(".")) {
      // The lazy quantifier still has to reach the end anchor, so every trailing zero goes: "2.50"
      // becomes "2.5" and "10.00" becomes "10." before the next line drops the point.
      s = s.replaceAll("0+?$", ""); // remove zeros
      s = s.replaceAll("[.]$", ""); // remove trailing decimal
    }
    return s;
  }

  public static String roundToTwoPlainString(double d) {
    // HALF_UP on the decimal form of the double: 2.345 gives "2.35" and 1 gives "1.00", since the
    // scale of 2 keeps trailing zeros in the text.
    return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
  }

  public static double subtractDoubles(double a, double b) {
    // Going through Double.toString makes the operands the short decimals a reader sees, so 0.3
    // minus 0.1 gives 0.2 rather than the binary result 0.19999999999999998.
    return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
  }

  public static Double subtractRounded(double a, double b) {
    BigDecimal d = new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b)));
    // Same exact subtraction, then rounded half up to two places and boxed.
    return d.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  /**
   * Renders a count of hundredths as text with exactly two decimals, e.g. 123 as "1.23" and -5 as
   * "-0.05".
   */
  public static final String formatCentsAsString(int numWholeCents) {
    if (numWholeCents == 0) {
      return "0.00";
    }

    boolean neg = false;
    if (numWholeCents < 0) {
      neg = true;
    }
    // Digits are written right to left from index 15, skipping the point at 13; index 14 is preset
    // to '0' so a one-digit count still shows a tenths digit.
    char[] ca = new char[16];
    ca[13] = '.';
    ca[14] = '0';

    if (neg) {
      numWholeCents = -numWholeCents;
    }

    int begin = 15;
    while (numWholeCents > 0) {
      int next = (numWholeCents / 10);
      ca[begin] = (char) ('0' + numWholeCents - (next * 10));

      --begin;
      if (begin == 13) {
        --begin; // for decimal pt
      }
      numWholeCents = next;
    }
    // no check to see if we have enough room
    int length;
    int start;
    // begin finishes at 14 after one digit and 12 after two, so only counts of 100 and above go
    // below 12 and have their own integer digits; smaller counts get a '0' at index 12 and the
    // fixed form "0.xx".
    if (begin < 12) {
      // length is exactly the # of chars
      length = 15 - begin;
      start = begin + 1; // back to 1st pos
    } else {
      ca[12] = '0';
      length = 4;
      start = 12;
      begin = 11; // normal negative sign pos
    }
    if (neg) {
      // In both branches begin points at the cell just left of the first character, so the sign
      // lands directly before the number.
      ca[begin] = '-';
      // increase length
      ++length;
      --start;
    }
    return new String(ca, start, length);
  }

  public static float divideFloats(float a, float b) {
    // Rounds the quotient half up to two places; a zero divisor makes BigDecimal.divide throw
    // ArithmeticException.
    return new BigDecimal(Float.toString(a)).divide(new BigDecimal(Float.toString(b)), 2, BigDecimal.ROUND_HALF_UP)
        .floatValue();
  }

  public static String formatTwoDecimalsNoNegZero(double d) {
    // A value that rounds to zero from below, such as -0.001, formats as "-0.00" and is mapped to
    // "0.00".
    String v = String.format("%.2f", d);
    if (v.equals("-0.00")) {
      v = "0.00";
    }
    return v;
  }

  public static double multiplyDoubles(double a, double b) {
    return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
  }

  /** As formatCentsTrimmed(int) for a long count of hundredths. */
  public static final String formatCentsTrimmed(long numWholeCents) {
    return formatLongAsDecimalTrimmed(numWholeCents);
  }

  /** An amount already in yuan (double or float), two decimals with trailing zeros dropped. */
  public static final String formatCentsTrimmed(double amount) {
    return formatDoubleStripZeros(amount);
  }

  /**
   * Same buffer layout as formatCentsAsString, but drops a zero fraction: 100 gives "1", 150 gives
   * "1.5", 105 gives "1.05", and 0 gives "0".
   */
  public static final String formatCentsTrimmed(int numWholeCents) {
    if (numWholeCents == 0) {
      return "0";
    }

    boolean neg = false;
    if (numWholeCents < 0) {
      neg = true;
    }
    char[] ca = new char[16];
    ca[13] = '.';
    ca[14] = '0';

    if (neg) {
      numWholeCents = -numWholeCents;
    }

    int begin = 15;
    while (numWholeCents > 0) {
      int next = (numWholeCents / 10);
      ca[begin] = (char) ('0' + numWholeCents - (next * 10));

      --begin;
      if (begin == 13) {
        --begin; // for decimal pt
      }
      numWholeCents = next;
    }
    // no check to see if we have enough room
    int length;
    int start;
    if (begin < 12) {
      // check trailing 0 for trimming
      length = 15 - begin;
      start = begin + 1; // back to 1st pos

      // With integer digits present, ca[15] and ca[14] are the hundredths and tenths; a final '0'
      // trims one character, and "00" trims the point as well.
      if (ca[15] == '0') {
        if (ca[14] == '0') {
          length -= 3; // ignore decimals and decimal pt
        } else {
          --length; // ignore only the trailing zero
        }
      }
    } else {
      ca[12] = '0';

      // Below 100 the text is "0." plus the tenths digit, with one more character only when the
      // hundredths digit is not zero: 50 gives "0.5", 5 gives "0.05".
      length = 3;
      if (ca[15] != '0') {
        ++length;
      }

      start = 12;
      begin = 11; // normal negative sign pos
    }
    if (neg) {
      ca[begin] = '-';
      // increase length
      ++length;
      --start;
    }
    return new String(ca, start, length);
  }

  public static float divideIntByFloat(int x, float y) {
    // Exact decimal division rounded half up to two places: 10 / 3.0f gives 3.33.
    return new BigDecimal(Integer.toString(x)).divide(new BigDecimal(Float.toString(y)), 2, BigDecimal.ROUND_HALF_UP)
        .floatValue();
  }

  public static double divideLongs(long v1, long v2) {
    // 1 / 3 gives 0.33; a zero v2 throws ArithmeticException from divide.
    return new BigDecimal(Long.toString(v1)).divide(new BigDecimal(Long.toString(v2)), 2, BigDecimal.ROUND_HALF_UP)
        .doubleValue();
  }

  public static boolean isPositiveAmount(double money) {
    // Rounds to cents before comparing, so 0.004 counts as not positive while 0.005 rounds to 0.01
    // and does.
    return (new BigDecimal(Double.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() > 0);
  }

  /**
   * Same algorithm as formatCentsTrimmed(int) on a 32-char buffer, wide enough for the 19 digits
   * of a long; indices are offset by 16, with the point at 29 and the sign cell at 27 for counts
   * under 100: -1205 gives "-12.05".
   */
  public static final String formatLongAsDecimalTrimmed(final long numWholepart) {
    if (numWholepart == 0) {
      return "0";
    }

    boolean neg = false;
    long numWholeCents = 0;
    if (numWholepart < 0) {
      neg = true;
      numWholeCents = -numWholepart;
    } else {
      numWholeCents = numWholepart;
    }

    char[] ca = new char[32];
    ca[32 - 3/* 29 */] = '.';
    ca[32 - 2/* 30 */] = '0';

    int begin = 31;
    while (numWholeCents > 0) {
      long next = (numWholeCents / 10);
      ca[begin] = (char) ('0' + numWholeCents - (next * 10));

      --begin;
      if (begin == 32 - 3/* 29 */) {
        --begin; // for decimal pt
      }
      numWholeCents = next;
    }
    // no check to see if we have enough room
    int length;
    int start;
    if (begin < 32 - 4/* 28 */) {
      // check trailing 0 for trimming
      length = 32 - 1/* 31 */ - begin;
      start = begin + 1; // back to 1st pos

      if (ca[32 - 1/* 31 */] == '0') {
        if (ca[32 - 2/* 30 */] == '0') {
          length -= 3; // ignore decimals and decimal pt
        } else {
          --length; // ignore only the trailing zero
        }
      }
    } else {
      ca[32 - 4/* 28 */] = '0';

      length = 3;
      if (ca[32 - 1/* 31 */] != '0') {
        ++length;
      }
      start = 32 - 4/* 28 */;
      begin = 32 - 4 - 1; // 27, normal negative sign pos
    }
    if (neg) {
      ca[begin] = '-';
      // increase length
      ++length;
      --start;
    }
    return new String(ca, start, length);
  }

  /**
   * Parses the longest prefix of digits, with '-' allowed only as its first character: "42abc"
   * gives 42. A prefix that does not parse, as from "", "-", "+5" or "abc", or one too large for
   * int, yields 0 because the exception is swallowed.
   */
  public static int parseLeadingInt(String amt) {
    int ret = 0;
    String sub = null;
    if ((amt != null) && (amt.length() > 0)) {
      int len = amt.length();
      for (int i = 0; i < len; ++i) {
        char ch = amt.charAt(i);
        if (((ch >= '0') && (ch <= '9')) || ((i == 0) && ch == '-')) {
          // good
        } else {
          // stop
          sub = amt.substring(0, i);
          break;
        }
      }
      if (null == sub) {
        sub = amt;
      }
    }
    if (null != sub) {
      try {
        ret = Integer.parseInt(sub);
      } catch (Exception e) {
      }
    }
    return ret;
  }

  /**
   * Long counterpart of parseLeadingInt with the same prefix and fallback rules.
   */
  public static long parseLeadingLong(String amt) {
    long ret = 0;
    String sub = null;
    if ((amt != null) && (amt.length() > 0)) {
      int len = amt.length();
      for (int i = 0; i < len; ++i) {
        char ch = amt.charAt(i);
        if (((ch >= '0') && (ch <= '9')) || ((i == 0) && ch == '-')) {
          // good
        } else {
          // stop
          sub = amt.substring(0, i);
          break;
        }
      }
      if (null == sub) {
        sub = amt;
      }
    }
    if (null != sub) {
      try {
        ret = Long.parseLong(sub);
      } catch (Exception e) {
      }
    }
    return ret;
  }

  /**
   * Lowercase two-digit hex per byte, comma separated: {1, -1} gives "01,ff"; null or empty input
   * gives the text "null".
   */
  public static String bytesToHexWithComma(byte[] bytes) {
    if (bytes == null || bytes.length < 1) {
      return "null";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      if (i != 0) {
        sb.append(',');
      }
      // Masking with 0xFF keeps negative bytes from sign-extending, so -1 prints as "ff" instead
      // of "ffffffff".
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1) {
        sb.append('0');
      }
      sb.append(hex);
    }
    return sb.toString();
  }

  /**
   * Keeps the prefix made of digits, '.', '-' and at most one uppercase 'E' that is not first,
   * then parses it: "1.5E3kg" gives 1500. Lowercase 'e' ends the prefix, and a prefix
   * Float.parseFloat rejects, such as "1.2.3", yields 0.
   */
  public static float parseLeadingFloat(String amt) {
    float ret = 0;
    String sub = null;
    if ((amt != null) && (amt.length() > 0)) {
      int len = amt.length();
      boolean wasE = false;
      for (int i = 0; i < len; ++i) {
        char ch = amt.charAt(i);
        if (ch == '.' || ch == '-' || ch == 'E' || ((ch >= '0') && (ch <= '9'))) {
          if (ch == 'E') {
            if ((i < 1) || wasE) {
              sub = amt.substring(0, i);
              break;
            }
            wasE = true;
          }
        } else {
          sub = amt.substring(0, i);
          break;
        }
      }
      if (null == sub) {
        sub = amt;
      }
    }
    if (null != sub) {
      try {
        ret = Float.parseFloat(sub);
      } catch (Exception e) {
      }
    }
    return ret;
  }

  /**
   * Double counterpart of parseLeadingFloat with the same prefix and fallback rules.
   */
  public static double parseLeadingDouble(String amt) {
    double ret = 0;
    String sub = null;
    if ((amt != null) && (amt.length() > 0)) {
      int len = amt.length();
      boolean wasE = false;
      for (int i = 0; i < len; ++i) {
        char ch = amt.charAt(i);
        if (ch == '.' || ch == '-' || ch == 'E' || ((ch >= '0') && (ch <= '9'))) {
          if (ch == 'E') {
            if ((i < 1) || wasE) {
              sub = amt.substring(0, i);
              break;
            }
            wasE = true;
          }
        } else {
          sub = amt.substring(0, i);
          break;
        }
      }
      if (null == sub) {
        sub = amt;
      }
    }
    if (null != sub) {
      try {
        ret = Double.parseDouble(sub);
      } catch (Exception e) {
      }
    }
    return ret;
  }

  public static boolean isSignificant(double d) {
    double ad = Math.abs(d);
    // The bound sits just under one cent, so values such as 0.0099999 left by binary arithmetic
    // still count; 0.009 does not.
    return (ad >= 0.00999);
  }

  public static double roundToTwoDouble(double d) {
    // BigDecimal.valueOf uses the double's decimal string, so 2.675 rounds half up to 2.68.
    return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  /**
   * The value is converted to decimal before the multiply, and longValue truncates toward zero: 2.5
   * gives 250.
   */
  public static long toCentsLong(double d) {
    return new BigDecimal(Double.toString(d)).multiply(HUNDRED).longValue();
  }

  /**
   * Null elements appear as the text "null"; a null or empty array gives "".
   */
  public static String joinWithPipe(String[] arr) {
    if (null == arr || arr.length < 1) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < arr.length; ++n) {
      if (n != 0) {
        sb.append("|");
      }
      sb.append(arr[n]);
    }
    return sb.toString();
  }

  public static double divideSixDecimals(double d1, double d2) { // 6 decimal
    // The quotient keeps six decimals, rounded half up: 1 / 3 gives 0.333333; a zero d2 throws
    // ArithmeticException.
    return new BigDecimal(Double.toString(d1)).divide(new BigDecimal(Double.toString(d2)), 6, BigDecimal.ROUND_HALF_UP)
        .doubleValue();
  }

  public static String joinIntsWithComma(int[] arr) {
    if (null == arr || arr.length < 1) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < arr.length; ++n) {
      if (n != 0) {
        sb.append(',');
      }
      sb.append(arr[n]);
    }
    return sb.toString();
  }

  public static String joinLongsWithComma(long[] arr) {
    if (null == arr || arr.length < 1) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < arr.length; ++n) {
      if (n != 0) {
        sb.append(',');
      }
      sb.append(arr[n]);
    }
    return sb.toString();
  }

  public static int countChar(char[] o, char d) {
    int count = 0;
    for (int i = 0, len = o.length; i < len; ++i) {
      if (o[i] == d) {
        ++count;
      }
    }
    return count;
  }

  /**
   * Reads an optional sign, then digits up to endExc or the first non-digit; o[begin] is read
   * before any range check, so begin must be a valid index even for an empty field.
   */
  public static int parseIntInRange(char[] o, int begin, int endExc) {
    boolean neg = false;

    int result = 0;
    if (o[begin] == '-') {
      neg = true;
      ++begin;
    } else {
      if (o[begin] == '+') {
        ++begin;
      }
    }
    for (int i = begin; i < endExc; ++i) {
      char next = o[i];
      if (next >= '0' && next <= '9') {
        result = result * 10 + next - '0';
      } else {
        // stop
        break;
      }
    }
    if (neg) {
      result = -result;
    }
    return result;
  }

  /**
   * Splits on commas into comma count plus one slots; each field keeps only its leading digits and
   * empty fields become 0: "12a,,3" gives [12, 0, 3].
   */
  public static int[] splitToIntArray(String s) {
    if (!Strings.notEmpty(s)) {
      return null;
    }
    int strLen = s.length();
    char[] ca = new char[strLen];
    s.getChars(0, strLen, ca, 0);
    int cnt = countChar(ca, ',');
    int[] result = new int[cnt + 1];
    int ri = 0;
    int begin = 0;
    for (int i = 0; i < ca.length; ++i) {
      if (ca[i] == ',') {
        result[ri] = parseIntInRange(ca, begin, i);
        ++ri;
        begin = i + 1;
      }
    }
    // A trailing comma leaves begin at the array length; skipping the call keeps parseIntInRange
    // from reading past the end, and the last slot stays 0: "1,2," gives [1, 2, 0].
    if (begin < ca.length) {
      result[ri] = parseIntInRange(ca, begin, strLen);
    }
    return result;
  }

  public static long[] splitToLongArray(String commaDelim) {
    if ((null == commaDelim) || commaDelim.isEmpty()) {
      return null;
    }
    // String.split drops trailing empty strings, so unlike splitToIntArray "1,2," gives two
    // values; inner empty fields still parse as 0 through parseLeadingLong.
    String[] split = commaDelim.split(",");
    long[] result = new long[split.length];
    for (int n = 0; n < split.length; ++n) {
      result[n] = parseLeadingLong(split[n]);
    }
    return result;
  }

  /**
   * Plain lowercase hex with no separator: {10, -1} gives "0aff".
   */
  public static String bytesToHex(byte[] bytes) {
    if (null == bytes || bytes.length < 1) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() < 2) {
        sb.append('0');
      }
      sb.append(hex);
    }
    return sb.toString();
  }

  public static String bytesToHexWithLimit(byte[] bytes, int numBytes) {
    if (bytes == null || bytes.length < 1) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    // The loop runs to numBytes without looking at bytes.length, so numBytes must not exceed it;
    // zero or negative gives "".
    for (int i = 0; i < numBytes; i++) {
      if (i != 0) {
        sb.append(',');
      }
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1) {
        sb.append('0');
      }
      sb.append(hex);
    }
    return sb.toString();
  }

  public static int compareFloats(float o0, float o1) {
    // Float.compare orders NaN above every other value and -0.0 below 0.0, unlike the < and ==
    // operators.
    return Float.compare(o0, o1);
  }

  public static String padLeftZeros(int num, int length) {
    String n = String.valueOf(num);
    int nLen = n.length();
    if (nLen >= length) {
      return n;
    }
    char[] ca = new char[length];
    Arrays.fill(ca, '0');
    // The digits are copied to the right end of a buffer prefilled with '0': (7, 3) gives "007"; a
    // number already as long as length is returned unchanged.
    n.getChars(0, nLen, ca, length - nLen);

    return new String(ca);
  }

  public static int scaleFloatToInt(float orig) {
    // String.valueOf gives the float's shortest decimal, and intValue truncates toward zero:
    // 1.239f becomes 123.9 and then 123.
    return HUNDRED.multiply(new BigDecimal(String.valueOf(orig))).intValue();
  }

  public static int scaleDoubleToInt(double orig) {
    return HUNDRED.multiply(new BigDecimal(String.valueOf(orig))).intValue();
  }

  public static boolean isNumericWithDecimals(String s, int numDecimals) {
    int firstPos = s.indexOf('.');
    // A positive numDecimals is the most digits allowed after the point; zero or less forbids the
    // point altogether.
    if (numDecimals < 1 && firstPos >= 0) {
      return false;
    }
    int prevPos = s.lastIndexOf('.');
    // firstPos equal to prevPos means at most one point; a point at p leaves length - 1 - p
    // decimals, and the comparison holds exactly when that is at most numDecimals: "12.34" passes
    // with 2, "12.345" fails.
    if (firstPos == prevPos && (prevPos < 0 || prevPos > (s.length() - numDecimals - 2))) {
      for (int i = s.length() - 1; i >= 0; --i) {
        char ch = s.charAt(i);
        // Each character must be a digit or a point, with '-' accepted only at index 0; an empty
        // string has nothing to reject and passes.
        if (!((ch == '.') || (ch >= '0' && ch <= '9'))) {
          if ((ch != '-') || (i != 0)) {
            return false;
          }
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Spells a non-negative int in Chinese numerals, returning "" for negatives; 0 to 10 map
   * straight to one character, and 11 to 19 become the sign for ten followed by the digit.
   */
  public static String intToChineseNumeral(int n) {
    if (n < 0) {
      return "";
    }
    if (n <= 10) {
      return String.valueOf(CHINESE_DIGITS[n]);
    } else if (n < 20) {
      char[] two = new char[2];
      two[0] = CHINESE_DIGITS[10]; // 十
      two[1] = CHINESE_DIGITS[(n % 10)];
      return new String(two);
    }
    // Digits are taken from the lowest up and each is appended before its unit, so the final
    // reverse puts digit before unit: 105 builds five, zero, hundred, one, which reverses to one
    // hundred zero five.
    StringBuilder b = new StringBuilder();
    boolean prevIsZero = false;
    int unitPos = -1; // -1 is the ones place
    boolean prevIsUnit = false;
    boolean prevWasNonZero = false;
    int quo = n;
    int rem = -1;
    while (quo > 0) {
      int next = quo / 10;
      rem = quo - next * 10;
      if (unitPos >= 0) {
        // A zero numeral is written once for a run of zeros that follows a non-zero lower digit:
        // it is added at the first zero position after that digit, and prevIsZero blocks repeats,
        // so 1005 gets a single zero.
        if (!prevIsUnit && !prevIsZero && prevWasNonZero) { // write "零" once
          b.append(CHINESE_DIGITS[0]);
          prevIsZero = true;
        }
      }
      if (rem > 0) {
        if (unitPos >= 0) {
          // write 十百千万, etc
          b.append(CHINESE_UNITS[unitPos]);
        }
        prevWasNonZero = true;
        b.append(CHINESE_DIGITS[rem]);
        prevIsZero = false;
        prevIsUnit = true;
      } else {
        prevIsUnit = false;
        // unitPos 3 is the ten-thousands place; when its digit is zero but the three digits above
        // it are not all zero, the unit is still written, so 1000000 reads as one hundred
        // ten-thousand.
        if ((3 == unitPos) && ((next % 1000) != 0)) {
          // keep 万 when the digits above it are not all zero
          b.append(CHINESE_UNITS[unitPos]);
        }
      }
      ++unitPos;
      quo = next;
    }
    return b.reverse().toString();
  }

  public static float roundFloatTwo(float roundee) {
    float ret;
    BigDecimal b = new BigDecimal(Float.toString(roundee));
    // Float.toString first gives the float's shortest decimal, so 1.005f is rounded as 1.005 and
    // becomes 1.01.
    BigDecimal rng = b.setScale(2, BigDecimal.ROUND_HALF_UP);
    ret = rng.floatValue();
    return ret;
  }

  public static long doubleToLongTruncated(double roundee) {
    long ret;
    BigDecimal b = new BigDecimal(Double.toString(roundee));
    // longValue drops the fraction toward zero: -2.7 gives -2.
    ret = b.longValue();
    return ret;
  }

  public static double longToDouble(long ival) {
    double ret;
    BigDecimal b = new BigDecimal(Double.toString(ival));
    ret = b.doubleValue();
    return ret;
  }

  public static double intToDouble(int ival) {
    double ret;
    BigDecimal b = new BigDecimal(Double.toString(ival));
    ret = b.doubleValue();
    return ret;
  }

  public static double floatToDouble(float fval) {
    double d;
    // Going through Float.toString avoids the widening error: 0.1f becomes 0.1, where a plain cast
    // gives 0.10000000149011612.
    d = (new BigDecimal(Float.toString(fval))).doubleValue();
    return d;
  }

  public static double addDoubles(double s1, double s2) {
    // 0.1 + 0.2 gives 0.3 here rather than 0.30000000000000004.
    return new BigDecimal(Double.toString(s1)).add(new BigDecimal(Double.toString(s2))).doubleValue();
  }

  public static double sumDoubles(double... amts) {
    // An empty argument list sums to 0.0.
    BigDecimal sum = new BigDecimal(0);
    for (int i = 0; i < amts.length; ++i) {
      double a = amts[i];
      sum = sum.add(new BigDecimal(Double.toString(a)));
    }
    return sum.doubleValue();
  }

  /**
   * Same exact sum as sumDoubles, returned as a BigDecimal with the inputs' full scale and no
   * rounding.
   */
  public static BigDecimal sumDoublesDecimal(double... amts) {
    BigDecimal sum = new BigDecimal(0);
    for (int i = 0; i < amts.length; ++i) {
      double a = amts[i];
      sum = sum.add(new BigDecimal(Double.toString(a)));
    }
    return sum;
  }

  public static double sumDoubleArray(Double[] amounts) {
    BigDecimal sum = new BigDecimal(0);
    for (int i = 0; i < amounts.length; ++i) {
      // Unboxing requires every element to be non-null; a null element throws
      // NullPointerException.
      double ai = amounts[i];
      sum = sum.add(new BigDecimal(Double.toString(ai)));
    }
    return sum.doubleValue();
  }

  public static double multiplyLongByDouble(long lval, double dval) {
    return new BigDecimal(lval).multiply(new BigDecimal(Double.toString(dval))).doubleValue();
  }

  public static double divideWithScale(double don, double dsor, int decimals) {
    // compareTo ignores scale, so a divisor of 0.0 or -0.0 matches zero and the method returns 0.0
    // instead of throwing.
    boolean isZer = BigDecimal.valueOf(0).compareTo(BigDecimal.valueOf(dsor)) == 0;
    if (isZer) {
      return 0.0d;
    } else {
      // 10 / 4 with one decimal gives 2.5; 1 / 3 with three decimals gives 0.333.
      return new BigDecimal(Double.toString(don)).divide(new BigDecimal(Double.toString(dsor)), decimals,
          BigDecimal.ROUND_HALF_UP).doubleValue();
    }
  }

  public static double roundToScale(double amount, int decimals) {
    return new BigDecimal(Double.toString(amount)).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  public static double truncateToTwo(double amount) {
    // ROUND_DOWN truncates toward zero on both sides: 1.239 gives 1.23 and -1.239 gives -1.23.
    return new BigDecimal(Double.toString(amount)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
  }

  public static BigDecimal intToBigDecimal(int amt) {
    return new BigDecimal(String.valueOf(amt));
  }

  public static BigDecimal floatToBigDecimal(float amt) {
    return new BigDecimal(String.valueOf(amt));
  }

  public static int compareLongs(long o0, long o1) {
    // Explicit three-way result, always -1, 0 or 1.
    return o0 < o1 ? -1 : o0 == o1 ? 0 : 1;
  }

  public static boolean isAtLeastThreshold(double amount) {
    // Unlike isSignificant there is no absolute value, so every negative amount falls below the
    // threshold.
    return (amount >= 0.00999);
  }
}
