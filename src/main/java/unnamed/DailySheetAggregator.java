/*
 * Builds a daily sales sheet from a stream of server orders. processOrder runs once per order: it
 * filters the order by area and staff, then adds counts and money to fields inherited from
 * DailySheet. Item-level, food-type and payment tallies go to helper methods. Payment entries and
 * food-type records live in lists and a map that persist across orders, and end() copies them into
 * the inherited pays and foodTypeSells arrays, so it must run after the last order. The
 * six-argument constructor takes calculation settings and the duty map from the shop registry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailySheetAggregator extends DailySheet implements OrderListener<ServerOrder>{
	/**
	 * 支付方式统计
	 */
	public final List<TradeStats> entries = new ArrayList<TradeStats>();
	/**
	 * 商品分类统计的临时变量
	 */
	public final HashMap<String, OrderRecord> foodTypeMap = new HashMap<String, OrderRecord>(1024);
	/**
	 * 商品分类统计的临时变量
	 */
	public final List<OrderRecord> foodTypes = new ArrayList<OrderRecord>(64);
	/**
	 * 交班信息索引
	 */
	public Map<String, Duty> dutyIdMap = new HashMap<String, Duty>();
	/**
	 * 门店数据
	 */
	public final ModuleRegistry shopInfo;
	/**
	 * 计算配置
	 */
	public final PayCalculator calcSettings;
	/**
	 * 折扣统计的临时变量
	 */
	public final DiscountSummary2 sheetBuffer;
	/**
	 * True only when the full constructor received a non-empty areaIds. processOrder then skips
	 * any order whose area name is not listed.
	 */
	public boolean hasAreaFilter;
	/**
	 * True only when numberIds is non-empty. The inherited type field then selects which staff ids
	 * of an order must appear in numberIds.
	 */
	public boolean hasStaffFilter;

	/**
	 * newObject returns an instance built here. Its registry, settings and scratch summary stay
	 * null, and the inherited fields keep their defaults.
	 */
	public DailySheetAggregator(){
		shopInfo = null;
		calcSettings = null;
		sheetBuffer = null;
	}

	/**
	 * Merges each payment whose isRtypeThree is true into the first earlier kept item with the
	 * same pay method id. The kept item can be of any kind. Code ids are joined with a comma,
	 * money and num are summed, and the earlier object is changed in place. Example: rtype-three
	 * items with id 7, money 10, num 1 and id 7, money 5, num 2 become one item with money 15 and
	 * num 3. Null or empty input is returned unchanged, and null elements are kept as they are.
	 */
	public final PayOrderItem[] mergePaysByHash(final PayOrderItem[] pays){
		if(pays != null && pays.length > 0){
			final List<PayOrderItem> res = new ArrayList<PayOrderItem>();
			final int len = pays.length;
			for(int i = 0; i < len; i++){
				final PayOrderItem pay = pays[i];
				boolean m = false;
				if(pay != null && pay.isRtypeThree()){
					for(final PayOrderItem old : res){
						if(old != null && old.getPayMethodId().equals(pay.getPayMethodId())){
							old.setCodeId(old.getCodeId() + ',' + pay.getCodeId());
							old.setMoney(old.getMoney() + pay.getMoney());
							old.setNum(old.getNum() + pay.getNum());
							m = true;
							break;
						}
					}
				}
				if(!m){
					res.add(pay);
				}
			}
			return res.toArray(new PayOrderItem[res.size()]);
		}
		return pays;
	}


	/**
	 * Returns true as soon as one item's waiter id is in numberIds. A null array gives false, and
	 * elements must be non-null.
	 */
	public final boolean checkFood(final OrderDetail2[] fs){
		if(fs != null){
			for(int i = 0; i < fs.length; i++){
				if(ArrayUtils3.indexOfObject(numberIds, fs[i].getWaiterId()) >= 0){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void end(){
		// Snapshots the accumulated lists into the inherited arrays. Calling it again after more
		// orders publishes the newer totals.
		pays = entries.toArray(new TradeStats[entries.size()]);
		foodTypeSells = foodTypes.toArray(new OrderRecord[foodTypes.size()]);
	}


	/**
	 * Groups non-refunded items into one OrderRecord per food type. foodTypeMap holds both type
	 * ids and food ids as keys, pointing to the same record, so repeat sightings of a food skip
	 * the type lookup. Both calls from processOrder (useCost false for plain foods, true for
	 * combos) share this map, so the first call that sees a food id fixes which record it feeds.
	 * Combos with useCost take their type from the combo info; everything else uses the food code.
	 */
	public final void processFoodTypeSell(final ServerOrder order, final OrderDetail2[] orderFoods, final boolean useCost){
		if(orderFoods != null){
			for(int i = 0; i < orderFoods.length; i++){
				final OrderDetail2 food = orderFoods[i];
				if(food.isRefund()){continue;}
				final String foodId = food.getFoodId();
				OrderRecord foodTypeSell = this.foodTypeMap.get(foodId);
				// 需要初始化商品分类商品
				if(foodTypeSell == null){
					String foodTypeId;
					if(useCost && food instanceof ComboFood){
						ComboFood comboFood = (ComboFood)food;
						foodTypeId = comboFood.getComboInfo().getFoodType();
					}else{
						foodTypeId = food.getFoodCode();
					}
					// Different foods of the same type reach one shared record here. A new record
					// is also appended to foodTypes so that end() can publish it, and it uses its
					// type id as its name.
					foodTypeSell = this.foodTypeMap.get(foodTypeId);
					if(foodTypeSell == null){
						foodTypeSell = new OrderRecord();
						foodTypeSell.setDetail(new DiscountSummary2());
						foodTypes.add(foodTypeSell);
						foodTypeSell.setFoodTypeId(foodTypeId);
						foodTypeMap.put(foodTypeId, foodTypeSell);
						foodTypeSell.setName(foodTypeId);
					}
					// Caches the food id so that the next occurrence of this food goes straight to
					// its record.
					foodTypeMap.put(foodId, foodTypeSell);
				}
				// 添加分类数据
				final int num = MoneyUtils.toInt(food.getNum());
				foodTypeSell.addTotalAmount(num, useCost);
				// 统计实际售卖的子项目
				final long price;
				if(useCost && food instanceof ComboFood){
					ComboFood comboFood = (ComboFood)food;
					price = comboFood.calcPriceCents();
				}else{
					price = food.getAmountCents(useCost);
				}
				// The rounded discount base is subtracted from the price for normal items only.
				// Gift and free-order items book the full price.
				final long base = MoneyUtils.toRoundedUnits(food.getDiscountBase());
				// 分项目统计
				if(food.isGift()){
					// 赠送
					foodTypeSell.addBalance(price);
				}else if(order.isFree()){
					// 免单
					foodTypeSell.addFreeAmount(price);
				}else{
					// 正常菜品
					ServerOrder.add(foodTypeSell.getDetail(), food.getDiscounts());
					foodTypeSell.addPaidAmount(price - base, useCost);
				}
				// Runs for every non-refunded item, whichever of the gift, free or normal branches
				// was taken.
				foodTypeSell.addDiscountAmount(price, useCost);

			}
		}
	}

	/**
	 * Gift prices add to giftMoney only when the order is not free. Refund prices always add to
	 * cancelMoney. Other items merge their discounts into the sheet summary unless the order is
	 * free. The sell and cancel flags make giftCount and cancelCount count orders rather than
	 * items, so an order with three gifted items adds 1.
	 */
	public final void processFoods(final OrderDetail2[] fs, final boolean fre){
		if(fs != null){
			int sell = 0;
			int cancel = 0;
			for(int i = 0; i < fs.length; i++){
				final OrderDetail2 food = fs[i];
				if(food.isGift()){
					if(fre == false){
						this.giftMoney += food.calcPriceCents();
						sell = 1;
					}
				}else if(food.isRefund()){
					this.cancelMoney += food.calcPriceCents();
					cancel = 1;
				}else{
					if(fre == false){
						ServerOrder.add(this.discounts, food.getDiscounts());
					}
				}
			}
			if(sell == 1){
				this.giftCount++;
			}
			if(cancel == 1){
				this.cancelCount++;
			}
		}
	}


	@Override
	public boolean processOrder(final ServerOrder order){
		// Every path returns true, including filtered orders and caught exceptions. An exception
		// is logged and swallowed, and totals already added for that order stay in place.
		try{
			// 按区域过滤
			if(hasAreaFilter == true && ArrayUtils3.indexOfObject(this.areaIds, order.getAreaName()) < 0){
				return true;
			}

			if(hasStaffFilter == true){
				// Type 0 keeps the order if the checker, the opener or any item waiter is listed.
				// Type 1 needs the opener, type 2 needs an item waiter, and type 3 needs the
				// checker. Any other type applies no staff filter.
				switch (type){
					case 0:
						if(ArrayUtils3.indexOfObject(numberIds, order.getCheckerId()) < 0 && ArrayUtils3.indexOfObject(numberIds, order.getOpenerId()) < 0 && checkFood(order.getFoods()) == false){
							return true;
						}
						break;
					case 1:
						if(ArrayUtils3.indexOfObject(numberIds, order.getOpenerId()) < 0){
							return true;
						}
						break;
					case 2:
						if(!checkFood(order.getFoods())){
							return true;
						}
						break;
					case 3:
						if(ArrayUtils3.indexOfObject(numberIds, order.getCheckerId()) < 0){
							return true;
						}
						break;
				}
			}

			//更新优惠统计
			// 金额计算汇总
			if(order.isFree()){
				// 免单
				this.freeCount++;
				// For a free order, the food need money plus the service charge value times 100 go
				// to freeMoney. reoptMoney below is built the same way.
				this.freeMoney += order.getFoodNeedMoneyLong();
				this.freeMoney += order.getServiceCharge() == null ? 0 : order.getServiceCharge().getValue() * 100;
			}else{
				// 系统抹零汇总（只在非免单的情况下累加值，免单时抹零不统计在内）
				this.systemWipe -= MoneyUtils.toRoundedUnits(order.getWipeMethodwipe());
			}
			if(order.isReopt()){
				this.reoptCount++;
				this.reoptMoney += order.getFoodNeedMoneyLong();
				this.reoptMoney += order.getServiceCharge() == null ? 0 : order.getServiceCharge().getValue() * 100;
			}
			// An order whose duty id has no entry in dutyIdMap increments dutyOrderCount. One with
			// an entry increments unDutyOrderCount.
			if(dutyIdMap.get(order.getDutyId()) == null){
				dutyOrderCount++;
			}else{
				unDutyOrderCount++;
			}
			this.orderCount++;
			// 角分实收
			this.oddChange += order.getOddChangeLong();
			// 用餐人数
			people += order.getPeople();
			// 抹零金额
			wipe += MoneyUtils.toRoundedUnits(order.getWipeMony());
			/** 需收金额 */
			final long fp = BillMoneyCalc.calcTotalNeed(order);
			/** 结算金额 */
			final long tp = order.getOutOrderSimpleInfo() == null ? 0L : (long)(order.getOutOrderSimpleInfo().getTakeOutSettlementAmount() * 10000);
			//需收
			this.totalNeed += fp;
			// Real money depends on calcSettings, so a bare instance with null settings cannot
			// compute it.
			final long billReal = order.getBillRealMoneyLong(this.calcSettings);
			//实收
			this.totalReal += billReal;
			// 堂食订单&外卖订单
			if(order.isOut() == false || order.isOld() == true){
				this.inTotalNeed += fp;
				this.inTotalReal += billReal;
				this.inOrderCount++;
			}else if(order.getOutOrderSimpleInfo() != null){
				// 外卖订单结算金额
				if(order.getOutOrderSimpleInfo().getType() == 2){
					// Settlement type 2 and type 3 each get a separate total. Other types reach
					// only takeOutSettlementAmount.
					this.mtSettlementAmount += tp;
				}else if(order.getOutOrderSimpleInfo().getType() == 3){
					this.elmSettlementAmount += tp;
				}
				// 外卖平台总结算金额
				this.takeOutSettlementAmount += tp;
				// 外卖订单需收(现价)
				this.outTotalNeed += fp;
				// 外卖订单实收
				this.outTotalReal += billReal;
				this.outOrderCount++;
			}
			// 美大优惠总和
			if(order.isMeiDaPre()){
				this.mdPreDiscountMoney += order.getPreferentialDiscount() * 100L;
			}

			// sheetBuffer is passed as a shared scratch summary for this call.
			order.addOrderSheet(this.calcSettings, this.orderSheet, this.sheetBuffer);

			this.overFlowGroupon += MoneyUtils.toRoundedUnits(order.getOverFlowGroupon());

			// 服务费
			this.serviceCharge += order.getServiceChargeValueLong();

			//获取套餐信息
			ComboFood[] comboFoods = order.getComboFoods();

			// 商品统计
			this.processFoods(order.getFoods(), order.isFree());

			// Runs after processFoods with the same counters. An order with gifts among both plain
			// items and combos therefore adds 2 to giftCount.
			this.processComboFoods(comboFoods, order.isFree());

			final OrderDetail2[] fs = order.getFoods();
			// Plain items are grouped with useCost false, and combos are then grouped again with
			// useCost true.
			this.processFoodTypeSell(order, fs, false);
			//按成本算的菜品分类统计
			if(comboFoods != null){
				this.processFoodTypeSell(order, comboFoods, true);
			}

			// 支付方式统计
			final PayOrderItem[] pos = this.mergePaysByName(this.mergePaysByHash(order.getPays()));
			if(pos != null){
				final int len = pos.length;
				// The order's odd change is booked once, on the first merged payment whose method
				// has rtype 0. getPayEntry also accumulates each payment's money while the loop
				// looks for it. Example: change 30 with card then cash payments adds 30 to the
				// cash entry, and addCashPayment then receives 0 and does nothing. Without a cash
				// payment, the 30 goes to addCashPayment.
				long etill = order.getOddChangeLong();
				TradeStats entry;
				for(int i = 0; i < len; i++){
					entry = this.getPayEntry(pos[i]);
					if(etill > 0 && entry != null && entry.breakdown.getRtype() == 0){
						entry.addTime(etill);
						etill = 0;
					}
				}
				// 如果现金支付为0需要新增现金支付汇总
				this.addCashPayment(etill);
			}
		}catch(Exception e){
			AppLog.error("LongNewDailySheetTravoler",e);
		}
		return true;
	}

	/**
	 * Same flow as processFoods, except that gift money is the real price times the quantity,
	 * divided by 100 and passed through MoneyUtils.roundToHundred.
	 */
	public final void processComboFoods(final ComboFood[] fs,boolean fre){
		if(fs != null){
			int sell = 0;
			int cancel = 0;
			for(int i = 0; i < fs.length; i++){
				final ComboFood food = fs[i];
				if(food.isGift()){
					if(fre == false){
						this.giftMoney += MoneyUtils.roundToHundred((long)food.getRealPrice() * MoneyUtils.toInt(food.getNum()) / 100);
						sell = 1;
					}
				}else if(food.isRefund()){
					this.cancelMoney += food.calcPriceCents();
					cancel = 1;
				}else{
					if(fre == false){
						ServerOrder.add(this.discounts, food.getDiscounts());
					}
				}
			}
			if(sell == 1){
				this.giftCount++;
			}
			if(cancel == 1){
				this.cancelCount++;
			}
		}
	}

	/**
	 * 将相同名称的支付项合并
	 */
	public final PayOrderItem[] mergePaysByName(final PayOrderItem[] pos){
		// Runs after mergePaysByHash in processOrder, so items already merged by id can merge
		// again by name. This time pay method ids are joined with a comma.
		if(pos != null && pos.length > 0){
			final List<PayOrderItem> res = new ArrayList<PayOrderItem>();
			final int len = pos.length;
			for(int i = 0; i < len; i++){
				final PayOrderItem pay = pos[i];
				boolean m = false;
				if(pay != null && pay.isRtypeThree()){
					for(final PayOrderItem old : res){
						if(old != null && old.getName().equals(pay.getName())){
							old.setPayMethodId(old.getPayMethodId() + ',' + pay.getPayMethodId());
							old.setMoney(old.getMoney() + pay.getMoney());
							old.setNum(old.getNum() + pay.getNum());
							m = true;
							break;
						}
					}
				}
				if(!m){
					res.add(pay);
				}
			}
			return res.toArray(new PayOrderItem[res.size()]);
		}
		return pos;
	}

	/**
	 * 从支付信息上获取支付
	 *
	 * @param pay
	 *            订单的支付
	 */
	public final TradeStats getPayEntry(final PayOrderItem pay){
		// Resolves the record's configured pay method and finds its entry by sameAs, or by both
		// methods carrying the same fixed takeout name literal. On first sight it creates and
		// registers a new entry. The entry then accumulates rounded money, the real pay cents from
		// calcSettings and the count. When the pay or its method is missing, it logs and returns
		// null, and processOrder skips the change check for that item.
		if(pay != null){
			final PayItem2 pm = this.shopInfo.getPayModule().findPayMethodByRecord(pay);
			if(pm != null){
				TradeStats res = null;
				final List<TradeStats> flist = this.entries;
				final int size = flist.size();
				PayItem2 apl;
				for(int i = 0; i < size; i++){
					apl = flist.get(i).breakdown;
					if(apl.sameAs(pm) || ("美团外卖".equals(apl.getName()) && "美团外卖".equals(pm.getName()))){
						res = flist.get(i);
						break;
					}
				}
				if(res == null){
					res = new TradeStats();
					res.breakdown = pm;
					this.entries.add(res);
				}
				final long money = MoneyUtils.toRoundedUnits(pay.getMoney());
				res.accumulate(money, this.calcSettings.calcRealPayCents(pay), pay.getNum());
				return res;
			}
			AppLog.error("LongNewDailySheetTravoler","pm == null");
		}else{
			AppLog.error("LongNewDailySheetTravoler","pay == null");
		}
		return null;
	}

	/**
	 * shopInfo must be non-null, because calcSettings and dutyIdMap are read from it here.
	 */
	public DailySheetAggregator(final ModuleRegistry shopInfo, final long startTime, final long endTime, final String[] areaIds, final String[] numberIds, final int type){
		this.startTime = startTime;
		this.endTime = endTime;
		this.areaIds = areaIds;
		this.numberIds = numberIds;
		this.type = type;
		this.shopInfo = shopInfo;
		this.calcSettings = shopInfo.getSetModule().getSet().getRealCalc();
		dutyIdMap = shopInfo.getDutyModule().getEntryMap();
		// An empty array disables its filter just as null does.
		hasAreaFilter = areaIds != null && areaIds.length > 0;
		hasStaffFilter = numberIds != null && numberIds.length > 0;
		this.discounts = new DiscountSummary2();
		this.orderSheet = new OrderMoney();
		sheetBuffer = new DiscountSummary2();
	}

	/**
	 * 将找零金额计入现金支付方式，没有现金支付方式时新建一个。
	 *
	 * @param money
	 */
	public final void addCashPayment(final long money){
		// Zero or negative change is ignored.
		if(money <= 0){
			return;
		}
		final List<TradeStats> flist = this.entries;
		final int size = flist.size();
		for(int i = 0; i < size; i++){
			// Adds the change to the first accumulated entry with rtype 0, whether or not this
			// order paid with it.
			if(flist.get(i).breakdown.getRtype() == 0){
				flist.get(i).addTime(money);
				return;
			}
		}
		final TradeStats entry = new TradeStats();
		// Falls back three times: first a method found by type 0, then an enabled method 0, then a
		// fresh method named cash with type 1.
		PayItem2 payMethod = this.shopInfo.getPayModule().findPayMethodByType(0);
		if(payMethod == null){
			payMethod = this.shopInfo.getPayModule().findEnabledPayMethod(0);
			// 未设置过但是可以生成
			if(payMethod == null){
				payMethod = new PayItem2();
				payMethod.setName("现金");
				payMethod.setType(1);
			}
		}
		entry.breakdown = payMethod;
		flist.add(entry);
		entry.addTime(money);
	}

	@Override
	public DailySheetAggregator newObject(){
		return new DailySheetAggregator();
	}

	@Override
	public DailySheetAggregator[] newArray(int paramInt){
		return new DailySheetAggregator[paramInt];
	}

	/**
	 * Returns the live list that this aggregator keeps appending to.
	 */
	public List<TradeStats> getEntries(){
		return entries;
	}
}
