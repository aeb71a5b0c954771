/*
 * Reports whether VIP pricing applies.
 */
package com.px.calc.data;

public interface IVip {
	/**
	 * 是否使用会员价
	 */
	boolean isUseVipPrice();
}
