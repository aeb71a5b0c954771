package com.chen.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds an amount of money to cents in steps, as its name says: to 4 decimals, then to 3, then
 * to 2, each half up (so 0.0049 goes 0.0049, 0.005, 0.01).
 */
public class BigDecimal4To3To2
{
	public static double DoubleValue4To3To2(double value)
	{
		return new BigDecimal(Double.toString(value)).setScale(4, RoundingMode.HALF_UP)
				.setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
