package com.px.order.sheet;

import unnamed.ExchangeRate;

/**
 * The report setting that shows sheet money at a rate: the program's unnamed.ExchangeRate under the
 * names the sheets of this version call (tranMoney, isRateEnable).
 */
public class SheetSet extends ExchangeRate {

	public SheetSet(double rate, boolean enabled) {
		super(rate, enabled);
	}

	/** Whether the sheets are shown at the rate. */
	public boolean isRateEnable() {
		return isEnabled();
	}

	public float tranMoney(float money) {
		return scaleFloat(money);
	}

	public double tranMoney(double money) {
		return scale(money);
	}
}
