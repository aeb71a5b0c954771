/*
 * Holds one daily or shift sales summary: money totals, order, table and people counts, pay-item
 * rows and per-food sales, and turns them into report cells and pay-type sums. calcMoney rescales
 * the money fields in place through an ExchangeRate, and getInfos, cfloatString and pfloatString
 * format values against the shared divisors totalReal and people. The pay queries walk the pays
 * array and match each item's extra by rtype, type or name. The two read/write pairs serialize the
 * fields in one fixed order, and the versioned pair reads or writes only the fields that the given
 * version number admits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewDailySheet extends Saveable2<NewDailySheet> {
	public static final String TAG = "NewDailySheet";
	/**
	 * Shared prototype instance; its newObject and newArray give fresh sheets and arrays, so it
	 * can act as the reader entry point without holding data of its own.
	 */
	public static final NewDailySheet READER = new NewDailySheet();
	public long startTime = 0;
	public long endTime = 0;
	public int type = 0;
	public String[] numberIds;
	public String[] areaIds;
	public double giftMoney = 0;
	public double cancelMoney = 0;
	public double freeMoney = 0;
	public MoneyTotals discounts;
	public double wipe = 0;
	public double systemWipe = 0;
	public double overFlowGroupon = 0;
	public double serviceCharge = 0;
	public double totalNeed = 0;
	/**
	 * Divisor for the percentage column built by cfloatString; when it is zero or negative, every
	 * percentage reads "0.00".
	 */
	public double totalReal = 0;
	public double oddChange = 0;
	/**
	 * Divisor for the per-person column built by pfloatString; when it is zero or negative, the
	 * raw amount is shown instead.
	 */
	public int people = 0;
	public int orderCount = 0;
	/**
	 * A long, unlike the other counts; getInfos divides by it for its two table ratios.
	 */
	public long tableCount = 0;
	public int freeCount = 0;
	public double inTotalNeed = 0;
	public double outTotalNeed = 0;
	public double inTotalReal = 0;
	public double outTotalReal = 0;
	public int inOrderCount = 0;
	public int outOrderCount = 0;
	public double mdPreDiscountMoney = 0;

	public int giftCount = 0;
	public int cancelCount = 0;
	public int reoptCount = 0;
	public double reoptMoney = 0;
	//无班次之分和有班次之分的单量
	public int dutyOrderCount = 0;
	public int unDutyOrderCount = 0;

	public double takeOutSettlementAmount;//外卖已结算金额
	public double mtSettlementAmount;//美团外卖已结算金额
	public double elmSettlementAmount;//饿了么外卖已结算金额

	public SheetPayInfo[] pays;
	public OrderFoodItem[] foodTypeSells;
	public SettlementAmounts orderSheetData;
	public VipInfo vipInfo;

	/**
	 * Overwrites each of the ten top-level money fields with rate.scale of itself, then passes the
	 * rate on to discounts and to every non-null pay and food-type entry. inTotalNeed,
	 * outTotalNeed, inTotalReal, outTotalReal, mdPreDiscountMoney, reoptMoney and the three
	 * settlement amounts are left as they are. A second call scales the already scaled values
	 * again.
	 */
	public void calcMoney(ExchangeRate rate) {
		giftMoney = rate.scale(giftMoney);
		cancelMoney = rate.scale(cancelMoney);
		freeMoney = rate.scale(freeMoney);
		wipe = rate.scale(wipe);
		systemWipe = rate.scale(systemWipe);
		overFlowGroupon = rate.scale(overFlowGroupon);
		serviceCharge = rate.scale(serviceCharge);
		totalNeed = rate.scale(totalNeed);
		totalReal = rate.scale(totalReal);
		oddChange = rate.scale(oddChange);
		if (discounts != null)
			discounts.calcMoney(rate);

		// Local copies taken through the getters shadow the fields; a null array or a null element
		// is skipped rather than thrown on.
		SheetPayInfo[] pays = getPays();
		OrderFoodItem[] foodTypeSells = getFoodTypeSells();
		if (pays != null) {
			for (SheetPayInfo p : pays) {
				if (p != null)
					p.calcMoney(rate);
			}
		}
		if (foodTypeSells != null) {
			for (OrderFoodItem p : foodTypeSells) {
				if (p != null)
					p.calcMoney(rate);
			}
		}
	}

	/**
	 * Gives money as a percentage of totalReal, to two decimals; for example money 25 with
	 * totalReal 200 gives 100 * 25 / 200 = 12.50.
	 */
	public String cfloatString(double money) {
		if (totalReal > 0)
			return NumericUtils.formatTwoDecimalsNoNegZero(100 * money / totalReal);
		return "0.00";
	}

	public String[] getAreaIds() {
		return areaIds;
	}

	public int getCancelCount() {
		return cancelCount;
	}

	public double getCancelMoney() {
		return cancelMoney;
	}

	public MoneyTotals getDiscounts() {
		return discounts;
	}

	public int getDutyOrderCount() {
		return dutyOrderCount;
	}

	public double getElmSettlementAmount() {
		return elmSettlementAmount;
	}

	public long getEndTime() {
		return endTime;
	}

	public OrderFoodItem[] getFoodTypeSells() {
		return foodTypeSells;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public double getFreeMoney() {
		return freeMoney;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public int getInOrderCount() {
		return inOrderCount;
	}

	public double getInTotalNeed() {
		return inTotalNeed;
	}

	public double getInTotalReal() {
		return inTotalReal;
	}

	/**
	 * Builds a flat table of four cells per row: label, value, per-person figure and share of
	 * totalReal. The 17 money rows come first, then 7 count and ratio rows, then one row per pay
	 * item. discounts must be non-null, because its getters are called directly.
	 */
	public String[] getInfos() {
		String[] cols = {"赠送", "退菜", "折扣", "时段折", "单菜折扣", "方案折", "全单折", "会员折", "套餐折", "免单金额",
				"服务费", "未足额消费团购券", "抹零", "系统抹零", "应收合计", "实收合计", "找零", "总人数", "免单数",
				"总台数", "餐桌使用次数", "台均消费", "翻台率", "开台率"};
		// Money values line up with the first 17 labels by index, so a label added to cols needs
		// its value added here at the same position.
		double[] vbuf = {getGiftMoney(), getCancelMoney(),
				getDiscounts().getTotal(),
				getDiscounts().getDiscountAmount(),
				getDiscounts().getCardAmount(),
				getDiscounts().getCouponAmount(),
				getDiscounts().getWechatAmount(),
				getDiscounts().getCashAmount(),
				getDiscounts().getMemberAmount(),
				getFreeMoney(), getServiceCharge(), getOverFlowGroupon(), getWipe(),
				getSystemWipe(), getTotalNeed(), getTotalReal(), getOddChange()};

		// Text cells for the labels after the 17 money rows, paired by index minus vbuf.length.
		// The average is totalNeed / orderCount. The first ratio is (orderCount - tableCount) *
		// 100 / tableCount and the second is orderCount * 100 / tableCount. For example, 30 orders
		// over 20 tables give 50.00 and 150.00, and either ratio falls back to 0 when tableCount
		// is 0.
		String[] extra = {
				String.valueOf(people),
				String.valueOf(freeCount),
				String.valueOf(tableCount),
				String.valueOf(orderCount),
				NumericUtils.formatTwoDecimalsNoNegZero(orderCount > 0 ? totalNeed / orderCount : 0),
				NumericUtils.formatTwoDecimalsNoNegZero(tableCount > 0 ? (orderCount - tableCount) * 100.0f / tableCount : 0),
				NumericUtils.formatTwoDecimalsNoNegZero(tableCount > 0 ? orderCount * 100.0f / tableCount : 0),
				Clock.formatTime(startTime),
				Clock.formatTime(endTime)};

		// Third-column cells for the count rows; the second loop reads entries 0 to 6, which are
		// all empty strings.
		String[] easy = new String[]{"", "", "", "", "", "", "", "", Clock.formatDuration(endTime - startTime)};
		// Fourth-column cells for the count rows, also read only at entries 0 to 6.
		String[] details = new String[]{"", "", "", "", "", "", "", String.valueOf(startTime), String.valueOf(endTime)};

		// 每行占四列
		int offset = cols.length + (pays == null ? 0 : pays.length);
		String[] cs = new String[offset * 4];
		int i = 0;
		// Money rows: the value to two decimals, its per-person figure, and its percentage of
		// totalReal.
		for (i = 0; i < vbuf.length; i++) {
			cs[i * 4] = cols[i];
			cs[i * 4 + 1] = NumericUtils.formatTwoDecimalsNoNegZero(vbuf[i]);
			cs[i * 4 + 2] = pfloatString(vbuf[i]);
			cs[i * 4 + 3] = cfloatString(vbuf[i]);
		}
		// Continues from i = 17 up to 23, so the count rows fill rows 17 to 23 directly after the
		// money rows.
		for (; i < cols.length; i++) {
			cs[i * 4] = cols[i];
			cs[i * 4 + 1] = extra[i - vbuf.length];
			cs[i * 4 + 2] = easy[i - vbuf.length];
			cs[i * 4 + 3] = details[i - vbuf.length];
		}
		// Pay rows start at cell offset*4 - 4*pays.length, which equals cols.length*4. Unlike the
		// sum methods, this loop does not skip null entries, so every pays element and its extra
		// must be non-null.
		if (pays != null) {
			for (i = 0; i < pays.length; i++) {
				PayItem2 extra2 = pays[i].getExtra();
				// Label cell combines the pay item's name, its type string in parentheses and its
				// count in brackets.
				cs[offset * 4 - 4 * pays.length + 4 * i] = extra2.getName() + "(" + extra2.getTypeString() + ")" + "[" + pays[i].getCount() + "]";
				// For rtype 0 the value and per-person cells each show two figures separated by
				// "/", the second having oddChange taken off; for example amount 100 with
				// oddChange 3 shows 100.00/97.00.
				if (extra2.getRtype() == 0) {
					cs[offset * 4 - 4 * pays.length + 4 * i + 1] = NumericUtils.formatTwoDecimalsNoNegZero(pays[i].getAmount())
							+ "/" + NumericUtils.formatTwoDecimalsNoNegZero((pays[i].getAmount() - pays[i].getOddChange()));//收款金额/去除找零之后的 实收金额
					cs[offset * 4 - 4 * pays.length + 4 * i + 2] = pfloatString(pays[i].getAmount())
							+ "/" + pfloatString(pays[i].getAmount() - pays[i].getOddChange());//整单人均/去除找零后收款金额的整单人均
				} else {
					cs[offset * 4 - 4 * pays.length + 4 * i + 1] = NumericUtils.formatTwoDecimalsNoNegZero(pays[i].getAmount());
					cs[offset * 4 - 4 * pays.length + 4 * i + 2] = pfloatString(pays[i].getAmount());
				}
				// Last cell pairs the pay item's value and price from its extra, each to two
				// decimals.
				cs[offset * 4 - 4 * pays.length + 4 * i + 3] = NumericUtils.formatTwoDecimalsNoNegZero(extra2.getValue())
						+ "/" + NumericUtils.formatTwoDecimalsNoNegZero(extra2.getPrice());
			}
		}
		return cs;
	}

	public double getMdPreDiscountMoney() {
		return mdPreDiscountMoney;
	}

	/**
	 * Sums the amount of every non-null pay item whose extra name equals either of the two literal
	 * names, whatever its rtype; it returns 0 when pays is null or nothing matches.
	 */
	public double getMeiDaPrePayMoney() {
		double money = 0;
		SheetPayInfo[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; i++) {
				if (pays[i] != null) {
					if ("美团点评预点餐".equals(pays[i].getExtra().getName()) || "美团预点餐".equals(pays[i].getExtra().getName())) {
						money += pays[i].getAmount();
					}
				}
			}
		}
		return money;
	}

	public double getMtSettlementAmount() {
		return mtSettlementAmount;
	}

	/**
	 * 除美团预点餐外的收款项
	 */
	public double getNetPayMoneyWithOutMeiDaPrePay() {
		double money = 0;
		SheetPayInfo[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; i++) {
				// Only rtype 8 items count here, and the name test below drops the same two names
				// that getMeiDaPrePayMoney sums.
				if (pays[i] != null && pays[i].getExtra().getRtype() == 8) {
					if (!"美团点评预点餐".equals(pays[i].getExtra().getName()) && !"美团预点餐".equals(pays[i].getExtra().getName())) {
						money += pays[i].getAmount();
					}
				}
			}
		}
		return money;
	}

	public String[] getNumberIds() {
		return numberIds;
	}

	public double getOddChange() {
		return oddChange;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public SettlementAmounts getOrderSheetData() {
		return orderSheetData;
	}

	public int getOutOrderCount() {
		return outOrderCount;
	}

	public double getOutTotalNeed() {
		return outTotalNeed;
	}

	public double getOutTotalReal() {
		return outTotalReal;
	}

	public double getOverFlowGroupon() {
		return overFlowGroupon;
	}

	/**
	 * Sums the amounts of the non-null pay items whose rtype equals type; it returns 0 when none
	 * match or pays is null.
	 */
	public double getPayMoney(int type) {
		double money = 0;
		SheetPayInfo[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; i ++) {
				if (pays[i] != null) {
					if (pays[i].getExtra().getRtype() == type) {
						money += pays[i].getAmount();
						// Only for type 0 is each item's oddChange taken off as it is added; for
						// example items of 100 (change 3) and 50 (change 0) give 147.
						if (type == 0)
							money -= pays[i].getOddChange();
					}
				}
			}
		}
		return money;
	}

	/**
	 * Groups the pay items of the given rtype by extra name and returns one key/value pair per
	 * distinct name, each total converted by NumericUtils.toCentsLong. The order follows HashMap
	 * iteration, so it is not fixed. It returns an empty array when pays is null or nothing
	 * matches.
	 */
	public KeyLongPair[] getPayMoneyDetail(int type) {
		Map<String, Double> map = new HashMap<String, Double>();
		SheetPayInfo[] pays = getPays();
		List<KeyLongPair> res = new ArrayList<>();
		if (pays != null) {
			for (int i = 0; i < pays.length; i ++) {
				if (pays[i] != null) {
					if (pays[i].getExtra().getRtype() == type) {
						// A name's first occurrence seeds its total; later items with the same
						// name add to it in the else branch.
						if (!map.containsKey(pays[i].getExtra().getName())) {//开个Map做个记录
							// rtype 2、3 按单价乘点数计
							if (pays[i].getExtra().getRtype() == 2
									|| pays[i].getExtra().getRtype() == 3) {
								map.put(pays[i].getExtra().getName(), (double) (pays[i].getExtra().getPrice() * pays[i].getPoints()));
							} else {
								map.put(pays[i].getExtra().getName(), pays[i].getAmount());
							}
							KeyLongPair r = new KeyLongPair();
							r.setKey(pays[i].getExtra().getName());
							r.setValue(NumericUtils.toCentsLong(pays[i].getAmount()));
						} else {
							// Adds with the same rule as the first occurrence; for example two
							// rtype 2 items with price 0.5 and points 100 and 40 total 50 + 20 =
							// 70 before the conversion to cents.
							double buf = map.get(pays[i].getExtra().getName());
							buf += pays[i].getExtra().getRtype() == 2
									|| pays[i].getExtra().getRtype() == 3 ?
									pays[i].getExtra().getPrice() * pays[i].getPoints() : pays[i].getAmount();
							map.put(pays[i].getExtra().getName(), buf);
						}
					}
				}
			}

			// Totals are built only after every pay item has been seen, so each name yields
			// exactly one pair.
			Iterator<Map.Entry<String, Double>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Double> entry = iterator.next();

				KeyLongPair r = new KeyLongPair();
				r.setKey(entry.getKey());
				r.setValue(NumericUtils.toCentsLong(entry.getValue()));
				res.add(r);
			}
		}
		return res.toArray(new KeyLongPair[res.size()]);
	}

	/**
	 * Same sum as getPayMoney, including the oddChange rule for type 0, except that items whose
	 * extra type is 17 are left out.
	 */
	public double getPayMoneyNew(int type) {
		double money = 0;
		SheetPayInfo[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; i ++) {
				if (pays[i] != null && pays[i].getExtra().getRtype() == type
						&& pays[i].getExtra().getType() != 17) {
					money += pays[i].getAmount();
					if (type == 0) {
						money -= pays[i].getOddChange();
					}
				}
			}
		}
		return money;
	}

	public SheetPayInfo[] getPays() {
		return pays;
	}

	public int getPeople() {
		return people;
	}

	public int getReoptCount() {
		return reoptCount;
	}

	public double getReoptMoney() {
		return reoptMoney;
	}

	public double getServiceCharge() {
		return serviceCharge;
	}

	public long getStartTime() {
		return startTime;
	}

	public double getSystemWipe() {
		return systemWipe;
	}

	public long getTableCount() {
		return tableCount;
	}

	public double getTakeOutSettlementAmount() {
		return takeOutSettlementAmount;
	}

	public double getTotalNeed() {
		return totalNeed;
	}

	public double getTotalReal() {
		return totalReal;
	}

	public int getType() {
		return type;
	}

	public int getUnDutyOrderCount() {
		return unDutyOrderCount;
	}

	public VipInfo getVipInfo() {
		return vipInfo;
	}

	public double getWipe() {
		return wipe;
	}

	/**
	 * Divides by people to give a per-person figure to two decimals; for example 300 among 4
	 * people gives 75.00, and with people at 0 the 300 is shown as 300.00.
	 */
	public String pfloatString(double money) {
		return NumericUtils.formatTwoDecimalsNoNegZero(people > 0 ? money / people : money);
	}
	@Override
	public boolean read(DataReader rd) {
		try {
			startTime = rd.readLong();
			endTime = rd.readLong();
			type = rd.readInt();
			numberIds = IoUtils.readStringArray(rd);
			areaIds = IoUtils.readStringArray(rd);
			giftMoney = rd.readDouble();
			cancelMoney = rd.readDouble();
			freeMoney = rd.readDouble();
			discounts = MoneyTotals.DEFAULT.readCheckObject(rd);
			wipe = rd.readDouble();
			systemWipe = rd.readDouble();
			overFlowGroupon = rd.readDouble();
			serviceCharge = rd.readDouble();
			totalNeed = rd.readDouble();
			totalReal = rd.readDouble();
			oddChange = rd.readDouble();
			people = rd.readInt();
			orderCount = rd.readInt();
			tableCount = rd.readLong();
			freeCount = rd.readInt();
			pays = SheetPayInfo.prototype.readArray(rd);
			foodTypeSells = OrderFoodItem.INSTANCE.readArray(rd);
			orderSheetData = SettlementAmounts.EMPTY.readCheckObject(rd);
			vipInfo = VipInfo.prototype.readCheckObject(rd);
			inTotalNeed = rd.readDouble();
			outTotalNeed = rd.readDouble();
			inTotalReal = rd.readDouble();
			outTotalReal = rd.readDouble();
			inOrderCount = rd.readInt();
			outOrderCount = rd.readInt();
			mdPreDiscountMoney = rd.readDouble();
			takeOutSettlementAmount = rd.readDouble();
			mtSettlementAmount = rd.readDouble();
			elmSettlementAmount = rd.readDouble();

			giftCount = rd.readInt();
			cancelCount = rd.readInt();
			reoptCount = rd.readInt();
			reoptMoney = rd.readDouble();
			dutyOrderCount = rd.readInt();
			unDutyOrderCount = rd.readInt();

			// Reached only after every field in the sequence has been read.
			return true;
		} catch (Exception ex) {
			AppLog.error(TAG, ex);
		}
		return false;
	}

	public void setAreaIds(String[] areaIds) {
		this.areaIds = areaIds;
	}

	public void setCancelCount(int cancelCount) {
		this.cancelCount = cancelCount;
	}

	public void setCancelMoney(double cancelMoney) {
		this.cancelMoney = cancelMoney;
	}

	public void setDiscounts(MoneyTotals discounts) {
		this.discounts = discounts;
	}

	public void setDutyOrderCount(int dutyOrderCount) {
		this.dutyOrderCount = dutyOrderCount;
	}

	public void setElmSettlementAmount(double elmSettlementAmount) {
		this.elmSettlementAmount = elmSettlementAmount;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFoodTypeSells(OrderFoodItem[] foodTypeSells) {
		this.foodTypeSells = foodTypeSells;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public void setInOrderCount(int inOrderCount) {
		this.inOrderCount = inOrderCount;
	}

	public void setInTotalNeed(double inTotalNeed) {
		this.inTotalNeed = inTotalNeed;
	}

	public void setInTotalReal(double inTotalReal) {
		this.inTotalReal = inTotalReal;
	}

	public void setMdPreDiscountMoney(double mdPreDiscountMoney) {
		this.mdPreDiscountMoney = mdPreDiscountMoney;
	}

	public void setMtSettlementAmount(double mtSettlementAmount) {
		this.mtSettlementAmount = mtSettlementAmount;
	}

	public void setNumberIds(String[] numberIds) {
		this.numberIds = numberIds;
	}

	public void setOddChange(double oddChange) {
		this.oddChange = oddChange;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public void setOrderSheetData(SettlementAmounts orderSheetData) {
		this.orderSheetData = orderSheetData;
	}

	public void setOutOrderCount(int outOrderCount) {
		this.outOrderCount = outOrderCount;
	}

	public void setOutTotalNeed(double outTotalNeed) {
		this.outTotalNeed = outTotalNeed;
	}

	public void setOutTotalReal(double outTotalReal) {
		this.outTotalReal = outTotalReal;
	}

	public void setOverFlowGroupon(double overFlowGroupon) {
		this.overFlowGroupon = overFlowGroupon;
	}

	public void setPays(SheetPayInfo[] pays) {
		this.pays = pays;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public void setReoptCount(int reoptCount) {
		this.reoptCount = reoptCount;
	}

	public void setReoptMoney(double reoptMoney) {
		this.reoptMoney = reoptMoney;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setSystemWipe(double systemWipe) {
		this.systemWipe = systemWipe;
	}

	public void setTableCount(long tableCount) {
		this.tableCount = tableCount;
	}

	public void setTakeOutSettlementAmount(double takeOutSettlementAmount) {
		this.takeOutSettlementAmount = takeOutSettlementAmount;
	}

	public void setTotalNeed(double totalNeed) {
		this.totalNeed = totalNeed;
	}

	public void setTotalReal(double totalReal) {
		this.totalReal = totalReal;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnDutyOrderCount(int unDutyOrderCount) {
		this.unDutyOrderCount = unDutyOrderCount;
	}

	public void setVipInfo(VipInfo vipInfo) {
		this.vipInfo = vipInfo;
	}

	public void setWipe(double wipe) {
		this.wipe = wipe;
	}

	@Override
	public boolean write(DataWriter2 wr) {
		try {
			wr.writeLong(startTime);
			wr.writeLong(endTime);
			wr.writeInt(type);
			IoUtils.writeStringArray(wr, numberIds);
			IoUtils.writeStringArray(wr, areaIds);
			wr.writeDouble(giftMoney);
			wr.writeDouble(cancelMoney);
			wr.writeDouble(freeMoney);
			Saveable2.writeSaveable(wr, discounts);
			wr.writeDouble(wipe);
			wr.writeDouble(systemWipe);
			wr.writeDouble(overFlowGroupon);
			wr.writeDouble(serviceCharge);
			wr.writeDouble(totalNeed);
			wr.writeDouble(totalReal);
			wr.writeDouble(oddChange);
			wr.writeInt(people);
			wr.writeInt(orderCount);
			wr.writeLong(tableCount);
			wr.writeInt(freeCount);
			Saveable2.writeSaveableArray(wr, pays);
			Saveable2.writeSaveableArray(wr, foodTypeSells);
			Saveable2.writeSaveable(wr, orderSheetData);
			Saveable2.writeSaveable(wr, vipInfo);
			wr.writeDouble(inTotalNeed);
			wr.writeDouble(outTotalNeed);
			wr.writeDouble(inTotalReal);
			wr.writeDouble(outTotalReal);
			wr.writeInt(inOrderCount);
			wr.writeInt(outOrderCount);
			wr.writeDouble(mdPreDiscountMoney);
			wr.writeDouble(takeOutSettlementAmount);
			wr.writeDouble(mtSettlementAmount);
			wr.writeDouble(elmSettlementAmount);
			wr.writeInt(giftCount);
			wr.writeInt(cancelCount);
			wr.writeInt(reoptCount);
			wr.writeDouble(reoptMoney);
			wr.writeInt(dutyOrderCount);
			wr.writeInt(unDutyOrderCount);
			return true;
		} catch (Exception ex) {
			AppLog.error(TAG, ex);
		}
		return false;
	}

	@Override
	public NewDailySheet[] newArray(int size) {
		return new NewDailySheet[size];
	}

	@Override
	public NewDailySheet newObject() {
		return new NewDailySheet();
	}

	@Override
	public boolean read(DataReader rd, int _version) {
		try {
			startTime = rd.readLong();
			endTime = rd.readLong();
			type = rd.readInt();
			numberIds = IoUtils.readStringArray(rd);
			areaIds = IoUtils.readStringArray(rd);
			giftMoney = rd.readDouble();
			cancelMoney = rd.readDouble();
			freeMoney = rd.readDouble();
			discounts = MoneyTotals.DEFAULT.readCheckObject(rd, _version);
			wipe = rd.readDouble();
			systemWipe = rd.readDouble();
			overFlowGroupon = rd.readDouble();
			serviceCharge = rd.readDouble();
			totalNeed = rd.readDouble();
			totalReal = rd.readDouble();
			oddChange = rd.readDouble();
			people = rd.readInt();
			orderCount = rd.readInt();
			tableCount = rd.readLong();
			freeCount = rd.readInt();
			pays = SheetPayInfo.prototype.readArray(rd, _version);
			foodTypeSells = OrderFoodItem.INSTANCE.readArray(rd, _version);
			// Thresholds rise in write order, so a given version reads a prefix of these optional
			// groups and never skips one in the middle.
			if (_version > 60) {
				orderSheetData = SettlementAmounts.EMPTY.readCheckObject(rd, _version);
			}
			if (_version > 62) {
				vipInfo = VipInfo.prototype.readCheckObject(rd, _version);
			}
			if (_version > 73) {
				inTotalNeed = rd.readDouble();
				outTotalNeed = rd.readDouble();
				inTotalReal = rd.readDouble();
				outTotalReal = rd.readDouble();
				inOrderCount = rd.readInt();
				outOrderCount = rd.readInt();
			}
			if (_version > 75) {
				mdPreDiscountMoney = rd.readDouble();
			}
			if (_version > 81) {
				takeOutSettlementAmount = rd.readDouble();
				mtSettlementAmount = rd.readDouble();
				elmSettlementAmount = rd.readDouble();
			}
			if (_version > 82) {
				giftCount = rd.readInt();
				cancelCount = rd.readInt();
				reoptCount = rd.readInt();
				reoptMoney = rd.readDouble();
			}
			// Highest threshold: duty and non-duty order counts are read only from version 90 on.
			if(_version > 89){
				dutyOrderCount = rd.readInt();
				unDutyOrderCount = rd.readInt();
			}
			return true;
		} catch (Exception ex) {
			AppLog.error(TAG, ex);
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 wr, int _version) {
		try {
			wr.writeLong(startTime);
			wr.writeLong(endTime);
			wr.writeInt(type);
			IoUtils.writeStringArray(wr, numberIds);
			IoUtils.writeStringArray(wr, areaIds);
			wr.writeDouble(giftMoney);
			wr.writeDouble(cancelMoney);
			wr.writeDouble(freeMoney);
			Saveable2.writeSaveable(wr, discounts, _version);
			wr.writeDouble(wipe);
			wr.writeDouble(systemWipe);
			wr.writeDouble(overFlowGroupon);
			wr.writeDouble(serviceCharge);
			wr.writeDouble(totalNeed);
			wr.writeDouble(totalReal);
			wr.writeDouble(oddChange);
			wr.writeInt(people);
			wr.writeInt(orderCount);
			wr.writeLong(tableCount);
			wr.writeInt(freeCount);
			Saveable2.writeSaveableArray(wr, pays, _version);
			Saveable2.writeSaveableArray(wr, foodTypeSells, _version);
			// Nested objects are written with the version as well, so they can apply their own
			// version gates.
			if (_version > 60) {
				Saveable2.writeSaveable(wr, orderSheetData, _version);
			}
			if (_version > 62) {
				Saveable2.writeSaveable(wr, vipInfo, _version);
			}
			if (_version > 73) {
				wr.writeDouble(inTotalNeed);
				wr.writeDouble(outTotalNeed);
				wr.writeDouble(inTotalReal);
				wr.writeDouble(outTotalReal);
				wr.writeInt(inOrderCount);
				wr.writeInt(outOrderCount);
			}
			if (_version > 75) {
				wr.writeDouble(mdPreDiscountMoney);
			}
			if (_version > 81) {
				wr.writeDouble(takeOutSettlementAmount);
				wr.writeDouble(mtSettlementAmount);
				wr.writeDouble(elmSettlementAmount);
			}
			if (_version > 82) {
				wr.writeInt(giftCount);
				wr.writeInt(cancelCount);
				wr.writeInt(reoptCount);
				wr.writeDouble(reoptMoney);
			}
			// Same cut-off as the read side's last group; lower versions end the record at
			// reoptMoney or earlier.
			if(_version > 89){
				wr.writeInt(dutyOrderCount);
				wr.writeInt(unDutyOrderCount);
			}
			return true;
		} catch (Exception ex) {
			AppLog.error(TAG, ex);
		}
		return false;
	}
}
