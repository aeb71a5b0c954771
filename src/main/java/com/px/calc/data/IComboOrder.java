/*
 * A combo order line exposing its combo definition and sub-orders, and accepting a VIP price.
 */
package com.px.calc.data;

public interface IComboOrder extends ISingleOrder{
	void setRealVipPrice(int vipPrice);
	/**
	 * 套菜信息
	 * @return
	 */
	IComboFood getComboInfo();
	/**
	 * 子订单
	 * @return
	 */	
	ISingleOrder[] getDetails();
	
	boolean isPreOrdianComboOrder();
}
