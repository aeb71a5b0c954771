package com.px.client.module;

import com.chen.module.Module;
import unnamed.ElementFactory;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.db.groupon.IGrouponChecker;
import com.px.db.groupon.IGrouponContext;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.service.order.bill.OrderCalcContext;

import java.util.List;
import java.util.Map;

/**
 * Payment methods, discounts, service charges and groupon checking used when orders are
 * calculated.
 */
public interface ClientPayModule extends Module
{
	PayMethod getPayMethod(String id);

	PayMethod getPayMethodByName(String name);

	PayMethod[] getPayMethods();

	IGrouponChecker getGrouponChecker();
	IGrouponContext getGrouponContext();

	void updatePayData(ElementFactory client, PxSaveableArrayDataGroup group);

	DisCount[] getDiscounts();

	ClientServiceCharge[] getServiceCharges();

	Map<String, String> getGrouponCheckArg(int type);

	DisCount getDiscount(String id);

	/**
	 * Service charges are keyed by a long id. Discounts and pay methods use string ids.
	 */
	ClientServiceCharge findServiceCharge(long id);

	OrderCalcContext getOrderCalcContext();

	/**
	 * A discount can be found by its own id or by hqId.
	 */
	DisCount getDiscountByHqId(String hqId);

	List<PayMethod> listPayMethod(int type,List<PayMethod>r);

}
