package com.px.calc.check;

/**
 * The check of a settled order's money (LongOrderSheetData): each figure that is made of others
 * (what is due, the dishes' sales, the offers, the discounts, the member discount, what is
 * received, the member card's face value) must equal the sum of its parts. The program's version
 * keeps it as unnamed.SettlementSummary, with the same figures and parts.
 */
public class LongOrderSheetChecker {

	private final LongSheetItem needMoney = new LongSheetItem("应收");
	private final LongSheetItem foodNeedMoney = new LongSheetItem("菜品销售金额");
	private final LongSheetItem serviceCharge = new LongSheetItem("服务费");
	private final LongSheetItem free = new LongSheetItem("免单合计");
	private final LongSheetItem credit = new LongSheetItem("挂账合计");
	private final LongSheetItem foodReal = new LongSheetItem("菜品实收");
	private final LongSheetItem vipDiscount = new LongSheetItem("会员折扣");
	private final LongSheetItem vipPriceDiscount = new LongSheetItem("会员价");
	private final LongSheetItem vipDiscountDiscount = new LongSheetItem("会员卡折扣方案");
	private final LongSheetItem vipScore = new LongSheetItem("会员积分抵现");
	private final LongSheetItem vipGift = new LongSheetItem("会员赠送账户消费");
	private final LongSheetItem vipReal = new LongSheetItem("储值卡消费实收");
	private final LongSheetItem vipAll = new LongSheetItem("会员卡消费面值");
	private final LongSheetItem discount = new LongSheetItem("折扣");
	private final LongSheetItem fullDiscount = new LongSheetItem("全单折");
	private final LongSheetItem partDiscount = new LongSheetItem("方案折");
	private final LongSheetItem singleDiscount = new LongSheetItem("菜品折");
	private final LongSheetItem comboDiscount = new LongSheetItem("套餐折");
	private final LongSheetItem preferential = new LongSheetItem("优惠");
	private final LongSheetItem wipe = new LongSheetItem("手动抹零");
	private final LongSheetItem systemWipe = new LongSheetItem("系统抹零");
	private final LongSheetItem gift = new LongSheetItem("赠送");
	private final LongSheetItem red = new LongSheetItem("红包");
	private final LongSheetItem coupon = new LongSheetItem("优惠券让利");
	private final LongSheetItem real = new LongSheetItem("实收");
	private final LongSheetItem cash = new LongSheetItem("现金");
	private final LongSheetItem card = new LongSheetItem("刷卡");
	private final LongSheetItem third = new LongSheetItem("第三方支付");
	private final LongSheetItem couponReal = new LongSheetItem("团购券优惠券的券成本");

	/** The figures checkValid checks and getInfo reports. */
	private final LongSheetItem[] items = new LongSheetItem[]{
			needMoney, foodNeedMoney, serviceCharge, free, credit, foodReal,
			vipDiscount, vipPriceDiscount, vipDiscountDiscount, vipScore, vipGift, vipReal,
			vipAll, discount, fullDiscount, partDiscount, singleDiscount, comboDiscount,
			preferential, wipe, systemWipe, gift, red, coupon,
			real, cash, card, third, couponReal
	};

	public LongOrderSheetChecker() {
		foodNeedMoney.addSubItem(foodReal);
		foodNeedMoney.addSubItem(preferential);
		foodNeedMoney.addSubItem(free);
		foodNeedMoney.addSubItem(credit);
		preferential.addSubItem(wipe);
		preferential.addSubItem(systemWipe);
		preferential.addSubItem(discount);
		preferential.addSubItem(gift);
		preferential.addSubItem(red);
		preferential.addSubItem(coupon);
		preferential.addSubItem(vipScore);
		preferential.addSubItem(vipGift);
		discount.addSubItem(fullDiscount);
		discount.addSubItem(partDiscount);
		discount.addSubItem(singleDiscount);
		discount.addSubItem(comboDiscount);
		discount.addSubItem(vipDiscount);
		vipDiscount.addSubItem(vipPriceDiscount);
		vipDiscount.addSubItem(vipDiscountDiscount);
		needMoney.addSubItem(foodNeedMoney);
		needMoney.addSubItem(serviceCharge);
		real.addSubItem(cash);
		real.addSubItem(card);
		real.addSubItem(third);
		real.addSubItem(credit);
		real.addSubItem(couponReal);
		real.addSubItem(vipReal);
		vipAll.addSubItem(vipReal);
		vipAll.addSubItem(vipScore);
		vipAll.addSubItem(vipGift);
	}

	/** Takes the figures of data and tells whether every figure equals the sum of its parts; all are checked. */
	public synchronized boolean checkValid(LongOrderSheetData data) {
		needMoney.setValue(data.getNeedMoney());
		foodNeedMoney.setValue(data.getFoodNeedMoney());
		serviceCharge.setValue(data.getServiceCharge());
		free.setValue(data.getFree());
		credit.setValue(data.getCredit());
		foodReal.setValue(data.getFoodReal());
		vipDiscount.setValue(data.getVipDiscount());
		vipPriceDiscount.setValue(data.getVipPriceDiscount());
		vipDiscountDiscount.setValue(data.getVipDiscountDiscount());
		vipScore.setValue(data.getVipScore());
		vipGift.setValue(data.getVipGift());
		vipReal.setValue(data.getVipReal());
		vipAll.setValue(data.getVipAll());
		discount.setValue(data.getDiscount());
		fullDiscount.setValue(data.getFullDiscount());
		partDiscount.setValue(data.getPartDiscount());
		singleDiscount.setValue(data.getSingleDiscount());
		comboDiscount.setValue(data.getComboDiscount());
		preferential.setValue(data.getPreferential());
		wipe.setValue(data.getWipe());
		systemWipe.setValue(data.getSystemWipe());
		gift.setValue(data.getGift());
		red.setValue(data.getRed());
		coupon.setValue(data.getCouponDiscount() + data.getGrouponDiscount());
		real.setValue(data.getReal());
		cash.setValue(data.getCash());
		card.setValue(data.getCard());
		third.setValue(data.getThird());
		couponReal.setValue(data.getCouponReal() + data.getGrouponReal());
		boolean ret = true;
		for (LongSheetItem item : items) {
			if (!item.checkValid()) {
				ret = false;
			}
		}
		return ret;
	}

	/** One line for each figure made of parts, with the parts' values. */
	public String getInfo() {
		StringBuilder sb = new StringBuilder("\n");
		for (LongSheetItem item : items) {
			if (item.isHaveSub()) {
				sb.append(item.getInfo()).append("\n");
			}
		}
		return sb.toString();
	}
}
