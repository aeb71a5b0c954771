package com.px.order;

import com.px.pay.ServiceCharge;

/**
 * An order as ServerOrder.copy reads it: ids, table, waiter and duty, people, times, the amounts,
 * the foods, combos and pays, discounts, service charge and commission.
 */
public interface IServerOrder {

	String getBillId();

	String getOpenId();

	String getDutyId();

	String getOldTableId();

	String getTableId();

	String getWaiterId();

	String getMemo();

	int getOption();

	int getPeople();

	int getWipeMethod();

	float getWipeMethodwipe();

	float getDiscountMony();

	float getNeedMony();

	float getWipeMony();

	float getRecieveMony();

	float getGiftMony();

	float getOverFlowGroupon();

	float getVipWipe();

	float getRecieve();

	float getMoney();

	long getStartTime();

	long getOrderTime();

	long getFinishTime();

	long getClearTime();

	long getOpTime();

	String[] getDiscoundIds();

	String getVipId();

	ISingleOrder[] getFoods();

	IPay[] getPays();

	ServiceCharge getServiceCharge();

	IComboOrder[] getComboFoods();

	FoodCommission getCommission();

	String getCreditId();

	String getFreeReason();
}
