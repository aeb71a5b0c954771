/*
 * Exposes an order to the server-side calculation. The calculation reads foods and combo foods,
 * takeout and pre-order flags, minimum, send and meal amounts, table count and commission
 * settings. It hands its results back through the setters for wipe values, service charge,
 * commission and discount money.
 */
package com.px.calc.data;

import com.px.db.Commission;
import com.px.order.FoodCommission;
import com.px.pay.ServiceCharge;

/**
 * 后台中算法需求的接口;
 */

public interface IServerOrder {
	/**
	 * 菜品列表;
	 * @return
	 */
	ISingleOrder[] getFoods();
	
	IComboOrder[] getComboFoods();
	/**
	* 是否外卖
	* @return
	*/
	boolean isOut();

	void setWipeMony(long value);
	
	void setWipeMethod(int way);
	void setWipeMethodWipe(long value);
	/**
	 * 是否为预点单
	 */
	boolean isPreOrdian();
	
	long getMinMoney();
	
	long getOutSendMoney();
	
	long getOutMealMoney();
	/**
	 * 设置服务费
	 * @param sc
	 */
	void setServiceCharge(ServiceCharge sc);
	
	Commission getCommission();
	
	void setCommission(FoodCommission commission);

	int getTableNum();
	/**
	 * 提成方案ID
	 * @return
	 */
	String getCommissionId();
	/**
	 * 提成方案名
	 * @return
	 */
	String getCommissionName();
	/**
	 * 设置折扣优惠金额
	 * @param commission
	 */
	void setTimeDiscountMoney(long commission);
	
	int getPreferentialDiscount();
}
