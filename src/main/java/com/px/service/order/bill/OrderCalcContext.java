/*
 * Declares what an order bill calculation reads from its host: hotel id, mode flags, member card
 * and member searches, and lookups of foods, members, credit accounts, discounts and pay methods.
 * Implementations supply all data, and the interface itself holds no state.
 */
package com.px.service.order.bill;

import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.credit.Credit;
import com.px.food.Food;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

public interface OrderCalcContext {

	boolean isVipCrm();

	/**
	 * Overload that also takes a password; the form below takes only the member id and hotel id.
	 */
	CloudCardEquitiesRet getCardInfoCondition(String vipId, String pwd,
			long hotelId);

	int getWipeMethod();

	CloudCardEquitiesRet getCardInfoCondition(String vipId, long hotelId);

	CloudSearchVipRet searchVip(CloudSearchVipArg arg);

	long getHotelId();

	Vip[] listAllVips();

	String getCloudAccountUser();

	boolean isClient();

	boolean isChain();

	UserGroup findGroup(long id);

	Food findFoodById(String foodId);

	Vip findVipById(String name);

	Vip findVipByPhone(String name);

	Credit findCreditByPhone(String phone);

	DisCount findDiscountByHqId(String discountId);

	PayMethod findPayMethodById(String payMethodId);

	DisCount findDiscountById(String discountId);

	Credit findCreditById(String creditId);

	String getUserDisplayName(String userName);

}
