/*
 * Answers the order calculator's lookups on the client side by forwarding each query to a module
 * of the PxClientModuleManager set through setContext, so setContext must run before any method
 * that reads context. User groups are copied field by field from the client's form into a new
 * UserGroup, while pay methods, discounts and credits are converted with each type's valueOf.
 * Vips, foods and settings are returned as the modules give them. The cloud vip and card queries
 * are not served here: searchVip reports failure and both getCardInfoCondition overloads return
 * null.
 */
package com.px.order.data;

import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.credit.Credit;
import com.px.food.Food;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.service.order.bill.OrderCalcContext;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

public class ClientOrderCalcContextImpl implements OrderCalcContext {
	private static final String TAG = "ClientOrderCalcContextImpl";
	/**
	 * Null until setContext runs; every lookup except getCloudAccountUser, searchVip, the
	 * getCardInfoCondition overloads and isClient dereferences it.
	 */
	private PxClientModuleManager context;

	public void setContext(PxClientModuleManager context) {
		this.context = context;
	}

	@Override
	public String getCloudAccountUser() {
		return "";
	}

	@Override
	public UserGroup findGroup(long groupId) {
		// The client keeps the group in the program's version's form (unnamed.UserGroup).
		unnamed.UserGroup group = context.getClientUserModule().getAt(groupId);
		// An unknown group id yields null rather than an empty UserGroup, so callers must check
		// for null.
		if (group == null) {
			return null;
		}
		// Only id, name, permissions and the discount and erase limits are carried over, into a
		// new object on each call.
		UserGroup ret = new UserGroup();
		ret.setId(group.getId());
		ret.setName(group.getName());
		ret.setPermissions(group.getPermissions());
		ret.setDiscountLimit(group.getDiscountLimit());
		ret.setEraseLimit(group.getEraseLimit());
		return ret;
	}

	@Override
	public PayMethod findPayMethodById(String payMethodId) {
		return PayMethod.valueOf(context.getClientPayModule().getPayMethod(payMethodId));
	}

	@Override
	public DisCount findDiscountById(String discountId) {
		return DisCount.valueOf(context.getClientPayModule().getDiscount(discountId));
	}
	

	/**
	 * 查找折扣
	 */
	@Override
	public DisCount findDiscountByHqId(String discountId) {
		return DisCount.valueOf(context.getClientPayModule().getDiscountByHqId(discountId));
	}
	
	@Override
	public Credit findCreditById(String id) {
		return Credit.valueOf(context.getClientVipModule().findCreditById(id));
	}

	@Override
	public Credit findCreditByPhone(String phone) {
		return Credit.valueOf(context.getClientVipModule().findCreditByPhone(phone));
	}

	@Override
	public boolean isChain() {
		return context.getClientSetModule().getRSet().isChain();
	}
	
	@Override
	public boolean isVipCrm() {
		return context.getClientSetModule().getRSet().isVipCrm();
	}


	@Override
	public Vip findVipById(String vipId) {
		return context.getClientVipModule().findVipById(vipId);
	}

	@Override
	public Vip findVipByPhone(String phone) {
		return context.getClientVipModule().findVipByPhone(phone);
	}

	@Override
	public Vip[] listAllVips() {
		return context.getClientVipModule().getVips();
	}

	@Override
	public CloudSearchVipRet searchVip(CloudSearchVipArg arg) {
		CloudSearchVipRet opRet = new CloudSearchVipRet();
		opRet.setSuccess(false);
		// The result is always unsuccessful with this fixed error code, whatever arg holds.
		opRet.setErrorCode(10069);
		return opRet;
	}

	@Override
	public CloudCardEquitiesRet getCardInfoCondition(String cardId, String password, long hotelId) {
		return null;
	}

	@Override
	public CloudCardEquitiesRet getCardInfoCondition(String cardId, long hotelId) {
		return null;
	}

	@Override
	public int getWipeMethod() {
		// The wipe method is the client settings' raw int, passed through unchanged.
		return context.getClientSetModule().getRSet().getWipe();
	}

	@Override
	public String getUserDisplayName(String numberId) {
		return context.getClientUserModule().resolve(numberId);
	}

	@Override
	public Food findFoodById(String foodId) {
		return context.getClientFoodModule().getFood(foodId);
	}

	@Override
	public boolean isClient() {
		// Fixed to true for this client implementation.
		return true;
	}

	@Override
	public long getHotelId() {
		return context.getClientSetModule().getRSet().getHotelId();
	}

}
