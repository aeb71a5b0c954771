/*
 * Declares, as a Module, the calls that show the order-food view for one table or for a joined
 * table, together with views for confirming a phone order, modifying a preordain and listing
 * sold-out food for an order.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.ClientTable;
import unnamed.DeviceRecord;
import com.px.client.set.OrderViewSet;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;

public interface OrderFoodViewModule extends Module {

	// 展示点餐页面
	public void showOrderFoodView(ClientTable table);

	public void showJoinTableOrderFoodView(JoinTableInfo joinTableInfo);

	

	public void setTable(ClientTable table);

	public void showConfirmPhoneOrderView(ClientTable table,
			ServerOrder serverOrder);

	public DeviceRecord getNewSerial();

	public void showModifyPreordainView(PreordainInfo preordain);

	public void showSoldOutFoodView(long orderId);
	
	public OrderViewSet getOrderViewSet();

	public void changeInitMustFoodState();

	// 改变合并台状态下的必须选菜
	public void changeInitMustFoodStateForJoinTable();

}
