package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.FoodSellDetail;
import unnamed.ExchangeRate;

import java.util.Arrays;

/**
 * 交班信息: the summary of one duty (shift): counts, money totals, the pays by method, the food
 * sales, gifts and cancels, and the member totals (VipDuty). The layout is that of
 * unnamed.DutyInfo, the same record in the program's version, up to the fields of version 76
 * (Duty.VERSION); the plain layout is the versioned one at that version.
 */
public class DutyInfo extends Saveable<DutyInfo> implements IDutyInfo {

	public static final DutyInfo READER = new DutyInfo();

	private static final int VERSION = 76;

	private String dutyId = "";
	private String name = "";
	private long startTime = 0;
	private long endTime = 0;
	private int freeCount = 0;
	private int creditCount = 0;
	private int discountCount = 0;
	private int discountPeople = 0;
	private int peopleCount = 0;
	private int tableCount = 0;
	private double freeMoney = 0;
	private double discountMoney = 0;
	private double needMoney = 0;
	private PayInfo[] pays;
	private int notBillCount = 0;
	private double notBillMoney = 0;
	private double giftMoney = 0;
	private double creditMoney = 0;
	private double oldNeedMoney = 0;
	private double wipeMethodWipe = 0;
	private double overFlowMoney = 0;
	private float useRate = 0;
	private double wipeMoney = 0;
	private double foodRealMoney = 0;
	private double serviceCharge = 0;
	private FoodSellDetail[] foodTypeSell;
	private FoodSellDetail[] foodSell;
	private FoodSellDetail[] foodGift;
	private FoodSellDetail[] foodCancel;
	private final VipDuty vipDuty = new VipDuty();
	private double recieveDeposit = 0;
	private double billDeposit = 0;
	private double couponReal = 0;
	private double grouponReal = 0;
	private double couponDiscount = 0;
	private double grouponDiscount = 0;
	private String dutyTime = "";
	private double imprestMoney = 0;
	private double preMoney = 0;
	private String startDutyDevName = "";
	private String endDutyDevName = "";
	private FoodSellDetail[] foodCategorySell;
	private double inNeedMoney = 0;
	private double outNeedMoney = 0;
	private double inRealMoney = 0;
	private double outRealMoney = 0;
	private String rePrintUserId = "";
	private long rePrintTime = 0;
	private int rePrintCount = 0;
	private double mdPreDiscountMoney = 0;

	@Override
	public DutyInfo newObject() {
		return new DutyInfo();
	}

	@Override
	public DutyInfo[] newArray(int size) {
		return new DutyInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		return write(dout, VERSION);
	}

	@Override
	public boolean read(DataInput din) {
		return read(din, VERSION);
	}

	/** Each group of fields is written only from the version that brought it; read takes the same. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(dutyId);
			dout.writeUTF(name);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeInt(freeCount);
			dout.writeInt(creditCount);
			dout.writeInt(discountCount);
			dout.writeInt(discountPeople);
			dout.writeInt(peopleCount);
			dout.writeInt(tableCount);
			dout.writeDouble(freeMoney);
			dout.writeDouble(discountMoney);
			dout.writeDouble(needMoney);
			writeSaveableArray(dout, pays, version);
			if (version > 12) {
				dout.writeInt(notBillCount);
				dout.writeDouble(notBillMoney);
				dout.writeDouble(giftMoney);
				dout.writeDouble(creditMoney);
				dout.writeDouble(oldNeedMoney);
				dout.writeDouble(wipeMethodWipe);
				dout.writeDouble(overFlowMoney);
				dout.writeFloat(useRate);
			}
			if (version > 26) {
				dout.writeDouble(wipeMoney);
				dout.writeDouble(foodRealMoney);
				dout.writeDouble(serviceCharge);
			}
			if (version > 32) {
				writeSaveableArray(dout, foodTypeSell, version);
			}
			if (version > 36) {
				writeSaveableArray(dout, foodSell, version);
			}
			if (version > 37) {
				writeSaveableArray(dout, foodGift, version);
				writeSaveableArray(dout, foodCancel, version);
				vipDuty.write(dout, version);
			}
			if (version > 49) {
				dout.writeDouble(recieveDeposit);
				dout.writeDouble(billDeposit);
			}
			if (version > 63) {
				dout.writeDouble(couponReal);
				dout.writeDouble(grouponReal);
				dout.writeDouble(couponDiscount);
				dout.writeDouble(grouponDiscount);
			}
			if (version > 70) {
				dout.writeUTF(dutyTime);
				dout.writeDouble(imprestMoney);
				dout.writeDouble(preMoney);
				dout.writeUTF(startDutyDevName);
				dout.writeUTF(endDutyDevName);
				writeSaveableArray(dout, foodCategorySell, version);
			}
			if (version > 73) {
				dout.writeDouble(inNeedMoney);
				dout.writeDouble(outNeedMoney);
				dout.writeDouble(inRealMoney);
				dout.writeDouble(outRealMoney);
				dout.writeUTF(rePrintUserId);
				dout.writeLong(rePrintTime);
				dout.writeInt(rePrintCount);
			}
			if (version > 75) {
				dout.writeDouble(mdPreDiscountMoney);
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			dutyId = din.readUTF();
			name = din.readUTF();
			startTime = din.readLong();
			endTime = din.readLong();
			freeCount = din.readInt();
			creditCount = din.readInt();
			discountCount = din.readInt();
			discountPeople = din.readInt();
			peopleCount = din.readInt();
			tableCount = din.readInt();
			freeMoney = din.readDouble();
			discountMoney = din.readDouble();
			needMoney = din.readDouble();
			pays = PayInfo.READER.readArray(din, version);
			if (version > 12) {
				notBillCount = din.readInt();
				notBillMoney = din.readDouble();
				giftMoney = din.readDouble();
				creditMoney = din.readDouble();
				oldNeedMoney = din.readDouble();
				wipeMethodWipe = din.readDouble();
				overFlowMoney = din.readDouble();
				useRate = din.readFloat();
			}
			if (version > 26) {
				wipeMoney = din.readDouble();
				foodRealMoney = din.readDouble();
				serviceCharge = din.readDouble();
			}
			if (version > 32) {
				foodTypeSell = FoodSellDetail.READER.readArray(din, version);
			}
			if (version > 36) {
				foodSell = FoodSellDetail.READER.readArray(din, version);
			}
			if (version > 37) {
				foodGift = FoodSellDetail.READER.readArray(din, version);
				foodCancel = FoodSellDetail.READER.readArray(din, version);
				if (!vipDuty.read(din, version)) {
					return false;
				}
			}
			if (version > 49) {
				recieveDeposit = din.readDouble();
				billDeposit = din.readDouble();
			}
			if (version > 63) {
				couponReal = din.readDouble();
				grouponReal = din.readDouble();
				couponDiscount = din.readDouble();
				grouponDiscount = din.readDouble();
			}
			if (version > 70) {
				dutyTime = din.readUTF();
				imprestMoney = din.readDouble();
				preMoney = din.readDouble();
				startDutyDevName = din.readUTF();
				endDutyDevName = din.readUTF();
				foodCategorySell = FoodSellDetail.READER.readArray(din, version);
			}
			if (version > 73) {
				inNeedMoney = din.readDouble();
				outNeedMoney = din.readDouble();
				inRealMoney = din.readDouble();
				outRealMoney = din.readDouble();
				rePrintUserId = din.readUTF();
				rePrintTime = din.readLong();
				rePrintCount = din.readInt();
			}
			if (version > 75) {
				mdPreDiscountMoney = din.readDouble();
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.put("dutyId", dutyId);
		out.put("name", name);
		out.put("startTime", startTime);
		out.put("endTime", endTime);
		out.put("freeCount", freeCount);
		out.put("creditCount", creditCount);
		out.put("discountCount", discountCount);
		out.put("discountPeople", discountPeople);
		out.put("peopleCount", peopleCount);
		out.put("tableCount", tableCount);
		out.put("freeMoney", freeMoney);
		out.put("discountMoney", discountMoney);
		out.put("needMoney", needMoney);
		out.put("pays", pays);
		out.put("notBillCount", notBillCount);
		out.put("notBillMoney", notBillMoney);
		out.put("giftMoney", giftMoney);
		out.put("creditMoney", creditMoney);
		out.put("oldNeedMoney", oldNeedMoney);
		out.put("wipeMethodWipe", wipeMethodWipe);
		out.put("overFlowMoney", overFlowMoney);
		out.put("useRate", useRate);
		out.put("wipeMoney", wipeMoney);
		out.put("foodRealMoney", foodRealMoney);
		out.put("serviceCharge", serviceCharge);
		out.put("foodTypeSell", foodTypeSell);
		out.put("foodSell", foodSell);
		out.put("foodGift", foodGift);
		out.put("foodCancel", foodCancel);
		out.put("vipDuty", vipDuty);
		out.put("recieveDeposit", recieveDeposit);
		out.put("billDeposit", billDeposit);
		out.put("couponReal", couponReal);
		out.put("grouponReal", grouponReal);
		out.put("couponDiscount", couponDiscount);
		out.put("grouponDiscount", grouponDiscount);
		out.put("dutyTime", dutyTime);
		out.put("imprestMoney", imprestMoney);
		out.put("preMoney", preMoney);
		out.put("startDutyDevName", startDutyDevName);
		out.put("endDutyDevName", endDutyDevName);
		out.put("foodCategorySell", foodCategorySell);
		out.put("inNeedMoney", inNeedMoney);
		out.put("outNeedMoney", outNeedMoney);
		out.put("inRealMoney", inRealMoney);
		out.put("outRealMoney", outRealMoney);
		out.put("rePrintUserId", rePrintUserId);
		out.put("rePrintTime", rePrintTime);
		out.put("rePrintCount", rePrintCount);
		out.put("mdPreDiscountMoney", mdPreDiscountMoney);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		dutyId = in.readUTF("dutyId");
		name = in.readUTF("name");
		startTime = in.readLong("startTime");
		endTime = in.readLong("endTime");
		freeCount = in.readInt("freeCount");
		creditCount = in.readInt("creditCount");
		discountCount = in.readInt("discountCount");
		discountPeople = in.readInt("discountPeople");
		peopleCount = in.readInt("peopleCount");
		tableCount = in.readInt("tableCount");
		freeMoney = in.readDouble("freeMoney");
		discountMoney = in.readDouble("discountMoney");
		needMoney = in.readDouble("needMoney");
		pays = in.readSaveableArray("pays", PayInfo.READER);
		notBillCount = in.readInt("notBillCount");
		notBillMoney = in.readDouble("notBillMoney");
		giftMoney = in.readDouble("giftMoney");
		creditMoney = in.readDouble("creditMoney");
		oldNeedMoney = in.readDouble("oldNeedMoney");
		wipeMethodWipe = in.readDouble("wipeMethodWipe");
		overFlowMoney = in.readDouble("overFlowMoney");
		useRate = in.readFloat("useRate");
		wipeMoney = in.readDouble("wipeMoney");
		foodRealMoney = in.readDouble("foodRealMoney");
		serviceCharge = in.readDouble("serviceCharge");
		foodTypeSell = in.readSaveableArray("foodTypeSell", FoodSellDetail.READER);
		foodSell = in.readSaveableArray("foodSell", FoodSellDetail.READER);
		foodGift = in.readSaveableArray("foodGift", FoodSellDetail.READER);
		foodCancel = in.readSaveableArray("foodCancel", FoodSellDetail.READER);
		in.readSaveableNotNull("vipDuty", vipDuty);
		recieveDeposit = in.readDouble("recieveDeposit");
		billDeposit = in.readDouble("billDeposit");
		couponReal = in.readDouble("couponReal");
		grouponReal = in.readDouble("grouponReal");
		couponDiscount = in.readDouble("couponDiscount");
		grouponDiscount = in.readDouble("grouponDiscount");
		dutyTime = in.readUTF("dutyTime");
		imprestMoney = in.readDouble("imprestMoney");
		preMoney = in.readDouble("preMoney");
		startDutyDevName = in.readUTF("startDutyDevName");
		endDutyDevName = in.readUTF("endDutyDevName");
		foodCategorySell = in.readSaveableArray("foodCategorySell", FoodSellDetail.READER);
		inNeedMoney = in.readDouble("inNeedMoney");
		outNeedMoney = in.readDouble("outNeedMoney");
		inRealMoney = in.readDouble("inRealMoney");
		outRealMoney = in.readDouble("outRealMoney");
		rePrintUserId = in.readUTF("rePrintUserId");
		rePrintTime = in.readLong("rePrintTime");
		rePrintCount = in.readInt("rePrintCount");
		mdPreDiscountMoney = in.readDouble("mdPreDiscountMoney");
		return in;
	}

	public String getDutyId() {
		return dutyId;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public int getCreditCount() {
		return creditCount;
	}

	public void setCreditCount(int creditCount) {
		this.creditCount = creditCount;
	}

	public int getDiscountCount() {
		return discountCount;
	}

	public void setDiscountCount(int discountCount) {
		this.discountCount = discountCount;
	}

	public int getDiscountPeople() {
		return discountPeople;
	}

	public void setDiscountPeople(int discountPeople) {
		this.discountPeople = discountPeople;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public int getTableCount() {
		return tableCount;
	}

	public void setTableCount(int tableCount) {
		this.tableCount = tableCount;
	}

	public double getFreeMoney() {
		return freeMoney;
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public double getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(double discountMoney) {
		this.discountMoney = discountMoney;
	}

	public double getNeedMoney() {
		return needMoney;
	}

	public void setNeedMoney(double needMoney) {
		this.needMoney = needMoney;
	}

	public PayInfo[] getPays() {
		return pays;
	}

	public void setPays(PayInfo[] pays) {
		this.pays = pays;
	}

	public int getNotBillCount() {
		return notBillCount;
	}

	public void setNotBillCount(int notBillCount) {
		this.notBillCount = notBillCount;
	}

	public double getNotBillMoney() {
		return notBillMoney;
	}

	public void setNotBillMoney(double notBillMoney) {
		this.notBillMoney = notBillMoney;
	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public double getCreditMoney() {
		return creditMoney;
	}

	public void setCreditMoney(double creditMoney) {
		this.creditMoney = creditMoney;
	}

	public double getOldNeedMoney() {
		return oldNeedMoney;
	}

	public void setOldNeedMoney(double oldNeedMoney) {
		this.oldNeedMoney = oldNeedMoney;
	}

	public double getWipeMethodWipe() {
		return wipeMethodWipe;
	}

	public void setWipeMethodWipe(double wipeMethodWipe) {
		this.wipeMethodWipe = wipeMethodWipe;
	}

	public double getOverFlowMoney() {
		return overFlowMoney;
	}

	public void setOverFlowMoney(double overFlowMoney) {
		this.overFlowMoney = overFlowMoney;
	}

	public float getUseRate() {
		return useRate;
	}

	public void setUseRate(float useRate) {
		this.useRate = useRate;
	}

	public double getWipeMoney() {
		return wipeMoney;
	}

	public void setWipeMoney(double wipeMoney) {
		this.wipeMoney = wipeMoney;
	}

	public double getFoodRealMoney() {
		return foodRealMoney;
	}

	public void setFoodRealMoney(double foodRealMoney) {
		this.foodRealMoney = foodRealMoney;
	}

	public double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public FoodSellDetail[] getFoodTypeSell() {
		return foodTypeSell;
	}

	public void setFoodTypeSell(FoodSellDetail[] foodTypeSell) {
		this.foodTypeSell = foodTypeSell;
	}

	public FoodSellDetail[] getFoodSell() {
		return foodSell;
	}

	public void setFoodSell(FoodSellDetail[] foodSell) {
		this.foodSell = foodSell;
	}

	public FoodSellDetail[] getFoodGift() {
		return foodGift;
	}

	public void setFoodGift(FoodSellDetail[] foodGift) {
		this.foodGift = foodGift;
	}

	public FoodSellDetail[] getFoodCancel() {
		return foodCancel;
	}

	public void setFoodCancel(FoodSellDetail[] foodCancel) {
		this.foodCancel = foodCancel;
	}

	public VipDuty getVipDuty() {
		return vipDuty;
	}

	public double getRecieveDeposit() {
		return recieveDeposit;
	}

	public void setRecieveDeposit(double recieveDeposit) {
		this.recieveDeposit = recieveDeposit;
	}

	public double getBillDeposit() {
		return billDeposit;
	}

	public void setBillDeposit(double billDeposit) {
		this.billDeposit = billDeposit;
	}

	public double getCouponReal() {
		return couponReal;
	}

	public void setCouponReal(double couponReal) {
		this.couponReal = couponReal;
	}

	public double getGrouponReal() {
		return grouponReal;
	}

	public void setGrouponReal(double grouponReal) {
		this.grouponReal = grouponReal;
	}

	public double getCouponDiscount() {
		return couponDiscount;
	}

	public void setCouponDiscount(double couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public double getGrouponDiscount() {
		return grouponDiscount;
	}

	public void setGrouponDiscount(double grouponDiscount) {
		this.grouponDiscount = grouponDiscount;
	}

	public String getDutyTime() {
		return dutyTime;
	}

	public void setDutyTime(String dutyTime) {
		this.dutyTime = dutyTime;
	}

	public double getImprestMoney() {
		return imprestMoney;
	}

	public void setImprestMoney(double imprestMoney) {
		this.imprestMoney = imprestMoney;
	}

	public double getPreMoney() {
		return preMoney;
	}

	public void setPreMoney(double preMoney) {
		this.preMoney = preMoney;
	}

	public String getStartDutyDevName() {
		return startDutyDevName;
	}

	public void setStartDutyDevName(String startDutyDevName) {
		this.startDutyDevName = startDutyDevName;
	}

	public String getEndDutyDevName() {
		return endDutyDevName;
	}

	public void setEndDutyDevName(String endDutyDevName) {
		this.endDutyDevName = endDutyDevName;
	}

	public FoodSellDetail[] getFoodCategorySell() {
		return foodCategorySell;
	}

	public void setFoodCategorySell(FoodSellDetail[] foodCategorySell) {
		this.foodCategorySell = foodCategorySell;
	}

	public double getInNeedMoney() {
		return inNeedMoney;
	}

	public void setInNeedMoney(double inNeedMoney) {
		this.inNeedMoney = inNeedMoney;
	}

	public double getOutNeedMoney() {
		return outNeedMoney;
	}

	public void setOutNeedMoney(double outNeedMoney) {
		this.outNeedMoney = outNeedMoney;
	}

	public double getInRealMoney() {
		return inRealMoney;
	}

	public void setInRealMoney(double inRealMoney) {
		this.inRealMoney = inRealMoney;
	}

	public double getOutRealMoney() {
		return outRealMoney;
	}

	public void setOutRealMoney(double outRealMoney) {
		this.outRealMoney = outRealMoney;
	}

	public String getRePrintUserId() {
		return rePrintUserId;
	}

	public void setRePrintUserId(String rePrintUserId) {
		this.rePrintUserId = rePrintUserId;
	}

	public long getRePrintTime() {
		return rePrintTime;
	}

	public void setRePrintTime(long rePrintTime) {
		this.rePrintTime = rePrintTime;
	}

	public int getRePrintCount() {
		return rePrintCount;
	}

	public void setRePrintCount(int rePrintCount) {
		this.rePrintCount = rePrintCount;
	}

	public double getMdPreDiscountMoney() {
		return mdPreDiscountMoney;
	}

	public void setMdPreDiscountMoney(double mdPreDiscountMoney) {
		this.mdPreDiscountMoney = mdPreDiscountMoney;
	}

	/**
	 * Shows the money at the report rate (the report setting's sheet rate): the totals and each pay
	 * are scaled in place; the counts, the cash of the drawer (preMoney, imprestMoney) and the
	 * member totals stay as they are.
	 */
	public void calcMoney(ExchangeRate rate) {
		freeMoney = rate.scale(freeMoney);
		discountMoney = rate.scale(discountMoney);
		needMoney = rate.scale(needMoney);
		notBillMoney = rate.scale(notBillMoney);
		giftMoney = rate.scale(giftMoney);
		creditMoney = rate.scale(creditMoney);
		oldNeedMoney = rate.scale(oldNeedMoney);
		wipeMethodWipe = rate.scale(wipeMethodWipe);
		overFlowMoney = rate.scale(overFlowMoney);
		wipeMoney = rate.scale(wipeMoney);
		foodRealMoney = rate.scale(foodRealMoney);
		serviceCharge = rate.scale(serviceCharge);
		recieveDeposit = rate.scale(recieveDeposit);
		billDeposit = rate.scale(billDeposit);
		couponReal = rate.scale(couponReal);
		grouponReal = rate.scale(grouponReal);
		couponDiscount = rate.scale(couponDiscount);
		grouponDiscount = rate.scale(grouponDiscount);
		if (pays != null) {
			for (PayInfo pay : pays) {
				if (pay != null) {
					pay.calcMoney(rate);
				}
			}
		}
	}

	@Override
	public String toString() {
		return "DutyInfo{dutyId=" + dutyId + ", name=" + name + ", startTime=" + startTime + ", endTime=" + endTime
				+ ", tableCount=" + tableCount + ", peopleCount=" + peopleCount + ", needMoney=" + needMoney
				+ ", pays=" + Arrays.toString(pays) + ", notBillCount=" + notBillCount + ", notBillMoney=" + notBillMoney
				+ ", vipDuty=" + vipDuty + "}";
	}
}
