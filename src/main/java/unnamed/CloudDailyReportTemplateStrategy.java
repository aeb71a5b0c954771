/*
 * Builds a daily report print template from three summaries: dine-in orders, takeout platform
 * stats (read through getMtStatOrderDaily and getElemStatOrderDaily), and member stats, plus
 * optional restaurant details. The constructor swaps any null summary for a shared default object.
 * getTemplate creates one ReportDailyTemplate and hands it to each section method in turn. The
 * fill methods attach a new section to the template and then populate it, while the build methods
 * return a section for getTemplate to set. Every section reads only the three summary fields and
 * never another section, so each figure is derived independently from the summaries.
 */
package unnamed;

import com.px.print.template.ReportDailyTemplate;
import com.px.print.template.Template;
import com.px.print.template.bo.Restaurant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类说明：报表云端日报业务 - 样式策略
 */
public class CloudDailyReportTemplateStrategy implements TemplateProvider {

	/**
	 * Dine-in totals feeding the overview, real-receive, receivable, discount, sensitive and
	 * order-indicator sections; CloudDailyFoodResult.INSTANCE is used when null is passed.
	 */
	public final CloudDailyFoodResult orderSummary;

	/**
	 * Takeout stats holding two AmountSummary entries, one per platform; either entry may be null,
	 * and every reader checks each one separately.
	 */
	public final DailyStatReport takeoutSummary;

	/**
	 * Member stats: the pay-type details feed the recharge and deposit rows, and the comprehensive
	 * stats feed the growth section.
	 */
	public final CloudDailyVipResult vipSummary;

	/**
	 * Not final and may be null; getTemplate reads it at build time, so a value assigned after
	 * construction is still used.
	 */
	public RestaurantInfo2 restaurantInfo;

	/**
	 * A null summary is replaced by a default object, so getTemplate can call toString on all
	 * three summaries without checking them first.
	 */
	public CloudDailyReportTemplateStrategy(CloudDailyFoodResult orderSummary, DailyStatReport takeoutSummary,
			CloudDailyVipResult vipSummary, boolean isShowRealMoney, RestaurantInfo2 restaurantInfo) {
		this.orderSummary = orderSummary == null ? CloudDailyFoodResult.INSTANCE : orderSummary;
		this.takeoutSummary = takeoutSummary == null ? DailyStatReport.PROTOTYPE : takeoutSummary;
		this.vipSummary = vipSummary == null ? CloudDailyVipResult.PROTOTYPE : vipSummary;
		this.restaurantInfo = restaurantInfo;
	}

	@Override
	public Template getTemplate() {

		// These calls dereference the summaries directly, relying on the constructor's null
		// substitution.
		AppLog.info("ReportCloudDailyITemplateStrategy", orderSummary.toString());
		AppLog.info("ReportCloudDailyITemplateStrategy", takeoutSummary.toString());
		AppLog.info("ReportCloudDailyITemplateStrategy", vipSummary.toString());

		ReportDailyTemplate template = new ReportDailyTemplate();
		// A missing restaurant only logs an error; the report is still built, just without a
		// restaurant header.
		if (restaurantInfo == null) {
			AppLog.error("ReportCloudDailyITemplateStrategy", "SetModule is null");
		} else {
			Restaurant restaurant = new Restaurant(restaurantInfo.getRestaurantName(), restaurantInfo.getAddress(),
					restaurantInfo.getPhone(), restaurantInfo.getAd());
			template.setRestaurant(restaurant);
		}

		// The report period comes from the dine-in summary alone; the takeout and member
		// summaries' periods are not consulted.
		template.setStartTime(orderSummary.getStartTime());
		template.setEndTime(orderSummary.getEndTime());
		// The print time is taken when getTemplate runs, not from any summary.
		template.setPrintTime(Clock.now());

		// The overview recomputes its totals from the summaries rather than from the sections
		// filled below, and it uses the same getters as those sections, so the figures agree.
		template.setOverview(buildOverview());

		fillRealReceiveTotal(template);

		fillReceivableTotal(template);

		fillDiscountTotal(template);

		template.setOrderSensitive(buildSensitive());

		template.setOrderIndicator(buildOrderIndicator());

		fillTakeoutRealReceive(template);

		fillTakeoutReceivableAmount(template);

		fillMeituanReceivable(template);

		fillEReceivable(template);

		fillTakeoutCost(template);

		template.setMeituanIndicator(buildMeituanIndicator(template));

		template.setEIndicator(buildEIndicator(template));

		fillVipRecharge(template);

		fillVipDeposit(template);

		template.setVipGrowth(buildVipGrowth(template));

		return template;
	}

	/**
	 * Creates the discount section with 16 fixed rows taken from the gift breakdown. If
	 * orderSummary is null, the section keeps an empty row list and an amount of 0.
	 */
	public final void fillDiscountTotal(ReportDailyTemplate template) {
		ReportDailyTemplate.OrderTotal list = template.new OrderTotal();
		template.setOrderDiscount(list);
		List<ReportDailyTemplate.OrderTotal.OrderRow> rows = new ArrayList<>();
		long amount = 0;
		if (orderSummary != null) {
			MoneyDetails gift = orderSummary.getGift();
			rows.add(list.new OrderRow("免单金额", gift.getFreeMoney()));
			rows.add(list.new OrderRow("赠菜金额", gift.getGiftMoney()));
			rows.add(list.new OrderRow("套餐折扣", gift.getComboDiscountMoney()));
			rows.add(list.new OrderRow("会员价折扣", gift.getVippriceMoney()));
			rows.add(list.new OrderRow("红包抵现", gift.getRedpacketMoney()));
			rows.add(list.new OrderRow("优惠券优惠", gift.getCouponMoney()));
			rows.add(list.new OrderRow("团购券优惠", gift.getGroupbuyMoney()));
			rows.add(list.new OrderRow("会员卡折扣", gift.getMemberDiscountMoney()));
			rows.add(list.new OrderRow("方案折扣", gift.getSingleDiscountMoney()));
			rows.add(list.new OrderRow("菜品折扣", gift.getFoodDiscountMoney()));
			rows.add(list.new OrderRow("全单折扣", gift.getTotalDiscountMoney()));
			rows.add(list.new OrderRow("会员积分抵现", gift.getVippointsMoney()));
			rows.add(list.new OrderRow("会员赠送账户消费", gift.getVipgiftMoney()));
			rows.add(list.new OrderRow("系统抹零", gift.getWipeAtMoney()));
			rows.add(list.new OrderRow("手动抹零", gift.getWipeMtMoney()));
			rows.add(list.new OrderRow("美团预点餐优惠", gift.getMeituanReserveDiscountMoney()));

			// The section total comes straight from getExcellentFreeMoney and is not summed from
			// the rows above, so the rows need not add up to it.
			amount = orderSummary.getExcellentFreeMoney();
		}
		list.setRows(rows);
		list.setAmount(amount);
	}

	/**
	 * Replaces main's sub-rows with one row per key/value pair, in array order. overall is the
	 * outer instance that the inner OrderRow class needs for construction. An empty array gives an
	 * empty sub-row list.
	 */
	public final void fillSubRows(KeyLongPair[] cashDetail, ReportDailyTemplate.OrderTotal.OrderRow main,
			ReportDailyTemplate.OrderTotal overall) {
		List<ReportDailyTemplate.OrderTotal.OrderRow> subRows = new ArrayList<>();
		main.setSubRows(subRows);
		for (KeyLongPair details : cashDetail) {
			subRows.add(overall.new OrderRow(details.getKey(), Long.valueOf(details.getValue())));
		}
	}

	/**
	 * Creates the real-receive section: nine payment-method rows in fixed order, with the total
	 * taken from getReceiveMoney. Four of these rows can carry per-item sub-rows.
	 */
	public final void fillRealReceiveTotal(ReportDailyTemplate template) {
		ReportDailyTemplate.OrderTotal list = template.new OrderTotal();
		template.setRealReceive(list);
		List<ReportDailyTemplate.OrderTotal.OrderRow> rows = new ArrayList<>();
		long amount = 0;
		if (orderSummary != null) {
			amount = orderSummary.getReceiveMoney();
			PayMoneyInfo pay = orderSummary.getPayMethod();
			// These four locals keep references to the coupon, group-buy, third-party and
			// bank-card rows, so sub-rows can be attached after all nine rows are in place.
			ReportDailyTemplate.OrderTotal.OrderRow coupon;
			ReportDailyTemplate.OrderTotal.OrderRow group;
			ReportDailyTemplate.OrderTotal.OrderRow third;
			ReportDailyTemplate.OrderTotal.OrderRow bank;
			rows.add(list.new OrderRow("现金", pay.getCashMoney()));
			rows.add(list.new OrderRow("微信", pay.getWechatMoney()));
			rows.add(list.new OrderRow("支付宝", pay.getAlipayMoney()));
			rows.add(coupon = list.new OrderRow("优惠券", pay.getCouponpayMoney()));
			rows.add(group = list.new OrderRow("团购劵", pay.getGroupbuypayMoney()));
			rows.add(third = list.new OrderRow("第三方支付", pay.getThirdpayMoney()));
			rows.add(bank = list.new OrderRow("银行卡支付", pay.getBankCardMoney()));
			rows.add(list.new OrderRow("会员主账户消费", pay.getVipMainMoney()));
			rows.add(list.new OrderRow("挂帐", pay.getOncreditMoney()));
			// add sub rows
			KeyLongPair[] couponDetails = pay.getCouponpayDetails();
			// A null detail array leaves that row without sub-rows; each of the four arrays is
			// checked on its own.
			if (couponDetails != null)
				fillSubRows(couponDetails, coupon, list);
			KeyLongPair[] groupbuyDetails = pay.getGroupbuyDetails();
			if (groupbuyDetails != null)
				fillSubRows(groupbuyDetails, group, list);
			KeyLongPair[] thirdpayDetails = pay.getThirdpayDetails();
			if (thirdpayDetails != null)
				fillSubRows(thirdpayDetails, third, list);
			KeyLongPair[] bankCardDetails = pay.getBankCardDetails();
			if (bankCardDetails != null)
				fillSubRows(bankCardDetails, bank, list);
		}
		list.setRows(rows);
		list.setAmount(amount);
	}

	/**
	 * Creates the receivable section with two rows, food and service charge. The total comes from
	 * getNeedMoney rather than from the sum of the rows.
	 */
	public final void fillReceivableTotal(ReportDailyTemplate template) {
		ReportDailyTemplate.OrderTotal list = template.new OrderTotal();
		template.setReceivable(list);
		List<ReportDailyTemplate.OrderTotal.OrderRow> rows = new ArrayList<>();
		long amount = 0;
		if (orderSummary != null) {
			rows.add(list.new OrderRow("菜品应收", orderSummary.getFoodNeedMoney()));
			rows.add(list.new OrderRow("服务费", orderSummary.getServiceMoney()));
			amount = orderSummary.getNeedMoney();
		}
		list.setRows(rows);
		list.setAmount(amount);
	}

	/**
	 * The section starts as all zeros and is attached before any check, so a missing platform
	 * summary prints zeros instead of leaving the section unset. Food, delivery and box fees come
	 * from getMtStatOrderDaily.
	 */
	public final void fillMeituanReceivable(ReportDailyTemplate template) {
		ReportDailyTemplate.TakeoutReceivable rcv = template.new TakeoutReceivable(0L, 0L, 0L);
		template.setMeituanReceivable(rcv);
		if (takeoutSummary != null) {
			AmountSummary master = takeoutSummary.getMtStatOrderDaily();
			if (master != null) {
				rcv.setFoodReceivable((long) master.getFoodTotalPrice());
				rcv.setPriceDelivery((long) master.getHotelShippingFee());
				rcv.setPriceBox((long) master.getPackageFee());
			}
		}
	}

	/**
	 * Adds up getHotelPay from both platforms and also records each platform's share. For example,
	 * 1200 and 800 give an amount of 2000, with 1200 and 800 as the per-platform values. A missing
	 * platform contributes 0.
	 */
	public final void fillTakeoutCost(ReportDailyTemplate template) {
		ReportDailyTemplate.TakeoutTotal rcv = template.new TakeoutTotal(0L, 0L, 0L);
		template.setTakeoutCost(rcv);
		if (takeoutSummary != null) {
			int amount = 0;
			AmountSummary master = takeoutSummary.getMtStatOrderDaily();
			if (master != null) {
				amount += master.getHotelPay();
				rcv.setMeituanAmount((long) master.getHotelPay());
			}
			AmountSummary elem = takeoutSummary.getElemStatOrderDaily();
			if (elem != null) {
				amount += elem.getHotelPay();
				rcv.setEAmount((long) elem.getHotelPay());
			}
			rcv.setAmount((long) amount);
		}
	}

	/**
	 * Unlike fillTakeoutCost, this uses the no-argument TakeoutTotal constructor, so when a
	 * platform summary is missing its field keeps whatever default that constructor sets. Values
	 * are summed in a long.
	 */
	public final void fillTakeoutRealReceive(ReportDailyTemplate template) {
		ReportDailyTemplate.TakeoutTotal rcv = template.new TakeoutTotal();
		template.setTakeoutRealReceive(rcv);
		if (takeoutSummary != null) {
			long amount = 0;
			AmountSummary master = takeoutSummary.getMtStatOrderDaily();
			if (master != null) {
				amount += master.getErpReceiveMoney();
				rcv.setMeituanAmount((long) master.getErpReceiveMoney());
			}
			AmountSummary elem = takeoutSummary.getElemStatOrderDaily();
			if (elem != null) {
				amount += elem.getErpReceiveMoney();
				rcv.setEAmount((long) elem.getErpReceiveMoney());
			}
			rcv.setAmount(amount);
		}
	}

	/**
	 * Stores one number, the sum of getSalesAmount over both platforms. The result is 0 when
	 * neither platform summary is present.
	 */
	public final void fillTakeoutReceivableAmount(ReportDailyTemplate template) {
		int amount = 0;
		if (takeoutSummary != null) {
			AmountSummary master = takeoutSummary.getMtStatOrderDaily();
			if (master != null) {
				amount += master.getSalesAmount();
			}
			AmountSummary elem = takeoutSummary.getElemStatOrderDaily();
			if (elem != null) {
				amount += elem.getSalesAmount();
			}
		}
		template.setTakeoutReceivableAmount((long) amount);
	}

	/**
	 * Deposit rows start as the five fixed pay-type rows from buildVipRows, all added to the list
	 * before any detail is read. These rows therefore print with zero amounts even when payDetails
	 * is null. Each detail whose payType is a map key then overwrites that row's name, deposit
	 * total and deposit refund. A detail with any other payType is dropped, and a repeated payType
	 * overwrites the earlier values instead of adding to them.
	 */
	public final void fillVipDeposit(ReportDailyTemplate template) {
		List<ReportDailyTemplate.VipRow> vipRows = new ArrayList<>();
		template.setVipDeposit(vipRows);
		if (vipSummary != null) {
			PayDetailStats[] payDetails = vipSummary.getPayDetailStats();
			// The list and the map hold the same row objects, so the updates made through payMap
			// below show up in vipRows.
			LinkedHashMap<Integer, ReportDailyTemplate.VipRow> payMap = buildVipRows(template);
			for (Map.Entry<Integer, ReportDailyTemplate.VipRow> entry : payMap.entrySet()) {
				vipRows.add(entry.getValue());
			}
			if (payDetails == null)
				return;

			for (PayDetailStats payDetail : payDetails) {
				int payType = payDetail.getPayType();
				ReportDailyTemplate.VipRow row = payMap.get(payType);
				if (row == null)
					continue;

				row.setName(payDetail.getPayName());
				row.setMoney(payDetail.getDepositAmtTotal());
				row.setSecondMoney(payDetail.getRefundDepositAmtTotal());

				// 按子支付类型汇总
				if (8 == payType || 1 == payType) {
					// For pay types 8 and 1, sub-rows are grouped by sub-type name using the
					// deposit fields.
					fillElemeSubVipRows(payDetail, row, template);
				}
			}
		}
	}

	/**
	 * Same flow as fillVipDeposit, but it reads the asset recharge and refund totals and builds
	 * sub-rows with fillMeituanSubVipRows. buildVipRows creates fresh rows on each call, so the
	 * recharge and deposit sections never share row objects.
	 */
	public final void fillVipRecharge(ReportDailyTemplate template) {
		List<ReportDailyTemplate.VipRow> vipRows = new ArrayList<>();
		template.setVipRecharge(vipRows);
		if (vipSummary != null) {
			PayDetailStats[] payDetails = vipSummary.getPayDetailStats();
			LinkedHashMap<Integer, ReportDailyTemplate.VipRow> payMap = buildVipRows(template);
			for (Map.Entry<Integer, ReportDailyTemplate.VipRow> entry : payMap.entrySet()) {
				vipRows.add(entry.getValue());
			}
			if (payDetails == null)
				return;

			for (PayDetailStats detail : payDetails) {
				int payType = detail.getPayType();
				ReportDailyTemplate.VipRow row = payMap.get(payType);
				if (row == null)
					continue;

				row.setName(detail.getPayName());
				row.setMoney(detail.getDepositAssetAmtTotal());
				row.setSecondMoney(detail.getRefundAmtTotal());

				// 按子支付类型汇总
				if (8 == payType || 1 == payType) {
					fillMeituanSubVipRows(detail, row, template);
				}
			}
		}
	}

	/**
	 * Only the order count and the average are set, both from getMtStatOrderDaily; the other four
	 * fields stay at the 0 passed to the constructor.
	 */
	public final ReportDailyTemplate.Indicator buildMeituanIndicator(ReportDailyTemplate template) {
		ReportDailyTemplate.Indicator indicator = new ReportDailyTemplate.Indicator(0L, 0L, 0L, 0L, 0L, 0L);
		if (takeoutSummary != null) {
			AmountSummary master = takeoutSummary.getMtStatOrderDaily();
			if (master != null) {
				indicator.setOrderCount((long) master.getOrderCount());
				indicator.setOrderAvg((long) master.getOrderAvgConsume());
			}
		}
		return indicator;
	}

	/**
	 * Maps each position in PAYMENT_TYPE_NAMES to a pay-type code: 0→0, 1→6, 2→7, 3→8, 4→1.
	 * Insertion order sets the display order 0, 6, 7, 8, 1. A name at index 5 or beyond gets a row
	 * that is never stored, and a shorter array yields fewer rows. The default name is later
	 * replaced by the detail's pay name.
	 */
	public final LinkedHashMap<Integer, ReportDailyTemplate.VipRow> buildVipRows(ReportDailyTemplate _template) {
		LinkedHashMap<Integer, ReportDailyTemplate.VipRow> map = new LinkedHashMap<>();
		for (int i = 0; i < PaymentSummary.PAYMENT_TYPE_NAMES.length; ++i) {
			ReportDailyTemplate.VipRow row = _template.new VipRow();
			row.setName(PaymentSummary.PAYMENT_TYPE_NAMES[i]);
			row.setMoney(0L);
			row.setSecondMoney(0L);

			switch (i) {
			case 0:
				map.put(0, row);
				break;
			case 1:
				map.put(6, row);
				break;
			case 2:
				map.put(7, row);
				break;
			case 3:
				map.put(8, row);
				break;
			case 4:
				map.put(1, row);
				break;
			}
		}
		return map;
	}

	/**
	 * Merges sub-details that share a pay-type name by summing their deposit and deposit-refund
	 * amounts, and keeps first-seen order. For example, A(100,0), B(50,10), A(30,5) becomes A
	 * 130/5 and B 50/10. A null sub-detail array leaves vipRow's sub-rows untouched.
	 */
	public final void fillElemeSubVipRows(PayDetailStats payDetail,
			ReportDailyTemplate.VipRow vipRow, ReportDailyTemplate _template) {
		PaySubDetail[] subDetails = payDetail.getPaySubDetails();
		if (subDetails == null)
			return;

		LinkedHashMap<String, ReportDailyTemplate.VipRow> map = new LinkedHashMap<>();
		for (PaySubDetail subDetail : subDetails) {
			String key = subDetail.getPayTypeName();
			ReportDailyTemplate.VipRow subRow = map.get(key);
			if (subRow == null) {
				subRow = _template.new VipRow();
				subRow.setName(subDetail.getPayTypeName());
				subRow.setMoney(subDetail.getDepositAmt());
				subRow.setSecondMoney(subDetail.getRefundDepositAmt());

				map.put(key, subRow);
			} else {
				subRow.setMoney(subRow.getMoney() + subDetail.getDepositAmt());
				subRow.setSecondMoney(subRow.getSecondMoney() + subDetail.getRefundDepositAmt());
			}
		}

		Set<Map.Entry<String, ReportDailyTemplate.VipRow>> set = map.entrySet();
		List<ReportDailyTemplate.VipRow> rows = new ArrayList<>();
		for (Map.Entry<String, ReportDailyTemplate.VipRow> entry : set) {
			rows.add(entry.getValue());
		}
		vipRow.setSubVipRow(rows);
	}

	/**
	 * Same grouping as fillElemeSubVipRows, but it sums the asset recharge and refund amounts
	 * instead of the deposit fields.
	 */
	public final void fillMeituanSubVipRows(PayDetailStats meituan,
			ReportDailyTemplate.VipRow vipRow, ReportDailyTemplate _template) {
		PaySubDetail[] subDetails = meituan.getPaySubDetails();
		if (subDetails == null)
			return;

		LinkedHashMap<String, ReportDailyTemplate.VipRow> map = new LinkedHashMap<>();
		for (PaySubDetail subDetail : subDetails) {
			String key = subDetail.getPayTypeName();
			ReportDailyTemplate.VipRow subRow = map.get(key);
			if (subRow == null) {
				subRow = _template.new VipRow();
				subRow.setName(subDetail.getPayTypeName());
				subRow.setMoney(subDetail.getDepositAssetAmt());
				subRow.setSecondMoney(subDetail.getRefundAmt());
				map.put(key, subRow);
			} else {
				subRow.setMoney(subRow.getMoney() + subDetail.getDepositAssetAmt());
				subRow.setSecondMoney(subRow.getSecondMoney() + subDetail.getRefundAmt());
			}
		}

		Set<Map.Entry<String, ReportDailyTemplate.VipRow>> set = map.entrySet();
		List<ReportDailyTemplate.VipRow> rows = new ArrayList<>();
		for (Map.Entry<String, ReportDailyTemplate.VipRow> entry : set) {
			rows.add(entry.getValue());
		}
		vipRow.setSubVipRow(rows);
	}

	/**
	 * Each of the four metrics has a total, a dine-in part and a takeout part, and the total is
	 * dine-in plus both platforms. For example, dine-in receipts of 5000 plus takeout receipts of
	 * 1200 and 800 give 7000 in total, 5000 for dine-in and 2000 for takeout. The takeout discount
	 * uses getHotelPay, the same source as fillTakeoutCost.
	 */
	public final ReportDailyTemplate.Overview buildOverview() {
		long realReceiveAmount = 0, realReceiveOrder = 0, realReceiveTakeout = 0;
		long receivableAmount = 0, receivableOrder = 0, receivableTakeout = 0;
		long discountAmount = 0, discountOrder = 0, discountTakeout = 0;
		long orderNum = 0, orderNumOrder = 0, orderNumTakeout = 0;

		if (orderSummary != null) {
			realReceiveAmount += orderSummary.getReceiveMoney();
			realReceiveOrder += orderSummary.getReceiveMoney();

			receivableAmount += orderSummary.getNeedMoney();
			receivableOrder += orderSummary.getNeedMoney();

			discountAmount += orderSummary.getExcellentFreeMoney();
			discountOrder += orderSummary.getExcellentFreeMoney();

			orderNum += orderSummary.getOrderCount();
			orderNumOrder += orderSummary.getOrderCount();
		}

		if (takeoutSummary != null) {
			AmountSummary master = takeoutSummary.getMtStatOrderDaily();
			AmountSummary elem = takeoutSummary.getElemStatOrderDaily();
			if (master != null) {
				realReceiveAmount += master.getErpReceiveMoney();
				realReceiveTakeout += master.getErpReceiveMoney();

				receivableAmount += master.getSalesAmount();
				receivableTakeout += master.getSalesAmount();

				discountAmount += master.getHotelPay();
				discountTakeout += master.getHotelPay();

				orderNum += master.getOrderCount();
				orderNumTakeout += master.getOrderCount();
			}
			if (elem != null) {
				realReceiveAmount += elem.getErpReceiveMoney();
				realReceiveTakeout += elem.getErpReceiveMoney();

				receivableAmount += elem.getSalesAmount();
				receivableTakeout += elem.getSalesAmount();

				discountAmount += elem.getHotelPay();
				discountTakeout += elem.getHotelPay();

				orderNum += elem.getOrderCount();
				orderNumTakeout += elem.getOrderCount();
			}
		}

		ReportDailyTemplate.Overview overview = new ReportDailyTemplate.Overview();
		overview.setRealReceiveAmount(realReceiveAmount);
		overview.setRealReceiveOrder(realReceiveOrder);
		overview.setRealReceiveTakeout(realReceiveTakeout);
		overview.setReceivableAmount(receivableAmount);
		overview.setReceivableOrder(receivableOrder);
		overview.setReceivableTakeout(receivableTakeout);
		overview.setDiscountAmount(discountAmount);
		overview.setDiscountOrder(discountOrder);
		overview.setDiscountTakeout(discountTakeout);
		overview.setOrderNum(orderNum);
		overview.setOrderNumOrder(orderNumOrder);
		overview.setOrderNumTakeout(orderNumTakeout);
		return overview;
	}

	/**
	 * Each of the four rows pairs a count with an amount from the abnormal-settlement summary.
	 * When orderSummary is null, all four rows stay unset.
	 */
	public final ReportDailyTemplate.Sensitive buildSensitive() {
		ReportDailyTemplate.Sensitive sensitive = new ReportDailyTemplate.Sensitive();
		if (orderSummary != null) {
			SettlementSummary2 abnormal = orderSummary.getAbnormal();
			sensitive.setAntiCheckout(sensitive.new SensitiveRow(Long.valueOf(abnormal.getReverseCount()),
					Long.valueOf(abnormal.getReverseMoney())));
			sensitive.setFreeOrder(sensitive.new SensitiveRow(Long.valueOf(abnormal.getFreeCount()),
					Long.valueOf(abnormal.getFreeMoney())));
			sensitive.setFreeItem(sensitive.new SensitiveRow(Long.valueOf(abnormal.getGiftCount()),
					Long.valueOf(abnormal.getGiftMoney())));
			sensitive.setRefundItem(sensitive.new SensitiveRow(Long.valueOf(abnormal.getRetreatFoodCount()),
					Long.valueOf(abnormal.getRetreatFoodMoney())));
		}
		return sensitive;
	}

	/**
	 * When orderSummary is present, all six indicator fields are set from the dine-in summary.
	 * Otherwise the indicator keeps the no-argument constructor's defaults.
	 */
	public final ReportDailyTemplate.Indicator buildOrderIndicator() {
		ReportDailyTemplate.Indicator indicator = new ReportDailyTemplate.Indicator();
		if (orderSummary != null) {
			indicator.setOrderCount((long) orderSummary.getOrderCount());
			indicator.setOrderCountNoDuty((long) orderSummary.getUnDutyOrderCount());
			indicator.setOrderCountDuty((long) orderSummary.getDutyOrderCount());
			indicator.setOrderAvg(orderSummary.getOrderAvgConsume());
			indicator.setCustomerCount((long) orderSummary.getPeople());
			indicator.setCustomerAvg(orderSummary.getPersonAvgConsume());
		}
		return indicator;
	}

	/**
	 * Mirrors fillMeituanReceivable, but reads getElemStatOrderDaily instead.
	 */
	public final void fillEReceivable(ReportDailyTemplate template) {
		ReportDailyTemplate.TakeoutReceivable rcv = template.new TakeoutReceivable(0L, 0L, 0L);
		template.setEReceivable(rcv);
		if (takeoutSummary != null) {
			AmountSummary elem = takeoutSummary.getElemStatOrderDaily();
			if (elem != null) {
				rcv.setFoodReceivable((long) elem.getFoodTotalPrice());
				rcv.setPriceDelivery((long) elem.getHotelShippingFee());
				rcv.setPriceBox((long) elem.getPackageFee());
			}
		}
	}

	/**
	 * Mirrors buildMeituanIndicator for getElemStatOrderDaily; the four unset fields stay at 0.
	 */
	public final ReportDailyTemplate.Indicator buildEIndicator(ReportDailyTemplate template) {
		ReportDailyTemplate.Indicator indicator = new ReportDailyTemplate.Indicator(0L, 0L, 0L, 0L, 0L, 0L);
		if (takeoutSummary != null) {
			AmountSummary elem = takeoutSummary.getElemStatOrderDaily();
			if (elem != null) {
				indicator.setOrderCount((long) elem.getOrderCount());
				indicator.setOrderAvg((long) elem.getOrderAvgConsume());
			}
		}
		return indicator;
	}

	/**
	 * Everything comes from the comprehensive stats; if they are null, the section keeps the
	 * no-argument constructor's defaults. Recharge and deposit each get a total, an amount and a
	 * refund figure, followed by the gifted money and points.
	 */
	public final ReportDailyTemplate.VipGrowth buildVipGrowth(ReportDailyTemplate template) {
		ReportDailyTemplate.VipGrowth vipGrowth = new ReportDailyTemplate.VipGrowth();
		if (vipSummary != null) {
			ComprehensiveStats stats = vipSummary.getComprehensiveStats();

			if (stats != null) {
				vipGrowth.setNewVip((long) stats.getNewMemberCount());
				vipGrowth.setNewCard((long) stats.getNewCardCount());

				vipGrowth.setVipRechargeAmount(stats.getMemberRechargeAmt());
				vipGrowth.setVipRecharge(stats.getDepositAssetAmt());
				vipGrowth.setVipRechargeRefund(stats.getRefundAmt());

				vipGrowth.setVipDepositAmount(stats.getMemberDepositAmt());
				vipGrowth.setVipDeposit(stats.getDepositAmt());
				vipGrowth.setVipDepositRefund(stats.getRefundDepositAmt());

				vipGrowth.setGiftMoney(stats.getGrantAssetAmt());
				vipGrowth.setGiftScore((long) stats.getAssetGrantPointCnt());
			}
		}
		return vipGrowth;
	}
}
