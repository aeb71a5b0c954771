/*
 * Holds an order's food data for the screen: an item list, a separate item stack whose top is the
 * latest item, a method string and four money amounts set by callers. getNum sums the item counts.
 * Nothing here keeps the list and the stack in step.
 */
package com.px.client.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class OrderFoodInfo {
	@SuppressWarnings("unused")
	private static final String TAG = "OrderFoodInfo";

	/**
	 * getFoods returns this live list, so callers change the order's items through it directly.
	 */
	private final List<IScreenSingleOrderItem> foods = new ArrayList<IScreenSingleOrderItem>();
	private Stack<IScreenSingleOrderItem> foodStack = new Stack<>();
	private String allMethod;

	/**
	 * The four amounts default to 0 and are only stored; no relation between them is computed or
	 * checked here.
	 */
	private double couponMoney;
	private double discountMoney;
	private double needMoney;
	private double realMoney;

	public List<IScreenSingleOrderItem> getFoods() {
		return this.foods;
	}

	/**
	 * Adds every item's count as a double; for example, counts 2 and 3 give 5.0, and an empty list
	 * gives 0.
	 */
	public double getNum() {
		double n = 0;
		for (int i = this.foods.size() - 1; i >= 0; i--) {
			n += this.foods.get(i).getNum();
		}
		return n;
	}

	public double getNeedMoney() {
		return this.needMoney;
	}

	public void setNeedMoney(double needMoney) {
		this.needMoney = needMoney;
	}

	public double getDiscountMoney() {
		return this.discountMoney;
	}

	public void setDiscountMoney(double discountMoney) {
		this.discountMoney = discountMoney;
	}

	public double getRealMoney() {
		return this.realMoney;
	}

	public void setRealMoney(double realMoney) {
		this.realMoney = realMoney;
	}

	public Stack<IScreenSingleOrderItem> getFoodStack() {
		return this.foodStack;
	}

	/**
	 * The replacement must not be null, because getPeekFood calls isEmpty on it.
	 */
	public void setFoodStack(Stack<IScreenSingleOrderItem> foodStack) {
		this.foodStack = foodStack;
	}

	/**
	 * Returns the top item without removing it, or null when the stack is empty.
	 */
	public IScreenSingleOrderItem getPeekFood() {
		IScreenSingleOrderItem lastFood = this.foodStack.isEmpty() ? null : this.foodStack.peek();
		if (lastFood == null) {
			lastFood = null;
		}
		return lastFood;
	}

	public String getAllMethod() {
		return this.allMethod;
	}

	public void setAllMethod(String allMethod) {
		this.allMethod = allMethod;
	}

	public double getCouponMoney() {
		return this.couponMoney;
	}

	public void setCouponMoney(double couponMoney) {
		this.couponMoney = couponMoney;
	}

}
