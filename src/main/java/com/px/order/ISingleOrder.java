package com.px.order;

/**
 * An ordered food as SingleOrder.copy reads it: ids, amounts, state, times, discounts, commission
 * and the last operation on it.
 */
public interface ISingleOrder {

	String getDetailId();

	String getFoodId();

	String getName();

	float getNeed();

	float getFinishNum();

	String getMethod();

	String getWaiterId();

	String getMemo();

	int getOption();

	int getPrintState();

	float getNum();

	int getCount();

	long getStartTime();

	long getFinishTime();

	IFoodDiscount getDiscounts();

	FoodCommission getCommission();

	String getOpId();

	long getOpTime();

	String getReason();
}
