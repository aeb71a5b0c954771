/*
 * Holds one shift's settlement report as flat totals plus arrays of payment, coupon, reversal and
 * bill records, and converts it to and from an unversioned binary stream, a version-gated binary
 * stream and JSON. The Duty constructor builds it from live shift data: fillFromItems splits
 * payments into plain pays and name-merged coupons, addCashTotal sums cash, and the cash
 * comparison then derives the state and any shortage or surplus. Both binary formats are
 * positional, so each read must list fields in the same order as its write. The two formats place
 * pays differently, and dutyVip appears only in JSON.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class DutyReport extends Saveable2<DutyReport> {
  static {
    // Builds and discards one instance when the class is initialized; the object is not kept here.
    new DutyReport();
  }
  
  public String dutyNo = "";
  
  public long endTime = 0;
  
  public long imprestMoney = 0;
  
  public String memo = "";
  
  public String dutyName = "";
  
  public long startTime = 0;
  
  public CloudDutyPay pays[];
  
  public String dutyTime = "";
  
  public int dutyType = 0;
  
  public String serverVersion;
  
  public String dutyState = "";
  
  public long totalCashMoney = 0;// 现金收款合计
  
  public long realMoney = 0;// 总实收
  
  public long dutyCashShort = 0;// 现金短款
  
  public long dutyCashLong = 0;// 现金长款
  
  public int accountEnRouteCount = 0;
  
  public long accountEnRouteMoney = 0;
  
  public int billCount = 0; // 账单数量(桌数)
  
  public int onaccountCount = 0; 
  
  public long onaccountMoney = 0; // 挂账金额
  
  public int vipConsumeCount = 0;
  
  public long vipConsumeMoney = 0;
  
  public int vipRechargeCount = 0;
  
  public int vipWithdrawalCount = 0; // 提现
  
  public PayCouponInfo coupons[];
  
  public int reverseCount = 0;
  
  public long amtNeed;
  
  public long amtReceive;
  
  public int secondDayFlag = 2;
  
  public String userId = ""; // 用户ID
  public ReversedBillRecord[] reverseDetails;
  public BillFinishRecord[] dutyBills;
  
  /**
   * Only the Duty constructor and the JSON reader fill this. Neither binary format carries it, so
   * it stays null after a binary read.
   */
  public VipAccountStats dutyVip;
  
  public DutyReport() {
  }
  
  @Override
  public DutyReport newObject() {
    return new DutyReport();
  }
  
  @Override
  public boolean read(DataReader reader) {
    try {
      dutyNo = reader.readUTF();
      endTime = reader.readLong();
      imprestMoney = reader.readLong();
      memo = reader.readUTF();
      dutyName = reader.readUTF();
      startTime = reader.readLong();
      // In this format pays sits between startTime and dutyTime, unlike the versioned one.
      pays = CloudDutyPay.DEFAULT.readArray(reader);
      dutyTime = reader.readUTF();
      dutyType = reader.readInt();
      serverVersion = reader.readUTF();
      dutyState = reader.readUTF();
      totalCashMoney = reader.readLong();
      realMoney = reader.readLong();
      dutyCashShort = reader.readLong();
      dutyCashLong = reader.readLong();
      accountEnRouteCount = reader.readInt();
      accountEnRouteMoney = reader.readLong();
      billCount = reader.readInt();
      onaccountCount = reader.readInt();
      vipConsumeCount = reader.readInt();
      vipRechargeCount = reader.readInt();
      vipWithdrawalCount = reader.readInt();
      reverseCount = reader.readInt();
      coupons = PayCouponInfo.EMPTY.readArray(reader);
      onaccountMoney = reader.readLong();
      vipConsumeMoney = reader.readLong();
      userId = reader.readUTF();
      amtNeed = reader.readLong();
      amtReceive = reader.readLong();
      secondDayFlag = reader.readInt();
      reverseDetails = ReversedBillRecord.DEFAULT.readArray(reader);
      dutyBills = BillFinishRecord.PROTOTYPE.readArray(reader);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }
  
  @Override
  public boolean write(DataWriter2 writer) {
    try {
      writer.writeUTF(dutyNo);
      writer.writeLong(endTime);
      writer.writeLong(imprestMoney);
      writer.writeUTF(memo);
      writer.writeUTF(dutyName);
      writer.writeLong(startTime);
      writeSaveableArray(writer, pays);
      writer.writeUTF(dutyTime);
      writer.writeInt(dutyType);
      writer.writeUTF(serverVersion);
      writer.writeUTF(dutyState);
      writer.writeLong(totalCashMoney);
      writer.writeLong(realMoney);
      writer.writeLong(dutyCashShort);
      writer.writeLong(dutyCashLong);
      writer.writeInt(accountEnRouteCount);
      writer.writeLong(accountEnRouteMoney);
      writer.writeInt(billCount);
      writer.writeInt(onaccountCount);
      writer.writeInt(vipConsumeCount);
      writer.writeInt(vipRechargeCount);
      writer.writeInt(vipWithdrawalCount);
      writer.writeInt(reverseCount);
      writeSaveableArray(writer, coupons);
      writer.writeLong(onaccountMoney);
      writer.writeLong(vipConsumeMoney);
      writer.writeUTF(userId);
      writer.writeLong(amtNeed);
      writer.writeLong(amtReceive);
      writer.writeInt(secondDayFlag);
      writeSaveableArray(writer, reverseDetails);
      writeSaveableArray(writer, dutyBills);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }
  
  @Override
  public DutyReport[] newArray(int size) {
    return new DutyReport[size];
  }
  
  public void fillFromItems(PayInfo[] items) {
    // A null array leaves pays and coupons untouched.
    if (items == null) {
      return;
    }
    int i, n;
    ArrayList<CloudDutyPay> list = new ArrayList<>(10);
    HashMap<String, PayCouponInfo> hm = new HashMap<>(32);
    for (i = 0; i < items.length; i++) {
      if (items[i] == null) {
        continue;
      }
      // Routing by payment type: types 0, 1, 6, 7 and 8 each become their own CloudDutyPay, 2 and
      // 3 become coupons, and any other type is left out of the report.
      n = items[i].getPayMethod().getRtype();
      if (n == 0 || n == 1 || n == 6 || n == 7 || n == 8) {
        list.add(new CloudDutyPay(items[i]));
      } else if (n == 2 || n == 3) {
        // 券类支付按名称合并
        PayCouponInfo tempCoupon = hm.get(items[i].getName());
        // The first item with a name seeds the entry, and later items with that name add their
        // count, num and received amount into it. For example, two same-named items with counts 2
        // and 3 yield one coupon with count 5.
        if (tempCoupon == null) {
          tempCoupon = new PayCouponInfo(items[i]);
          hm.put(items[i].getName(), tempCoupon);
        } else {
          tempCoupon.setCouponCount(items[i].getCount() + tempCoupon.getCouponCount());
          tempCoupon.setCouponNum(items[i].getNum() + tempCoupon.getCouponNum());
          // Each item's received amount goes through MoneyUtils.toRoundedUnits and is
          // integer-divided by 100 before summing, so 1299 units contributes 12.
          tempCoupon.setAmtCouponReceive(MoneyUtils.toRoundedUnits(items[i].getRealMoney()) / 100L + tempCoupon.getAmtCouponReceive());
        }
      }
    }
    // pays is replaced on every non-null call, even with an empty array.
    pays = list.toArray(new CloudDutyPay[list.size()]);
    // coupons is reassigned only when at least one coupon was found, and otherwise keeps any
    // earlier value. Its order follows HashMap iteration, not input order.
    if (hm.size() > 0) {
      n = 0;
      coupons = new PayCouponInfo[hm.size()];
      for (PayCouponInfo v : hm.values()) {
        coupons[n++] = v;
      }
    }
  }
  
  public void addCashTotal(DutyInfo duty) {
    // Adds to totalCashMoney rather than resetting it, so calling this twice for the same duty
    // counts the cash twice.
    if (duty == null) {
      return;
    }
    PayInfo[] arr = duty.getPays();
    PayInfo c;
    
    for (int i = 0; i < ArrayUtils3.sizeOfObjects(arr); ++i) {
      c = arr[i];
      if (c == null) {
        continue;
      }
      
      // Only type 0 items count, and each item's total is divided by 100 before being added.
      int t = c.getPayMethod().getRtype();
      if (t == 0) {  // 0:现金收款
        totalCashMoney += c.getTotalAmount() / 100;
      }
    }
  }
  
  /**
   * 根据班次数据构造交班报表
   */
  public DutyReport(Duty duty, String serverVersion) {
    // duty and its DutyInfo are dereferenced without checks, so both must be non-null.
    this.serverVersion = serverVersion;
    dutyNo = duty.getDutyId();
    endTime = duty.getEndTime();
    // imprestMoney, realMoney, accountEnRouteMoney, amtNeed and amtReceive go through
    // MoneyUtils.toRoundedUnits and integer division by 100. onaccountMoney and vipConsumeMoney
    // are copied as returned.
    imprestMoney = MoneyUtils.toRoundedUnits(duty.getImprestMoney()) / 100;
    memo = duty.getMemo();
    dutyName = duty.getName();
    startTime = duty.getStartTime();
    DutyInfo dinner = duty.getDutyInfo();
    fillFromItems(dinner.getPays());
    dutyTime = dinner.getDutyTime();
    dutyType = duty.isHideDuty() ? 1 : 0;
    // Must run before the state block below, which compares totalCashMoney against realMoney.
    addCashTotal(dinner);
    realMoney = MoneyUtils.toRoundedUnits(duty.getRealMoney()) / 100;
    // Non-hidden duties are always marked "正常" with zero shortage and surplus. For hidden duties
    // the gap decides: with totalCashMoney 500 and realMoney 480, dutyState becomes "异常",
    // dutyCashShort 20 and dutyCashLong 0. Equal values give "正常" with both at zero.
    if (!duty.isHideDuty()) {
      dutyState = "正常";
    } else {
      dutyState = totalCashMoney != realMoney ? "异常" : "正常";
      dutyCashShort = realMoney < totalCashMoney ? totalCashMoney - realMoney : 0;
      dutyCashLong = ((realMoney > totalCashMoney) ? realMoney - totalCashMoney : 0);
    }
    accountEnRouteCount = dinner.getNotBillCount();
    accountEnRouteMoney = MoneyUtils.toRoundedUnits(dinner.getNotBillMoney()) / 100;
    billCount = dinner.getTableCount();
    onaccountCount = dinner.getCreditCount();
    onaccountMoney = dinner.getOnaccountMoney();

    VipInfo vip = dinner.getVipDuty();
    // These setters are applied to the VipInfo returned by getVipDuty before its counts are read
    // and it is wrapped into dutyVip.
    vip.setMainConsumeMoney(dinner.getVipMainConsumeMoney());
    vip.setGiftConsumeMoney(dinner.getVipGiftConsumeMoney());
    vip.setScoreConsumeMoney(dinner.getVipScoreConsumeMoney());

    vipConsumeCount = dinner.getVipConsumeCount();
    vipConsumeMoney = dinner.getVipConsumeMoney();
    vipRechargeCount = vip.getRechargeNum();
    vipWithdrawalCount = vip.getWithdrawMoneyNum();
    reverseCount = dinner.getBillReoptOrderCount();
    amtNeed = MoneyUtils.toRoundedUnits(dinner.getOldNeedMoney()) / 100;
    amtReceive = MoneyUtils.toRoundedUnits(dinner.getFoodRealMoney()) / 100;
    secondDayFlag = dinner.getVersion();
    reverseDetails = dinner.getDutyRepots();
    dutyBills = dinner.getDutyBills();
    userId = duty.getUserId();
    dutyVip = new VipAccountStats(vip);
  }
  
  @Override
  public boolean read(DataReader in, int version) {
    try {
      dutyNo = in.readUTF();
      endTime = in.readLong();
      imprestMoney = in.readLong();
      memo = in.readUTF();
      dutyName = in.readUTF();
      startTime = in.readLong();
      dutyTime = in.readUTF();
      dutyType = in.readInt();
      serverVersion = in.readUTF();
      // Only pays is read with the stream version; the other arrays use their unversioned readers.
      pays = CloudDutyPay.DEFAULT.readArray(in, version);
      dutyState = in.readUTF();
      totalCashMoney = in.readLong();
      realMoney = in.readLong();
      dutyCashShort = in.readLong();
      dutyCashLong = in.readLong();
      accountEnRouteCount = in.readInt();
      accountEnRouteMoney = in.readLong();
      billCount = in.readInt();
      onaccountCount = in.readInt();
      vipConsumeCount = in.readInt();
      vipRechargeCount = in.readInt();
      vipWithdrawalCount = in.readInt();
      reverseCount = in.readInt();
      coupons = PayCouponInfo.EMPTY.readArray(in);
      // Streams of version 84 or lower end after coupons, and the later fields keep their current
      // values.
      if (version <= 84) {
        return true;
      }
      onaccountMoney = in.readLong();
      vipConsumeMoney = in.readLong();
      if (version > 89) {
        userId = in.readUTF();
        amtNeed = in.readLong();
        amtReceive = in.readLong();
        secondDayFlag = in.readInt();
        reverseDetails = ReversedBillRecord.DEFAULT.readArray(in);
        dutyBills = BillFinishRecord.PROTOTYPE.readArray(in);
      }
      return true;
    } catch (Throwable e) {
      return false;
    }
  }
  
  @Override
  public boolean write(DataWriter2 out, int version) {
    try {
      out.writeUTF(dutyNo);
      out.writeLong(endTime);
      out.writeLong(imprestMoney);
      out.writeUTF(memo);
      out.writeUTF(dutyName);
      out.writeLong(startTime);
      out.writeUTF(dutyTime);
      out.writeInt(dutyType);
      out.writeUTF(serverVersion);
      writeSaveableArray(out, pays, version);
      out.writeUTF(dutyState);
      out.writeLong(totalCashMoney);
      out.writeLong(realMoney);
      out.writeLong(dutyCashShort);
      out.writeLong(dutyCashLong);
      out.writeInt(accountEnRouteCount);
      out.writeLong(accountEnRouteMoney);
      out.writeInt(billCount);
      out.writeInt(onaccountCount);
      out.writeInt(vipConsumeCount);
      out.writeInt(vipRechargeCount);
      out.writeInt(vipWithdrawalCount);
      out.writeInt(reverseCount);
      writeSaveableArray(out, coupons);
      if (version > 84) {
        out.writeLong(onaccountMoney);
        out.writeLong(vipConsumeMoney);  
      }
      if (version > 89) {
        out.writeUTF(userId);
        out.writeLong(amtNeed);
        out.writeLong(amtReceive);
        out.writeInt(secondDayFlag);
        writeSaveableArray(out, reverseDetails);
        writeSaveableArray(out, dutyBills);
      }
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public JsonObject2 read(JsonObject2 src) {
    try {
      dutyNo = src.getString("dutyNo");
      endTime = src.getLong("endTime");
      imprestMoney = src.getLong("imprestMoney");
      memo = src.getString("memo");
      dutyName = src.getString("dutyName");
      startTime = src.getLong("startTime");
      pays = (CloudDutyPay[]) src.readObjectArray("dutyPays", CloudDutyPay.DEFAULT);
      dutyTime = src.getString("dutyTime");
      // JSON stores dutyType one higher than the field, so a hidden duty (1) appears as 2 and is
      // shifted back here.
      dutyType = src.getInt("dutyType") - 1;
      serverVersion = src.getString("serverVersion");
      dutyState = src.getString("dutyState");
      totalCashMoney = src.getLong("totalCashMoney");
      realMoney = src.getLong("realMoney");
      dutyCashShort = src.getLong("dutyCashShort");
      dutyCashLong = src.getLong("dutyCashLong");
      accountEnRouteCount = src.getInt("accountEnRouteCount");
      accountEnRouteMoney = src.getLong("accountEnRouteMoney");
      billCount = src.getInt("billCount");
      onaccountCount = src.getInt("onaccountCount");
      vipConsumeCount = src.getInt("vipConsumeCount");
      vipRechargeCount = src.getInt("vipRechargeCount");
      vipWithdrawalCount = src.getInt("vipWithdrawalCount");
      reverseCount = src.getInt("reverseCount");
      coupons = (PayCouponInfo[]) src.readObjectArray("dutyCoupons", PayCouponInfo.EMPTY);
      onaccountMoney = src.getLong("onaccountMoney");
      vipConsumeMoney = src.getLong("vipConsumeMoney");
      userId = src.getString("userId");
      amtNeed = src.getLong("amtNeed");
      amtReceive = src.getLong("amtReceive");
      secondDayFlag = src.getInt("secondDayFlag");
      reverseDetails = (ReversedBillRecord[]) src.readObjectArray("reverseDetails", ReversedBillRecord.DEFAULT);
      dutyBills = (BillFinishRecord[]) src.readObjectArray("dutyBills", BillFinishRecord.PROTOTYPE);
      dutyVip = (VipAccountStats) src.readObject("dutyVip", VipAccountStats.prototype);
      return src;
    } catch (Throwable e) {
      return null;
    }
  }
  
  @Override
  public JsonObject2 write(JsonObject2 dst) {
    try {
      dst.putString("dutyNo", dutyNo);
      dst.putLong("endTime", endTime);
      dst.putLong("imprestMoney", imprestMoney);
      dst.putString("memo", memo);
      dst.putString("dutyName", dutyName);
      dst.putLong("startTime", startTime);
      dst.putObjectArray("dutyPays", pays);
      dst.putString("dutyTime", dutyTime);
      dst.putInt("dutyType", dutyType + 1);
      dst.putString("serverVersion", serverVersion);
      dst.putString("dutyState", dutyState);
      dst.putLong("totalCashMoney", totalCashMoney);
      dst.putLong("realMoney", realMoney);
      dst.putLong("dutyCashShort", dutyCashShort);
      dst.putLong("dutyCashLong", dutyCashLong);
      dst.putInt("accountEnRouteCount", accountEnRouteCount);
      dst.putLong("accountEnRouteMoney", accountEnRouteMoney);
      dst.putInt("billCount", billCount);
      dst.putInt("onaccountCount", onaccountCount);
      dst.putLong("onaccountMoney", onaccountMoney);
      dst.putInt("vipConsumeCount", vipConsumeCount);
      dst.putLong("vipConsumeMoney", vipConsumeMoney);
      dst.putInt("vipRechargeCount", vipRechargeCount);
      dst.putInt("vipWithdrawalCount", vipWithdrawalCount);
      dst.putInt("reverseCount", reverseCount);
      dst.putObjectArray("dutyCoupons", coupons);
      dst.putString("userId", userId);
      dst.putLong("amtNeed", amtNeed);
      dst.putLong("amtReceive", amtReceive);
      dst.putInt("secondDayFlag", secondDayFlag);
      dst.putString("userId", userId);
      dst.putObjectArray("reverseDetails", reverseDetails);
      dst.putObjectArray("dutyBills", dutyBills);
      dst.putObject("dutyVip", dutyVip);
      return dst;
    } catch (Throwable e) {
      return null;
    }
  }
}
