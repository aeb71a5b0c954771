/*
 * Plain ICFood holding one order line's values, plus a name and an attached tag object that
 * CalcFood.updateFoodDiscount reads.
 */
package com.px.calc.groupon;

import com.px.calc.data.LongFoodDiscount;

public class SimpleFood implements ICFood {
	private static final String TAG = "SimpleFood";
	private final String id;
	private long price;
	private long num;
	private long money;
	private long realPrice;
	private Object tag;
	
	private final LongFoodDiscount foodDiscount;
	
	private String name = "";

	/**
	 * 
	 * @param price 价格
	 * @param num 份数
	 * @param money 实际金额
	 */
	public SimpleFood(String id, long price, int num, long money, LongFoodDiscount foodDiscount) {
		this.id = id;
		this.price = price;
		this.num = num;
		this.money = money;
		// Real price is money per 10000 units of num. For example, money 3000 over num 20000 gives
		// 1500. A zero num falls back to price, so there is no division by zero.
		this.realPrice = num == 0 ? this.price : money * 10000L/ num;
		this.foodDiscount = foodDiscount;
	}

	public void setInfo(long price, long num, long money) {
		this.num = num;
		this.money = money;
		this.price = price;
		// Uses the same derivation as the constructor, so realPrice stays in step with the new
		// values.
		this.realPrice = num == 0 ? this.price : money * 10000L/ num;
	}
	
	public long getPrice() {
		return price;
	}

	public String getId() {
		return id;
	}

	public long getNum() {
		return num;
	}

	public long getMoney() {
		return money;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "SimpleFood{" +
				"id=" + id +
				", num=" + num +
				", money=" + money +
				", price=" + price +
				'}';
	}

	@Override
	public long getRealPrice() {
		return realPrice;
	}

	@Override
	public LongFoodDiscount getFoodDiscount() {
		return foodDiscount;
	}

	@Override
	public Object getTag() {
		return tag;
	}
	public void setTag(Object tag) {
		this.tag = tag;
	}
}
