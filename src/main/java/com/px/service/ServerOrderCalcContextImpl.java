/*
 * Answers the lookups and settings that order calculation needs, each through the matching module
 * of the PxModuleManager given to setContext. OrderServiceModuleImpl.init is what calls
 * setContext. Cloud-backed queries open one cloud client per call and close it in a finally block,
 * so it is released even if the remote call throws.
 */
package com.px.service;

import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.credit.Credit;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.service.order.bill.OrderCalcContext;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

public class ServerOrderCalcContextImpl implements OrderCalcContext {
	@SuppressWarnings("unused")
	private static final String TAG="ServerOrderCalcContextImpl";
	/**
	 * Null until setContext runs. Every method except isClient dereferences it.
	 */
	private PxModuleManager context;
	public void setContext(PxModuleManager context) {
		this.context=context;
	}
	@Override
	public UserGroup findGroup(long groupId) {
		return context.getUserGroupModule().find(groupId);
	}
	@Override
	public PayMethod findPayMethodById(String payMethodId) {
		return context.getPayModule().findPayMethodById(payMethodId);
	}
	@Override
	public DisCount findDiscountById(String discountId) {
		return context.getPayModule().findDiscountById(discountId);
	}
	@Override
	public Credit findCreditById(String id) {
		return context.getCreditModule().findById(id);
	}
	@Override
	public Credit findCreditByPhone(String phone) {
		return context.getCreditModule().findByPhone(phone);
	}

	@Override
	public boolean isClient() {
		// Fixed at false for this implementation, regardless of any setting.
		return false;
	}

	@Override
	public boolean isChain() {
		return context.getSetModule().getSet().isChain();
	}

	@Override
	public Vip findVipById(String vipId) {
		return context.getVipModule().findById(vipId);
	}

	@Override
	public Vip findVipByPhone(String phone) {
		return context.getVipModule().findByPhone(phone);
	}

	@Override
	public Vip[] listAllVips() {
		// listAll's result is cast to Vip[]. A ClassCastException follows if the VIP manager
		// returns an array of any other runtime type.
		return (Vip[])context.getVipModule().getVipManager().listAll();
	}
	@Override
	public CloudSearchVipRet searchVip(CloudSearchVipArg arg) {
		PxCloudClient pc=context.getCloudModule().connCloud();
		// A null client from connCloud is treated as a failed connection. No exception is thrown;
		// the caller gets a result with success false instead.
		if(pc==null){
			CloudSearchVipRet ret=new CloudSearchVipRet();
			ret.setSuccess(false);
			// cloud connection failed
			ret.setErrorCode(10069);
			return ret;
		}
		try{
			return pc.getVipClient().searchVip(arg);
		}finally{
			context.getCloudModule().closeCloudClient(pc);
		}
	}

	@Override
	public boolean isVipCrm() {
		return context.getSetModule().getSet().isVipCrm();
	}

	@Override
	public long getHotelId() {
		return context.getSetModule().getSet().getHotelId();
	}

	@Override
	public CloudCardEquitiesRet getCardInfoCondition(String cardNumber,
			String password, long hotelId) {
		PxCloudClient pc=context.getCloudModule().connCloud();
		// When no client is available, an empty CloudCardEquitiesRet is returned, with no error
		// code set as searchVip does.
		if(pc==null)
			return new CloudCardEquitiesRet();
		try {
			return pc.getCrmCardClient().getCardInfoCondition(cardNumber, password, hotelId);
		}finally {
			context.getCloudModule().closeCloudClient(pc);
		}
	}
	@Override
	public CloudCardEquitiesRet getCardInfoCondition(String cardNumber,long hotelId) {
		PxCloudClient pc=context.getCloudModule().connCloud();
		// Same fallback as the three-argument overload, used when no password is given.
		if(pc==null)
			return new CloudCardEquitiesRet();
		try {
			return pc.getCrmCardClient().getCardInfoCondition(cardNumber, hotelId);
		}finally {
			context.getCloudModule().closeCloudClient(pc);
		}
	}
	@Override
	public int getWipeMethod() {
		return context.getSetModule().getSet().getWipe();
	}
	@Override
	public String getUserDisplayName(String numberId) {
		return context.getUserModule().getDisplayName(numberId);
	}
	@Override
	public Food findFoodById(String foodId) {
		return context.getFoodModule().findFoodById(foodId);
	}
	@Override
	public DisCount findDiscountByHqId(String disCountHeadQuarterId) {
		return context.getPayModule().findDiscountByHqId(disCountHeadQuarterId);
	}
	@Override
	public String getCloudAccountUser() {
		return context.getSetModule().getCloudAccount().getUser();
	}
}
