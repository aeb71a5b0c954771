/*
 * Scales a weight by a factor picked from the unit's position in a fixed list of unit names, using
 * BigDecimal for the product. It also trims or rounds numeric text in a StringBuilder in place.
 * The two scaling methods share one factor table and differ only for unknown units.
 */
package unnamed;

import java.math.BigDecimal;

public class WeightConverter {

	static public String[] units = {"公斤", "千克", "kg",
			"克", "g",
			"十克",
			"百克",
			"市斤", "斤",
			"两",
			"钱",
			"担"};

	/**
	 * The factor is how many of the named unit make one kilogram: 1.5 with "斤" gives 3.0 and with
	 * "g" gives 1500.0; an unknown unit yields 999999.
	 */
	public static double convertToKilogram(String unit, double weight) {
		int index = ArrayUtils3.indexOfObject(units, unit);
		switch (index) {
			case 0:		//公斤
			case 1:		//千克
			case 2:		//kg
				return weight; // 1:1
			case 3:		//克
			case 4:		//g
				weight = multiplyValues(weight, 1000);
				break;
			case 5:		//十克
				weight = multiplyValues(weight, 100);
				break;
			case 6:		//百克
				weight = multiplyValues(weight, 10);
				break;
			case 7:		//市斤
				weight = multiplyValues(weight, 2);
				break;
			case 8:		//斤
				weight = multiplyValues(weight, 2);
				break;
			case 9:		//两
				weight = multiplyValues(weight, 20);
				break;
			case 10:	//钱
				weight = multiplyValues(weight, 200);
				break;
			case 11:	//担
				weight = multiplyValues(weight, 0.02);
				break;
			default:	//未知单位，按无效重量处理
				weight = 999999;
				break;
		}

		return weight;
	}

	public static double multiplyExact(double value1, double value2){
		// BigDecimal.valueOf takes each double's shortest decimal text, so 0.1 times 3 gives 0.3
		// rather than 0.30000000000000004.
		BigDecimal v1 = BigDecimal.valueOf (value2);
		BigDecimal v2 = BigDecimal.valueOf (value1);
		return v1.multiply(v2).doubleValue();
	}

	public static void truncateDecimals(StringBuilder sb2) {
		int i = 0;
		int size = sb2.length();
		// Cuts at the first character that is neither a digit nor a dot, so "12.34567kg" becomes
		// "12.34567" and "-1.5" becomes empty.
		for(; i < size; i++) {
			if(!Character.isDigit(sb2.charAt(i)) && sb2.charAt(i) !='.') {
				sb2.setLength(i);
				break;
			}
		}
		size = sb2.length();
		for(i = 0; i < size; i++) {
			if(sb2.charAt(i) == '.') {
				// Keeps at most three digits after the first dot without rounding, so "12.34567"
				// becomes "12.345".
				if((size - i) <= 4) { sb2.setLength(size); }
				else { sb2.setLength(i + 4); }
				break;
			}
		}
	}

	public static void truncateFourDecimals(StringBuilder sb2) {
		int size = sb2.length();
		for (int i = 0; i < size; i++) {
			if (sb2.charAt(i) == '.') {
				// Four or more decimals are cut to three, so "1.23456" becomes "1.234" while
				// "1.234" stays.
				if ((size - i) >= 5) {
					sb2.setLength(i + 4);
				}
				break;
			}
		}
	}

	static public Double convertWeightBoxed(String unit, double weight) {
		int index = ArrayUtils3.indexOfObject(units, unit);
		switch (index) {
			case 0:		//公斤
			case 1:		//千克
			case 2:		//kg
				return weight; // 1:1
			case 3:		//克
			case 4:		//g
				weight = multiplyValues(weight, 1000);
				break;
			case 5:		//十克
				weight = multiplyValues(weight, 100);
				break;
			case 6:		//百克
				weight = multiplyValues(weight, 10);
				break;
			case 7:		//市斤
				weight = multiplyValues(weight, 2);
				break;
			case 8:		//斤
				weight = multiplyValues(weight, 2);
				break;
			case 9:		//两
				weight = multiplyValues(weight, 20);
				break;
			case 10:	//钱
				weight = multiplyValues(weight, 200);
				break;
			case 11:	//担
				weight = multiplyValues(weight, 0.02);
				break;
		}

		// Unknown units fall through the switch and come back unchanged.
		return weight;
	}

	public static double multiplyValues(double value1, double value2) {
		return (multiplyExact(value1, value2));
	}

	public static void roundToTwoDecimals(StringBuilder sb2) {
		int dotindex = -1;
		int size = sb2.length();
		for(int i = 0; i < size; i++) {
			if(sb2.charAt(i) == '.') {
				dotindex = i;
				if((size - dotindex) >= 4) {
					//有3位或者以上的小数位数才需要四舍五入
					int round_index = i + 3;	//round_index指的是第三位小数的位置，如 0.018，round_index就是对应8字上的位置
					if(sb2.charAt(round_index) >= '5') {
						//round_index 指定的位置如果大于等于5，需要对第二位小数进行加1
						int round_two_point_index = i + 2;
						char digit = sb2.charAt(round_two_point_index);
						if( digit < '9') {
							//第二位小数小于9直接加1
							sb2.setLength(round_two_point_index);
							sb2.append((char)(digit + 1));
						} else {
							// 第二位小数为9时，按数值进位后重新格式化
							sb2.setLength(round_index);
							double v = NumericUtils.parseLeadingFloat(sb2.toString());
							sb2.setLength(0);
							// For "0.195" the text is cut to 0.19 and parsed; the extra thousandth
							// in 0.011 makes it 0.201, so the formatter gets a value past 0.20.
							v += 0.011;
							sb2.append(NumericUtils.formatTwoDecimalsNoNegZero(v));
						}
					} else {
						// A third decimal below 5 just truncates; only that digit decides, so
						// "0.0149" becomes "0.01".
						sb2.setLength(round_index);
					}
				}
				break;
			}
		}
	}
}
