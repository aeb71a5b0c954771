/*
 * Converts between doubles, decimal strings and longs scaled by 10000 (four decimal places), and
 * formats those longs back to text. Money is rounded to multiples of 100 and quantities to
 * multiples of 10, with halves going toward positive infinity. The double converters scale the
 * value, nudge it by 5e-06 and truncate, then hand it to keepMoney or keepNum. The toString
 * variants write digits into a fixed char buffer, and floatStringToLong4 parses text onto the same
 * scale. Every member is static and holds no state.
 */
package com.px.calc;

import com.chen.util.Log;
import com.chen.util.StringTool;

import java.util.Arrays;

/**
 * 金额计算工具
 */
public class MoneyTool {

	/**
	 * 金额保留精度100
	 */
	public static final long MONEY_KEEP = 100;
	/**
	 * 金额保留精度float
	 */
	public static final float MONEY_KEEP_FLOAT = 10000.0f;
	/**
	 * 金额保留精度double
	 */
	public static final double MONEY_KEEP_DOUBLE = 10000.0d;
	public static final double MONEY_KEEP_DOUBLE_100 = 100.0d;
	/**
	 * 金额四舍五入时使用的误差值
	 */
	public static final long MONE_UP = 50;

	/**
	 * 数量保留精度
	 */
	public static final long NUM_KEEP = 10000;
	public static final int NUM_KEEP_INT = 10000;
	/**
	 * 数量保留精度double
	 */
	public static final double NUM_KEEP_DOUBLE = 10000.0d;
	/**
	 * 使用10为保留精度的数量值
	 */
	public static final long NUM_KEEP_VALUE = 10;
	/**
	 * 数量四舍五入时使用的误差值
	 */
	public static final long NUM_UP = 5;
	public static final long INT_100 = 100;
	public static final long INT_10000 = 10000;

	private static final String TAG = "MoneyTool";

	public static void main(String[] args) {
		Log.initLog(TAG);
		try {
			doMain();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		Log.closeLog();
	}

	/**
	 * 主程序
	 */
	public static void doMain() {

	}

	/**
	 * 保留金额精度,正数,负数返回0
	 *
	 * @param money
	 *            大于0的金额
	 * @return 保留指定精度的金额
	 */
	public static long keepPositiveMoney(final long money) {
		// Adding 50 before the truncating division rounds half up to a multiple of 100: 12350
		// gives 12400 and 12349 gives 12300, while zero and negatives give 0.
		return money > 0 ? (((MONE_UP + money) / INT_100) * INT_100) : 0;
	}

	/**
	 * 保留金额精度
	 *
	 * @param money
	 *            任意的金额
	 * @return 保留指定精度的金额
	 */
	public static long keepMoney(final long money) {
		// Negative input is rounded on its magnitude using 49 instead of 50, so halves go toward
		// positive: -12350 gives -12300 but -12351 gives -12400.
		return money < 0 ? (-((MONE_UP - 1 - money) / 100 * 100)) : (((MONE_UP + money) / 100 * 100));
	}

	/**
	 * 数量四舍五入，返回使用10为单位的计算值
	 */
	public static long keepNum(final long num) {
		// For non-negative input this rounds half up to a multiple of 10: 12345 gives 12350 and
		// 12344 gives 12340.
		// Negative input takes its own branch, so halves round toward positive as in keepMoney.
		return num < 0 ? (-((NUM_UP - 1 - num) / NUM_KEEP_VALUE * NUM_KEEP_VALUE))
				: (((NUM_UP + num) / NUM_KEEP_VALUE) * NUM_KEEP_VALUE);
	}

	public static float toFloat(final long money) {
		return money == 0 ? 0.0f : (money / MONEY_KEEP_FLOAT);
	}

	public static double toDouble(final long money) {
		return (money == 0) ? 0 : (money / MONEY_KEEP_DOUBLE);
	}

	public static int toNum(final double value) {
		// The 5e-06 nudge away from zero keeps a scaled product that lands a hair below a whole
		// number, as binary doubles can, from being truncated one unit short; 1.2345 gives 12345,
		// and keepNum then makes it 12350.
		return (int) (value < 0 ? (keepNum((long) (value * NUM_KEEP_DOUBLE - 5e-06))) : (keepNum((long) (value
				* NUM_KEEP_DOUBLE + 5e-06))));
	}

	public static long toMoney(final double value) {
		// After the same nudge and truncation, keepMoney rounds to two decimals: 12.345 becomes
		// 123450 and then 123500, while -12.345 becomes -123400 because negative halves round
		// toward positive.
		return value < 0 ? keepMoney((long) (value * MONEY_KEEP_DOUBLE - 5e-06)) : keepMoney((long) (value
				* MONEY_KEEP_DOUBLE + 5e-06));
	}

	public static double toDoubleMoney(final double value) {
		return toDouble(toMoney(value));
	}

	/**
	 * 将double转化成以100保留精度的金额计算值
	 */
	public static long toMoney100(final double value) {
		// The value is scaled only by 100, yet keepMoney still rounds to a multiple of 100, so the
		// result is whole units counted in hundredths: 12.345 gives 1234 and then 1200, and 12.55
		// gives 1255 and then 1300.
		return value < 0 ? keepMoney((long) (value * MONEY_KEEP_DOUBLE_100 - 5e-06)) : keepMoney((long) (value
				* MONEY_KEEP_DOUBLE_100 + 5e-06));
	}

	public static String toString2(final long money) {
		return toString(money, 2);
	}

	public static String toString(final long money, final int precision) {
		String result;
		if (money == 0) {
			if (precision <= 0) {
				result = "0";
			} else {
				switch (precision) {
				case 1:
					result = "0.0";
					break;
				case 2:
					result = "0.00";
					break;
				case 3:
					result = "0.000";
					break;
				default:
					char[] values = new char[precision + 2];
					Arrays.fill(values, 0, values.length, '0');
					values[1] = '.';
					result = new String(values);
					break;
				}
			}
		} else {
			int realPrecision;
			if (precision <= 0) {
				realPrecision = -1;
			} else if (precision <= 4) {
				realPrecision = precision;
			} else {
				realPrecision = 4;
			}
			final boolean negative = money < 0;
			// In this buffer, slots 20 to 23 hold the four fractional digits, slot 19 holds the
			// dot, and integer digits fill leftward from slot 18. The loop writes the lowest digit
			// first and steps over the dot slot.
			final char[] value = new char[24];
			value[19] = '.';
			long m = negative ? (-money) : money;
			int index = 23;
			while (m > 0) {
				final long tempValue = m / 10;
				value[index] = (char) (m - 10 * tempValue + 48);
				m = tempValue;
				index--;
				if (index == 19) {
					index--;
				}
			}
			int offset;
			int len;
			// An index still at 18 or above means the value is below 1. Missing fractional slots
			// become zeros, slot 18 gets a leading 0, and the length is 2 + realPrecision, so 1234
			// at precision 2 gives "0.12" because extra digits are cut, not rounded.
			if (index >= 18) {// 无整数位，补0
				while (index > 19) {
					value[index] = '0';
					index--;
				}
				value[18] = '0';
				offset = 18;
				index = offset - 1;
				len = 6 + realPrecision - 4;
			} else {
				offset = index + 1;
				// The window keeps the integer digits plus realPrecision + 1 characters: 1234567
				// at precision 2 starts at slot 16 and spans 6, giving "123.45". At precision 0 or
				// less it spans 3, giving "123".
				len = 24 - offset + realPrecision - 4;
			}
			if (negative) {
				value[index] = '-';
				offset--;
				len++;
			}
			result = new String(value, offset, len);
		}
		return result;
	}

	public static String toString(final long money) {
		String result;
		if (money == 0) {
			result = "0";
		} else {
			final boolean negative = money < 0;
			final char[] value = new char[24];
			value[19] = '.';
			long m = negative ? (-money) : money;
			int index = 23;
			while (m > 0) {
				final long tempValue = m / 10;
				value[index] = (char) (m - 10 * tempValue + 48);
				m = tempValue;
				index--;
				if (index == 19) {
					index--;
				}
			}
			int offset;
			int len;
			if (index >= 18) {// 无整数位，补0
				while (index > 19) {
					value[index] = '0';
					index--;
				}
				value[18] = '0';
				offset = 18;
				len = 6;
				index = 23;
				while (value[index] == '0') {
					len--;
					index--;
				}
				index = offset - 1;
			} else {
				offset = index + 1;
				len = 24 - offset;
				// Trailing fractional zeros are dropped one at a time, and when slot 20 is also
				// zero the dot goes with them: 1230000 gives "123" and 1235000 gives "123.5".
				if (value[23] == '0') {
					len--;
					if (value[22] == '0') {
						len--;
						if (value[21] == '0') {
							len -= value[20] == '0' ? 3 : 1;
						}
					}
				}
			}
			if (negative) {
				value[index] = '-';
				offset--;
				len++;
			}
			result = new String(value, offset, len);
		}
		return result;
	}

	/**
	 * 浮点数字转整型（4位精度）
	 *
	 * @param floatString
	 *            浮点数字符串
	 * @return 整型结果
	 */
	public static int floatStringToInt4(final String floatString) {
		return (int) floatStringToLong4(floatString);
	}

	public static long floatStringToLong4(final String floatString) {
		if (StringTool.isNotEmpty(floatString)) {
			long result = 0;
			boolean negative = false;
			boolean hasDot = false;
			int preCount = NUM_KEEP_INT;
			int offset, len;
			char temp;

			for (offset = 0, len = floatString.length(); offset < len; offset++) {
				temp = floatString.charAt(offset);
				if (offset == 0 && temp == '-') {
					negative = true;
					continue;
				} else {
					if (offset == 0 && temp == '+') {
						continue;
					}
				}

				if (temp < '0' || temp > '9') {
					if (temp == '.') {
						hasDot = true;
						continue;
					} else {
						break;
					}
				}

				result = temp - '0' + result * 10;
				if (hasDot) {
					preCount /= 10;
					if (preCount == 1) {
						break;
					}
				}
			}

			// Each fractional digit divided preCount by 10, and the loop stops after the fourth,
			// so what is left scales the digits to four decimals. "12.5" gives 125 times 1000,
			// "12" gives 12 times 10000, and "1.23456" gives 12345 with the rest cut.
			result *= preCount;
			if (negative) {
				result = -result;
			}

			return result;
		} else {
			return 0;
		}
	}
}
