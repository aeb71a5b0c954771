package unnamed;

import java.math.BigDecimal;

/**
 * Amounts are held as long units, 1,000,000 units per money unit.
 */
public class MoneyUtil {

  /**
   * 将单位数值转换为整型金额数值
   * 
   * @param units
   *          单位数值
   * @return 返回转换后的数值
   */
  public static int unitsToInt(long units) {
    if (units == 0) {
      return 0;
    } else {
      // The result is in hundredths, truncated: 12,345,678 units gives 1234.
      return (int) (units / 10000);
    }
  }

  /**
   * 将单位数值转换为浮点型金额数值
   * 
   * @param units
   *          单位数值
   * @return 返回转换后的结果
   */
  public static float unitsToFloat(long units) {
    if (units == 0) {
      return 0.00f;
    } else {
      return (float) ((double) units / 1000000.0);
    }
  }

  /**
   * 将单位数值转换为double型金额数值
   *
   * @param units
   *          单位数值
   * @return 返回转换后的结果
   */

  public static double unitsToDouble(long units){
    if(units == 0){
      return 0.00;
    }else{
      return (double)units/1000000.0;
    }
  }

  /**
   * 对浮点金额数值的万分位进行舍入进位保留两位小数点
   * 
   * @param val
   *          金额浮点数值
   * @return 返回转换后结果
   */
  public static float roundFloatUnits(float val) {
    // Moves half a hundredth away from zero, then /10000*10000 drops everything below hundredths:
    // 1.234f gives 1.23f and 1.235f gives 1.24f.
    return unitsToFloat((doubleToUnits((double) (val + (val < 0 ? -0.0050001f : 0.0050001f))) / 10000) * 10000);
  }

  /**
   * 将浮点型数值转换为单位金额数值
   * 
   * @param value
   *          浮点型金额数值
   * @return 返回转换后的长整型数值
   */
  public static long toUnitsScaled(double value, int points) {
    String number = BigDecimal.valueOf(value).toPlainString();
    return parseUnits(number, points);
  }

  /**
   * 将字符串金额解析为单位数值，按 points 指定的小数位数四舍五入
   */
  public static long parseUnits(String string, int points) {
    if (TextUtils2.isNotEmpty(string)) {
      boolean isNegative = false, isPointZone = false;
      int position = 0;
      if (string.charAt(position) == '-') {
        ++position;
        isNegative = true;
      } else if (string.charAt(position) == '+') {
        ++position;
      }
      int end = string.length();
      long divisor = 1000000;
      long units = 0;
      while (position < end) {
        char character = string.charAt(position);
        if (character >= '0' && character <= '9') {
          // points is decremented for each fractional digit, and the last kept digit is rounded on
          // the next one. With points 2, "1.235" gives 124 × 10,000 = 1,240,000. At most 6
          // decimals are kept, and parsing stops at the first character that is neither a digit
          // nor '.'.
          if (!isPointZone || --points > 0) {
            units = units * 10 + (character - '0');
            if (isPointZone) {
              divisor /= 10;
              // 已到最小单位，按下一位四舍五入
              if (divisor == 1) {
                if (position + 1 < end && string.charAt(position + 1) >= '5') {
                  ++units;
                }
                break;
              }
            }
          } else if (points < 0) {
            if (character >= '5') {
              ++units;
            }
            break;
          } else {
            divisor /= 10;
            units = units * 10 + (character - '0');
            if (position + 1 < end && string.charAt(position + 1) >= '5') {
              ++units;
            }
            break;
          }
        } else if (character == '.') {
          isPointZone = true;
        } else {
          break;
        }
        ++position;
      }
      long result = units * divisor;
      return isNegative ? -result : result;
    }
    return 0;
  }

  /**
   * 将浮点型数值转换为单位金额数值
   * 
   * @param value
   *          浮点型金额数值
   * @return 返回转换后的长整型数值
   */
  public static long toUnits(double value) {
    // BigDecimal.valueOf goes through the double's shortest decimal form, so 1.235 rounds half up
    // to "1.24" = 1,240,000 units.
    return parseUnits(BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), 6);
  }

  /**
   * 将double金额数值转换为单位数值
   *
   * @param value double金额数值
   * @return 返回转换后的数值
   */
  public static long doubleToUnits(double value){
    // The 0.4-unit nudge away from zero lifts a product that binary error left just below a whole
    // unit in magnitude, e.g. 289999.9999 becomes 290000.3999 and truncates to 290000.
    return (long)((value+(value < 0 ? -0.0000004 : 0.0000004))*1000000);
  }
}
