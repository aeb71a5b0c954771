package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.calc.check.LongOrderSheetData;
import com.px.calc.data.LongFoodDiscount;
import com.px.duty.VipDuty;
import com.px.duty.VipPayInfo;
import com.px.order.DoubleFoodDiscount;
import com.px.order.LongFoodTypeSellDetail;
import unnamed.MoneyStat;
import unnamed.NewDailySheet;
import unnamed.VipInfo;

/**
 * Extends Saveable with itself as the type parameter, so newObject and newArray return
 * LongNewDailySheet instances and arrays.
 */
public class LongNewDailySheet extends Saveable<LongNewDailySheet> {

    /**
     * Shared instance in the same role as the READER constants of LongFoodDiscount,
     * LongSheetPayInfo and the other types the read methods below call.
     */
    public static final LongNewDailySheet READER = new LongNewDailySheet();

    /**
     * 会员信息
     */
    private VipDuty vipInfo;
    
    /**
     * startTime and endTime are the first two longs of both stream forms, and every read and write
     * method begins with them, so new fields belong at the end of the layout and not here.
     */
    protected long startTime = 0L;

    protected long endTime = 0L;

    protected int type = 0;

    protected String[] numberIds;

    protected String[] areaIds;// 区域ID
    
    protected long giftMoney = 0L;
    
    protected long cancelMoney = 0L;

    protected long freeMoney = 0L;

    protected LongFoodDiscount discounts; // 折扣
    
    protected long wipe = 0L;

    protected long systemWipe = 0L;

    protected long overFlowGroupon = 0L;

    protected long serviceCharge = 0L;
    
    protected long totalNeed = 0L;
    
    protected long totalReal = 0L;

    protected long oddChange = 0L;

    /**
     * Counts are plain ints and reach the double sheet unchanged; tableCount alone is a long
     * written with writeLong, so its width in the stream differs from its neighbours.
     */
    protected int people = 0;

    protected int orderCount = 0;

    protected long tableCount = 0L;
    
    protected int freeCount = 0;
    
    /**
     * This group of four amounts and the two counts below reach the stream through the versioned
     * methods only when version is above 73; otherwise they keep their field values, which are 0
     * on an object from newObject.
     */
    protected long inTotalNeed = 0L;
    
    protected long outTotalNeed = 0L;
    
    protected long inTotalReal = 0L;
    
    protected long outTotalReal = 0L;
    
    protected int inOrderCount = 0;
    
    protected int outOrderCount = 0;
    
    /**
     * getPayMoney reads these entries and groups them by the rtype of each entry's pay method.
     */
    protected LongSheetPayInfo[] pays; // 付款方式

    protected LongFoodTypeSellDetail[] foodTypeSells; // 类别销售统计

    /**
     * Versioned streams carry this only above version 60; for older data it keeps whatever value
     * the object held before read.
     */
    protected LongOrderSheetData orderSheetData;
    
    /**
     * Last value in both stream forms; the versioned pair includes it only above version 75.
     */
    protected long mdPreDiscountMoney= 0L;
    
    public LongNewDailySheet() {

    }

    @Override
    public LongNewDailySheet newObject() {
        return new LongNewDailySheet();
    }

    @Override
    public LongNewDailySheet[] newArray(int size) {
        return new LongNewDailySheet[size];
    }

    /**
     * Writes every field with no version checks, in exactly the order read(DataInput) consumes
     * them. Any throwable stops writing partway and the method returns false, so a false result
     * can leave a partial record already in dout.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {

            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(type);
            IOTool.writeStringArray(dout, numberIds);
            IOTool.writeStringArray(dout, areaIds);

            dout.writeLong(giftMoney);
            dout.writeLong(cancelMoney);

            dout.writeLong(freeMoney);

            Saveable.writeSaveable(dout, discounts);
            
            dout.writeLong(wipe);
            dout.writeLong(systemWipe);
            dout.writeLong(overFlowGroupon);
            dout.writeLong(serviceCharge);
            dout.writeLong(totalNeed);
            dout.writeLong(totalReal);
            dout.writeLong(oddChange);

            dout.writeInt(people);
            dout.writeInt(orderCount);
            dout.writeLong(tableCount);
            
            dout.writeInt(freeCount);
            
            Saveable.writeSaveableArray(dout, pays);

            Saveable.writeSaveableArray(dout, foodTypeSells);

            // orderSheetData and vipInfo follow the two arrays, and this unversioned form always
            // includes them, unlike write(DataOutput, int).
            writeSaveable(dout, orderSheetData);
            writeSaveable(dout, vipInfo);
            
            dout.writeLong(inTotalNeed);
            dout.writeLong(outTotalNeed);
            dout.writeLong(inTotalReal);
            dout.writeLong(outTotalReal);
            dout.writeInt(inOrderCount);
            dout.writeInt(outOrderCount);
            
            dout.writeLong(mdPreDiscountMoney);
            
            // ret becomes true only after the last field has been written.
            ret = true;
        } catch (Throwable e) {

        }

        return ret;
    }

    /**
     * Same layout as write(DataOutput), but nested objects receive the version and later sections
     * are dropped for older versions. For example, version 70 writes orderSheetData and vipInfo
     * but not the in/out totals or mdPreDiscountMoney, and version 60 stops right after
     * foodTypeSells.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        boolean ret = false;
        try {

            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(type);
            IOTool.writeStringArray(dout, numberIds);
            IOTool.writeStringArray(dout, areaIds);

            dout.writeLong(giftMoney);
            dout.writeLong(cancelMoney);

            dout.writeLong(freeMoney);

            Saveable.writeSaveable(dout, discounts, version);
            
            dout.writeLong(wipe);
            dout.writeLong(systemWipe);
            dout.writeLong(overFlowGroupon);
            dout.writeLong(serviceCharge);
            dout.writeLong(totalNeed);
            dout.writeLong(totalReal);
            dout.writeLong(oddChange);

            dout.writeInt(people);
            dout.writeInt(orderCount);
            dout.writeLong(tableCount);
            
            dout.writeInt(freeCount);
            
            Saveable.writeSaveableArray(dout, pays, version);

            Saveable.writeSaveableArray(dout, foodTypeSells, version);

            // Each threshold here must equal the one in read(DataInput, int), because the stream
            // has no marker telling the reader whether a section is present.
            if (version > 60) {
                writeSaveable(dout, orderSheetData, version);
            }
            
            if (version > 62) {
                writeSaveable(dout, vipInfo, version);
            }
            
            if(version > 73){
                dout.writeLong(inTotalNeed);
                dout.writeLong(outTotalNeed);
                dout.writeLong(inTotalReal);
                dout.writeLong(outTotalReal);
                dout.writeInt(inOrderCount);
                dout.writeInt(outOrderCount);
            }
            
            if(version > 75){
                dout.writeLong(mdPreDiscountMoney);
            }
            ret = true;
        } catch (Throwable e) {

        }

        return ret;
    }

    /**
     * Mirror of write(DataOutput): reads every field in the same order and overwrites this
     * object's state. It returns false if any read throws, and fields read before the failure keep
     * their new values.
     */
    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {

            startTime = din.readLong();
            endTime = din.readLong();
            type = din.readInt();
            numberIds = IOTool.readStringArray(din);
            areaIds = IOTool.readStringArray(din);

            giftMoney = din.readLong();
            cancelMoney = din.readLong();

            freeMoney = din.readLong();
            
            discounts = LongFoodDiscount.READER.readCheckObject(din);

            wipe = din.readLong();
            systemWipe = din.readLong();
            overFlowGroupon = din.readLong();
            serviceCharge = din.readLong();
            totalNeed = din.readLong();
            totalReal = din.readLong();
            oddChange = din.readLong();

            people = din.readInt();
            orderCount = din.readInt();
            tableCount = din.readLong();
            
            freeCount = din.readInt();
            
            pays = LongSheetPayInfo.READER.readArray(din);

            foodTypeSells = LongFoodTypeSellDetail.READER.readArray(din);

            orderSheetData= LongOrderSheetData.READER.readCheckObject(din);
            
            vipInfo = VipDuty.READER.readCheckObject(din);
            
            inTotalNeed = din.readLong();
            outTotalNeed = din.readLong();
            inTotalReal = din.readLong();
            outTotalReal = din.readLong();
            inOrderCount = din.readInt();
            outOrderCount = din.readInt();
            
            mdPreDiscountMoney = din.readLong();
            
            ret = true;
        } catch (Throwable e) {

        }

        return ret;
    }

    /**
     * Reads the layout that write(DataOutput, int) produced for the same version. Sections dropped
     * by the version checks are not reset, so a reused object keeps its older values. For example,
     * version 62 reads orderSheetData but leaves vipInfo, the in/out totals and mdPreDiscountMoney
     * untouched.
     */
    @Override
    public boolean read(DataInput din, int version) {
        boolean ret = false;
        try {

            startTime = din.readLong();
            endTime = din.readLong();
            type = din.readInt();
            numberIds = IOTool.readStringArray(din);
            areaIds = IOTool.readStringArray(din);

            giftMoney = din.readLong();
            cancelMoney = din.readLong();

            freeMoney = din.readLong();
            
            discounts = LongFoodDiscount.READER.readCheckObject(din, version);

            wipe = din.readLong();
            systemWipe = din.readLong();
            overFlowGroupon = din.readLong();
            serviceCharge = din.readLong();
            totalNeed = din.readLong();
            totalReal = din.readLong();
            oddChange = din.readLong();

            people = din.readInt();
            orderCount = din.readInt();
            tableCount = din.readLong();
            
            freeCount = din.readInt();
            
            pays = LongSheetPayInfo.READER.readArray(din, version);

            foodTypeSells = LongFoodTypeSellDetail.READER.readArray(din, version);

            if (version > 60) {
                orderSheetData= LongOrderSheetData.READER.readCheckObject(din, version);
            }
            
            
            if (version > 62) {
                vipInfo = VipDuty.READER.readCheckObject(din, version);
            }
            
            if (version > 73) {
                inTotalNeed = din.readLong();
                outTotalNeed = din.readLong();
                inTotalReal = din.readLong();
                outTotalReal = din.readLong();
                inOrderCount = din.readInt();
                outOrderCount = din.readInt();
            }
            
            if(version > 75){
                mdPreDiscountMoney = din.readLong();
            }
            
            ret = true;
        } catch (Throwable e) {

        }

        return ret;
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

    

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getNumberIds() {
        return numberIds;
    }

    public void setNumberIds(String[] numberIds) {
        this.numberIds = numberIds;
    }

    public String[] getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String[] areaIds) {
        this.areaIds = areaIds;
    }

    
    public long getGiftMoney() {
        return giftMoney;
    }

    public void setGiftMoney(long giftMoney) {
        this.giftMoney = giftMoney;
    }

    public long getCancelMoney() {
        return cancelMoney;
    }

    public void setCancelMoney(long cancelMoney) {
        this.cancelMoney = cancelMoney;
    }

    public long getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(long freeMoney) {
        this.freeMoney = freeMoney;
    }

    public LongFoodDiscount getDiscounts() {
        return discounts;
    }

    public void setDiscounts(LongFoodDiscount discounts) {
        this.discounts = discounts;
    }

    public long getWipe() {
        return wipe;
    }

    public void setWipe(long wipe) {
        this.wipe = wipe;
    }

    public long getSystemWipe() {
        return systemWipe;
    }

    public void setSystemWipe(long systemWipe) {
        this.systemWipe = systemWipe;
    }

    public long getOverFlowGroupon() {
        return overFlowGroupon;
    }

    public void setOverFlowGroupon(long overFlowGroupon) {
        this.overFlowGroupon = overFlowGroupon;
    }

    public long getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(long serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public long getTotalNeed() {
        return totalNeed;
    }

    public void setTotalNeed(long totalNeed) {
        this.totalNeed = totalNeed;
    }

    public long getTotalReal() {
        return totalReal;
    }

    public void setTotalReal(long totalReal) {
        this.totalReal = totalReal;
    }

    public long getOddChange() {
        return oddChange;
    }

    public void setOddChange(long oddChange) {
        this.oddChange = oddChange;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    

    public long getTableCount() {
        return tableCount;
    }

    public void setTableCount(long tableCount) {
        this.tableCount = tableCount;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public LongSheetPayInfo[] getPays() {
        return pays;
    }

    public void setPays(LongSheetPayInfo[] pays) {
        this.pays = pays;
    }

    public LongFoodTypeSellDetail[] getFoodTypeSells() {
        return foodTypeSells;
    }

    public void setFoodTypeSells(LongFoodTypeSellDetail[] foodTypeSells) {
        this.foodTypeSells = foodTypeSells;
    }

    public LongOrderSheetData getOrderSheetData() {
        return orderSheetData;
    }

    public void setOrderSheetData(LongOrderSheetData orderSheetData) {
        this.orderSheetData = orderSheetData;
    }

    public VipDuty getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipDuty vipInfo) {
        this.vipInfo = vipInfo;
    }

    public long getInTotalNeed() {
        return inTotalNeed;
    }

    public void setInTotalNeed(long inTotalNeed) {
        this.inTotalNeed = inTotalNeed;
    }

    public long getOutTotalNeed() {
        return outTotalNeed;
    }

    public void setOutTotalNeed(long outTotalNeed) {
        this.outTotalNeed = outTotalNeed;
    }

    public long getInTotalReal() {
        return inTotalReal;
    }

    public void setInTotalReal(long inTotalReal) {
        this.inTotalReal = inTotalReal;
    }

    public long getOutTotalReal() {
        return outTotalReal;
    }

    public void setOutTotalReal(long outTotalReal) {
        this.outTotalReal = outTotalReal;
    }

    public int getInOrderCount() {
        return inOrderCount;
    }

    public void setInOrderCount(int inOrderCount) {
        this.inOrderCount = inOrderCount;
    }

    public int getOutOrderCount() {
        return outOrderCount;
    }

    public void setOutOrderCount(int outOrderCount) {
        this.outOrderCount = outOrderCount;
    }

    public long getMdPreDiscountMoney() {
        return mdPreDiscountMoney;
    }

    public void setMdPreDiscountMoney(long mdPreDiscountMoney) {
        this.mdPreDiscountMoney = mdPreDiscountMoney;
    }    
    
    public NewDailySheet toDoubleSheet(){
        NewDailySheet ret = new NewDailySheet(); 
        ret.setStartTime(startTime);
        ret.setEndTime(endTime);
        ret.setType(type);
        ret.setNumberIds(numberIds);
        ret.setAreaIds(areaIds);
        
        ret.setGiftMoney(MoneyTool.toDouble(giftMoney));
        ret.setCancelMoney(MoneyTool.toDouble(cancelMoney));
        ret.setFreeMoney(MoneyTool.toDouble(freeMoney));
        // Discounts are rebuilt by adding this sheet's LongFoodDiscount into a fresh
        // DoubleFoodDiscount and taking its money totals, rather than by a single conversion call.
        DoubleFoodDiscount fd = new DoubleFoodDiscount();
        fd.add(discounts);
        ret.setDiscounts(fd.toMoneyTotals());
        ret.setWipe(MoneyTool.toDouble(wipe));
        ret.setSystemWipe(MoneyTool.toDouble(systemWipe));
        ret.setOverFlowGroupon(MoneyTool.toDouble(overFlowGroupon));
        ret.setServiceCharge(MoneyTool.toDouble(serviceCharge));
        ret.setTotalNeed(MoneyTool.toDouble(totalNeed));
        ret.setTotalReal(MoneyTool.toDouble(totalReal));
        ret.setOddChange(MoneyTool.toDouble(oddChange));  
        
        ret.setPeople(people);
        ret.setOrderCount(orderCount);
        ret.setTableCount(tableCount);
        ret.setFreeCount(freeCount);
        
        ret.setPays(LongSheetPayInfo.toDoubleData(pays));
        ret.setFoodTypeSells(LongFoodTypeSellDetail.toDoubleData(foodTypeSells));
        ret.setOrderSheetData(LongOrderSheetData.toDoubleData(orderSheetData));
        
        // toVipInfo yields null when vipInfo is null, as it is after a versioned read at version
        // 62 or lower into an object from newObject.
        ret.setVipInfo(toVipInfo(vipInfo));
        
        ret.setInTotalNeed(MoneyTool.toDouble(inTotalNeed));
        ret.setOutTotalNeed(MoneyTool.toDouble(outTotalNeed));
        ret.setInTotalReal(MoneyTool.toDouble(inTotalReal));
        ret.setOutTotalReal(MoneyTool.toDouble(outTotalReal));
        ret.setInOrderCount(inOrderCount);
        ret.setOutOrderCount(outOrderCount);
        
        ret.setMdPreDiscountMoney(MoneyTool.toDouble(mdPreDiscountMoney));
        
        return ret;
    }
    
    /**
     * The member part as the program's daily sheet keeps it (VipInfo, whose first fields and pay
     * lines, MoneyStat, take VipDuty's and VipPayInfo's layout).
     */
    private static VipInfo toVipInfo(VipDuty duty) {
        // Null stays null, so the double sheet gets no member part rather than an empty one.
        if (duty == null) {
            return null;
        }
        VipInfo ret = new VipInfo();
        // Counts and amounts are copied straight from the getters; no MoneyTool conversion is
        // applied here, unlike the sheet's own amounts.
        ret.addCount = duty.getVipAddCount();
        ret.rechargeCount = duty.getVipRechargeCount();
        ret.deposit = duty.getVipDeposit();
        ret.withdrawal = duty.getVipWithdrawal();
        ret.rechargeGiftMoney = duty.getVipRechargeGiftMoney();
        ret.rechargeGiftScore = duty.getVipRechargeGiftScore();
        ret.rechargePays = toMoneyStats(duty.getVipRechargePays());
        ret.depositPays = toMoneyStats(duty.getVipDepositPays());
        return ret;
    }

    /**
     * Builds an array of the same length as pays, and a null array gives null. A null entry stays
     * null at the same index so positions line up, and each other entry copies type, count and
     * money straight from the VipPayInfo getters.
     */
    private static MoneyStat[] toMoneyStats(VipPayInfo[] pays) {
        if (pays == null) {
            return null;
        }
        MoneyStat[] ret = new MoneyStat[pays.length];
        for (int i = 0; i < pays.length; i++) {
            if (pays[i] != null) {
                ret[i] = new MoneyStat();
                ret[i].type = pays[i].getType();
                ret[i].count = pays[i].getCount();
                ret[i].money = pays[i].getMoney();
            }
        }
        return ret;
    }

    /**
     * Sums money over the pay lines whose pay method rtype equals payMethod, returning 0 when pays
     * is null or nothing matches. With payMethod 0 and matching lines of 10000 (odd change 200)
     * and 5000 (odd change 0), the result is 10000 - 200 + 5000 = 14800. With payMethod 1 and the
     * same lines under rtype 1, odd change is ignored and the result is 15000.
     */
    public long getPayMoney(int payMethod){
        long ret = 0L;
        // Reads the field once into a local, so the loop works on one array even if setPays
        // replaces the field meanwhile.
        LongSheetPayInfo[] mPays = pays;
        if(mPays!=null){
            // only for pay method 0 is the odd change deducted from the money
            boolean subtractOddChange= (payMethod == 0);
            for(int index=0;index<mPays.length;index++){
                LongSheetPayInfo pay = mPays[index];
                // Null entries are skipped; the comparison uses the rtype of each line's getPm()
                // result.
                if(pay!=null && pay.getPm().getRtype()==payMethod){
                    ret += pay.getMoney();
                    if(subtractOddChange){
                        ret -= pay.getOddChange();
                    }
                }
            }
        }
        
        return ret;
    }
    
}
