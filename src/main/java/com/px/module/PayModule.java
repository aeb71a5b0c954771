/*
 * Declares the payment settings a Module offers. There are three kinds of record: service charges,
 * pay methods and discounts. Each kind has a count, add, modify, paged list, bulk update, remove,
 * single lookup and add-or-modify call. Beside these are the groupon checker and lookups that work
 * from an order or one of its pays. Pay methods and discounts also hand out their Manager stores,
 * while service charges have no such accessor.
 */
package com.px.module;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.GrouponChecker;
import com.px.pay.PayMethod;

public interface PayModule extends Module {
	
	int countServiceCharge();
	
	public int addServiceCharge(ClientServiceCharge serviceCharge);
	public int modifyServiceCharge(ClientServiceCharge serviceCharge);
	/**
	 * The lists take the index of the first item and the most items to give.
	 */
	public ClientServiceCharge[] listServiceCharge(int start,int size);

	public void updateServiceCharge(ClientServiceCharge[] charges);
	int removeServiceCharge(long Id);
	/**
	 * The final on this parameter, as on the other final parameters here, is part of the interface
	 * signature only and does not bind implementing classes.
	 */
	void addOrModifyServiceCharge(final ClientServiceCharge servicecCharge);
	ClientServiceCharge findServiceCharge(final long Id);
	
	public int countPayMethod();
	
	public int addPayMethod(PayMethod payMethod);
	public int modifyPayMethod(PayMethod payMethod);
	public PayMethod[] listPayMethod(int start,int size);
	public void updatePayMethod(PayMethod[] payMethods);
	/**
	 * Looks a method up by its int type id, while findPayMethodById uses the String id and
	 * findPayMethodByName the name; findValidPayMethod takes the same int key as this one.
	 */
	public PayMethod findPayMethod(int typeId);
	int removePayMethod(String id);
	PayMethod findPayMethodById(String id);
	PayMethod findPayMethodByName(String name);
	void addOrModifyPayMethod(final PayMethod payMethod);
	
	GrouponChecker getGrouponChecker();
	
	void updateGrouponChecker(GrouponChecker grouponChecker);
	
	public int countDiscount();
	
	/**
	 * 增加活动
	 * @param discount
	 * @return
	 */
	public int addDiscount(DisCount discount);
	
	/**
	 * 修改活动
	 * @param discount
	 * @return
	 */
	public int modifyDiscount(DisCount discount);
	
	public DisCount[] listDiscount(int start,int size);
	
	public void updateDiscount(DisCount[] discounts);
	/**
	 * 删除活动
	 * @param id
	 * @return
	 */
	int removeDiscount(String id);
	/**
	 * Discounts can be found by two String keys, hqId or their own id, and neither lookup takes
	 * the int type id that pay methods use.
	 */
	DisCount findDiscountByHqId(String hqId);
	DisCount findDiscountById(String id);
	void addOrModifyDiscount(final DisCount discount);
	
	Manager<DisCount> getDiscountManager();
	
	Manager<PayMethod> getPayMethodManager();
	
	/**
	 * getPays turns a whole order into one String, while getPayMethod maps a single Pay of an
	 * order to a PayMethod.
	 */
	String getPays(ServerOrder order);
	PayMethod getPayMethod(Pay pay);
	PayMethod findValidPayMethod(int typeId);
	
	
}
