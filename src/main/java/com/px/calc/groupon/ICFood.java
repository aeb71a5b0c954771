/*
 * Order line as coupon allocation reads it: price, quantity, money, real price.
 */
package com.px.calc.groupon;

import com.px.calc.data.LongFoodDiscount;

public interface ICFood {
	long getPrice();
	String getId();
	long getNum();
	long getMoney();
	long getRealPrice();
	LongFoodDiscount getFoodDiscount();
	Object getTag();
}
