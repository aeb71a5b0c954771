/*
 * Payment data contract: pay methods found by id or name or filtered by type, discounts looked up
 * by id or head-office id, service charges, groupon checking, and the OrderCalcContext used for
 * order calculation. All of it is refreshed through updatePayData.
 */
package com.px.client.module;

import com.chen.module.Module;
import unnamed.ElementFactory;
import unnamed.DataAccessor;
import unnamed.ProtocolCodec;
import unnamed.DataStore3;
import unnamed.ServiceCharge;
import unnamed.Promotion;
import unnamed.PayItem2;
import com.px.service.order.bill.OrderCalcContext;

import java.util.List;
import java.util.Map;

public interface ClientPayModule extends Module
{
	PayItem2 getPayMethod(String id);

	PayItem2 getPayMethodByName(String name);

	PayItem2[] getPayMethods();

	ProtocolCodec getGrouponChecker();
	DataStore3 getGrouponContext();

	void updatePayData(ElementFactory client, DataAccessor group);

	Promotion[] getDiscounts();

	ServiceCharge[] getServiceCharges();

	Map<String, String> getGrouponCheckArg(int type);

	Promotion getDiscount(String id);

	ServiceCharge findServiceCharge(long id);

	OrderCalcContext getOrderCalcContext();

	Promotion getDiscountByHqId(String hqId);

	/**
	 * Takes a caller-supplied list r as well as the type; whether r is filled and returned is left
	 * to the implementation.
	 */
	List<PayItem2> listPayMethod(int type,List<PayItem2>r);

}
