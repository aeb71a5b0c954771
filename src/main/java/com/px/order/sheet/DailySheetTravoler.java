package com.px.order.sheet;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.order.FoodDiscount;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;
import unnamed.AccountSnapshot;
import unnamed.ItemRecord2;
import unnamed.MoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The daily sheet over the orders of a period: bills, people, gifts, returns, wipes, discounts and
 * the pays by kind, filtered by area and by staff (type 0 checker, opener or a food's waiter, 1
 * opener, 2 a food's waiter, 3 checker). Sent in the program's daily sheet form (AccountSnapshot);
 * as unnamed.DailySheetTotaler over the 2.28 orders.
 */
public class DailySheetTravoler extends AccountSnapshot implements DataTravoler<ServerOrder> {
	private static final String TAG = "DailySheetTravoler";
	private final ArrayList<ItemRecord2> payGroups = new ArrayList<ItemRecord2>();
	private final HashMap<String, ItemRecord2> payGroupsById = new HashMap<String, ItemRecord2>(8);
	private final PxModuleManager context;
	private final String[] numberIds;
	private final int type;
	private final boolean hasAreaFilter;
	private final boolean hasStaffFilter;

	public DailySheetTravoler(PxModuleManager context, long startTime, long endTime, String[] areaIds, String[] numberIds,
			int type) {
		this.context = context;
		this.lastRefreshTime = startTime;
		this.scheduleTime = endTime;
		this.labels = areaIds;
		this.numberIds = numberIds;
		this.type = type;
		this.hasAreaFilter = areaIds != null && areaIds.length > 0;
		this.hasStaffFilter = numberIds != null && numberIds.length > 0;
	}

	/** The credit (signed bill) money, which the day's real total leaves out. */
	public double getCreditMoney() {
		return credit;
	}

	private boolean checkFood(SingleOrder[] foods) {
		for (int i = 0; foods != null && i < foods.length; i++) {
			if (ArrayTool.findObj(numberIds, foods[i].getWaiterId()) >= 0) {
				return true;
			}
		}
		return false;
	}

	private void processFoods(SingleOrder[] foods, boolean free) {
		for (int i = 0; foods != null && i < foods.length; i++) {
			SingleOrder food = foods[i];
			if (food.isGift()) {
				principal += food.getNeed();
			} else if (food.isCancel()) {
				interest += food.getNeed();
			} else if (!free && food.getDiscounts() != null) {
				FoodDiscount fd = food.getDiscounts();
				totals.cashAmount += fd.getVipDiscount();
				totals.taxAmount += fd.getVipPriceDiscount();
				totals.serviceAmount += fd.getVipDiscountDiscount();
				totals.cardAmount += fd.getSingleDiscount();
				totals.wechatAmount += fd.getFullDiscount();
				totals.couponAmount += fd.getPartDiscount();
				totals.memberAmount += fd.getComboDiscount();
				totals.discountAmount += fd.getTimeDiscount();
			}
		}
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			if (hasAreaFilter && ArrayTool.findObj(labels, order.getAreaName()) < 0) {
				return true;
			}
			if (hasStaffFilter) {
				boolean checker = ArrayTool.findObj(numberIds, order.getCheckerId()) >= 0;
				boolean opener = ArrayTool.findObj(numberIds, order.getOpenerId()) >= 0;
				if ((type == 0 && !checker && !opener && !checkFood(order.getFoods())) || (type == 1 && !opener)
						|| (type == 2 && !checkFood(order.getFoods())) || (type == 3 && !checker)) {
					return true;
				}
			}
			if (order.isFree()) {
				savedLabelIndex++;
				deposit += order.getOldRealMoney();
			} else if (order.isOldCredit()) {
				cacheFlags++;
				credit += order.getMoney();
				return true;
			} else if (order.isCredit()) {
				cacheFlags++;
			}
			groupCount++;
			groupIndex += order.getPeople();
			fee += order.getWipeMony();
			if (!order.isFree()) {
				withdrawal -= order.getOddChange();
				balance += order.getFoodNeedMoney() - order.getDiscountMony();
				accrued -= order.getWipeMethodwipe();
			}
			long need = order.getFoodNeedMoneyLong() + order.getServiceChargeValueLong();
			if (order.isOut() && !order.isOld()) {
				need += order.getOutSendAndMealMoneyLong();
			}
			debit += MoneyUtils.toDouble(need);
			totalReal += order.getRealMoney();
			penalty += order.getOverFlowGroupon();
			reserve += order.getServiceChargeValue();
			processFoods(order.getFoods(), order.isFree());
			processFoods(order.getComboFoods(), order.isFree());
			Pay[] pays = order.getPays();
			if (pays == null) {
				return true;
			}
			double realPay = 0;
			double weixinPayRealMoney = 0;
			for (Pay pay : pays) {
				PayMethod pm = context.getPayModule().getPayMethod(pay);
				if (pm == null) {
					Log.e(TAG, "not found payMethod %s", pay.getPayMethodId());
					continue;
				}
				switch (pm.getRtype()) {
				case 0:
					withdrawal += pay.getMoney();
					break;
				case 1:
					bonus += pay.getMoney();
					break;
				case 2:
					refund += pay.getMoney();
					break;
				case 3:
					ItemRecord2 rec = payGroupsById.get(pm.getId());
					if (rec == null) {
						rec = new ItemRecord2();
						rec.setName(pm.getName());
						rec.setScale(pm.getPrice());
						rec.setRatio(pm.getValue());
						payGroupsById.put(pm.getId(), rec);
						payGroups.add(rec);
					}
					if (pm.getValue() > 0) {
						rec.addCount((int) (pay.getMoney() / pm.getValue() + 0.0001));
					}
					pending += pay.getMoney();
					realPay += pay.getMoney();
					// The part of a coupon's face value above what it was bought for.
					weixinPayRealMoney += pm.getValue() > 0 ? pay.getMoney() * pm.getPrice() / pm.getValue() : pay.getMoney();
					break;
				case 4:
					settled += pay.getMoney();
					break;
				case 5:
					credit += pay.getMoney();
					break;
				case 6:
					reserved += pay.getMoney();
					break;
				case 7:
					adjust1 += pay.getMoney();
					break;
				case 8:
					adjust2 += pay.getMoney();
					break;
				case 9:
					adjust3 += pay.getMoney();
					break;
				case 10:
					adjust4 += pay.getMoney();
					break;
				default:
					Log.e(TAG, "invalid payMethodType %d", pm.getRtype());
					break;
				}
			}
			spare += realPay - weixinPayRealMoney - order.getOverFlowGroupon();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}

	@Override
	public void end() {
		items = payGroups.toArray(new ItemRecord2[payGroups.size()]);
	}
}
