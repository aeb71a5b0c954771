/*
 * Holds one day's totals as scaled longs and ints in public fields, along with arrays of payment
 * and category records and nested saveable objects. toSheetData copies them into a new
 * NewDailySheet, converting amounts to doubles and handing arrays and nested objects to their own
 * static converters. Persistence comes in two pairs: write(DataWriter2) with read(DataReader)
 * cover every field, while write(DataWriter2, int) with read(DataReader, int) skip trailing groups
 * at older versions. Both reads overwrite this instance in place. A versioned stream must be read
 * with the version it was written with, since the version is not written into the data.
 */
package unnamed;

/**
 * Daily summary whose amounts are scaled longs, turned into doubles only in toSheetData. The four
 * serialisation methods must keep the same field order.
 */
public class DailySheet extends Saveable2<DailySheet> {
    
    // creates one instance when the class is loaded
    static {
        // The instance is discarded at once. DailySheet's own constructor only calls super(), so
        // any effect comes from Saveable2's construction.
        new DailySheet();
    }
    
    /**
     * Amount and count fields start at zero, so a versioned read of an older stream into a fresh
     * instance leaves the newer ones at zero.
     */
    public long startTime = 0L;
    public long endTime = 0L;
    public int type = 0;
    public String[] numberIds;
    public String[] areaIds;
    
    /**
     * Null on a fresh instance. A versioned read at version 60 or below does not assign it, so it
     * keeps whatever it held before.
     */
    public OrderMoney orderSheet;

    // 赠送总金额
    public long giftMoney = 0L;
    // 撤单总金额
    public long cancelMoney = 0L;
    // 免单总金额
    public long freeMoney = 0L;
    // 抹零
    public long wipe = 0L;
    // 系统抹零
    public long systemWipe = 0L;
    // 团购溢额
    public long overFlowGroupon = 0L;
    // 服务费
    public long serviceCharge = 0L;
    // 合计-应收
    public long totalNeed = 0L;
    // 合计-实收
    public long totalReal = 0L;
    // 找零合计
    public long oddChange = 0L;
    // 总人数
    public int people = 0;
    // 总单数
    public int orderCount = 0;
    // 总桌数
    public long tableCount = 0L;
    // 免单总数
    public int freeCount = 0;
    
    // 堂食应收
    public long inTotalNeed = 0L;
    
    // 外卖应收
    public long outTotalNeed = 0L;

    // 堂食实收
    public long inTotalReal = 0L;

    // 外卖实收
    public long outTotalReal = 0L;

    // 堂食单数
    public int inOrderCount = 0;

    // 外卖单数
    public int outOrderCount = 0;

    // 立减总金额
    public long mdPreDiscountMoney = 0L;

    // 外卖结算金额
    public long takeOutSettlementAmount = 0L;

    // 美团结算金额
    public long mtSettlementAmount = 0L;

    // 饿了么结算金额
    public long elmSettlementAmount = 0L;

    // 赠送单数
    public int giftCount = 0;

    // 撤单单数
    public int cancelCount = 0;

    // 冲正单数
    public int reoptCount = 0;

    // 冲正金额
    public long reoptMoney = 0L;

    // 有责冲正单数
    public int dutyOrderCount = 0;

    // 无责冲正单数
    public int unDutyOrderCount = 0;

    /**
     * pays and foodTypeSells may be null. getSumByRtype returns 0 for a null pays and skips null
     * entries.
     */
    public TradeStats pays[];
    /**
     * Serialised right after pays in all four methods at every version, and decoded through
     * OrderRecord.PROTOTYPE rather than a constructor.
     */
    public OrderRecord foodTypeSells[];
    
    /**
     * Its stream position is between freeMoney and wipe in all four methods, and it is not
     * version-gated. The versioned pair passes the version down so the nested object follows the
     * same format.
     */
    public DiscountSummary2 discounts;
    // 会员信息
    public VipInfo vipInfo;

    public long getWipe() {
        return wipe;
    }

    public long getSystemWipe() {
        return systemWipe;
    }

    public long getOverFlowGroupon() {
        return overFlowGroupon;
    }

    public long getGiftMoney() {
        return giftMoney;
    }
    
    /**
     * Sums totalAmount of the entries whose breakdown has the given rtype. For rtype 0, each
     * matching entry's totalTime is also subtracted. Example: rtype 0 entries with amount 1000 and
     * time 100, and amount 500 and time 0, give 1400.
     */
    public long getSumByRtype(int rtype) {
        // The method also returns 0 when pays is non-null but empty, or when no entry matches
        // rtype.
        if (pays == null) {
            return 0L;
        } else {
            long re = 0L;
            // Decided once, before the loop. Any rtype other than 0 adds totalAmount alone.
            boolean noPackMoneyType = rtype == 0;

            for (int i = 0; i < pays.length; ++i) {
                TradeStats item = pays[i];
                // A non-null entry is assumed to have a non-null breakdown. There is no catch
                // here, so any exception reaches the caller.
                if (item != null && item.breakdown.getRtype() == rtype) {
                    // Long addition wraps silently on overflow, so very large sums raise no error.
                    re += item.totalAmount;
                    if (noPackMoneyType) {
                        re -= item.totalTime;
                    }
                }
            }

            return re;
        }
    }

    public long getTakeOutNeedMoney() {
        return this.outTotalNeed;
    }

    /**
     * Returns outTotalReal, the real-received takeout total. outTotalNeed is returned by
     * getTakeOutNeedMoney.
     */
    public long getTakeOutMoney() {
        return this.outTotalReal;
    }

    public long getInNeedMoney() {
        return this.inTotalNeed;
    }

    public long getInTotalReal() {
        return this.inTotalReal;
    }

    public long getMtSettlementAmount() {
        return this.mtSettlementAmount;
    }

    public long getElmSettlementAmount() {
        return this.elmSettlementAmount;
    }

    public long getMdPreDiscountMoney() {
        return this.mdPreDiscountMoney;
    }

    public long getTakeOutSettlementAmount() {
        return this.takeOutSettlementAmount;
    }

    public int getOutOrderCount() {
        return outOrderCount;
    }

    public int getPeople() {
        return people;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getFreeCount() {
        return freeCount;
    }

    /**
     * Used by newObject and the static initializer, so every field keeps its declared default.
     */
    public DailySheet() {
        super();
    }

    /**
     * Money fields go through MoneyUtils.scaledToDouble, while counts, ids and vipInfo are set as
     * they are. Discounts are summed into a new MoneyTotals rather than passed through.
     */
    public NewDailySheet toSheetData() {
        // A new object is built on each call and this one is not modified, so the method can be
        // called repeatedly.
        NewDailySheet re = new NewDailySheet();
        re.setStartTime(startTime);
        re.setEndTime(endTime);
        re.setType(type);
        re.setNumberIds(numberIds);
        re.setAreaIds(areaIds);
        re.setGiftMoney(MoneyUtils.toDouble(giftMoney));
        re.setCancelMoney(MoneyUtils.toDouble(cancelMoney));
        re.setFreeMoney(MoneyUtils.toDouble(freeMoney));
        // Created fresh on each call, so totals from an earlier toSheetData call are never carried
        // into this one.
        MoneyTotals handlerTotal = new MoneyTotals();
        handlerTotal.accumulateFrom(discounts);
        re.setDiscounts(handlerTotal);
        re.setWipe(MoneyUtils.toDouble(wipe));
        re.setSystemWipe(MoneyUtils.toDouble(systemWipe));
        re.setOverFlowGroupon(MoneyUtils.toDouble(overFlowGroupon));
        re.setServiceCharge(MoneyUtils.toDouble(serviceCharge));
        re.setTotalNeed(MoneyUtils.toDouble(totalNeed));
        re.setTotalReal(MoneyUtils.toDouble(totalReal));
        re.setOddChange(MoneyUtils.toDouble(oddChange));
        re.setPeople(people);
        re.setOrderCount(orderCount);
        // tableCount is a count held as a long, and it passes through unconverted like people and
        // orderCount.
        re.setTableCount(tableCount);
        re.setFreeCount(freeCount);
        // Null handling for pays, foodTypeSells and orderSheet is left to these static converters.
        re.setPays(TradeStats.toSheetPayInfos(pays));
        re.setFoodTypeSells(OrderRecord.toInfoArray(foodTypeSells));
        re.setOrderSheetData(OrderMoney.toBean(orderSheet));
        re.setVipInfo(vipInfo);
        re.setInTotalNeed(MoneyUtils.toDouble(inTotalNeed));
        re.setOutTotalNeed(MoneyUtils.toDouble(outTotalNeed));
        re.setInTotalReal(MoneyUtils.toDouble(inTotalReal));
        re.setOutTotalReal(MoneyUtils.toDouble(outTotalReal));
        re.setInOrderCount(inOrderCount);
        re.setOutOrderCount(outOrderCount);
        re.setMdPreDiscountMoney(MoneyUtils.toDouble(mdPreDiscountMoney));
        re.setTakeOutSettlementAmount(MoneyUtils.toDouble(takeOutSettlementAmount));
        re.setMtSettlementAmount(MoneyUtils.toDouble(mtSettlementAmount));
        re.setElmSettlementAmount(MoneyUtils.toDouble(elmSettlementAmount));
        re.setGiftCount(giftCount);
        re.setCancelCount(cancelCount);
        re.setReoptCount(reoptCount);
        // reoptMoney is the only amount in the reversal group, and the counts around it stay
        // integers.
        re.setReoptMoney(MoneyUtils.toDouble(reoptMoney));
        re.setDutyOrderCount(dutyOrderCount);
        re.setUnDutyOrderCount(unDutyOrderCount);
        return re;
    }

    /**
     * Only vipInfo and tableCount have setters. Every other field is assigned directly or by read.
     */
    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }


    public void setTableCount(long tableCount) {
        this.tableCount = tableCount;
    }

    public OrderMoney getOrderSheet() {
        return this.orderSheet;
    }

    /**
     * Writes every field unconditionally in one fixed order. read(DataReader) must read the same
     * sequence.
     */
    @Override
    public boolean write(DataWriter2 dw) {
        try {
            // The write order is the stream layout. Any change of position or type here needs the
            // same change at that position in read(DataReader).
            dw.writeLong(startTime);
            dw.writeLong(endTime);
            dw.writeInt(type);
            // String arrays go through IoUtils, and both reads decode them with
            // IoUtils.readStringArray at the same point.
            IoUtils.writeStringArray(dw, numberIds);
            IoUtils.writeStringArray(dw, areaIds);
            dw.writeLong(giftMoney);
            dw.writeLong(cancelMoney);
            dw.writeLong(freeMoney);
            // Single nested objects use writeSaveable and arrays use writeSaveableArray. The reads
            // pair these with readCheckObject and readArray.
            writeSaveable(dw, discounts);
            dw.writeLong(wipe);
            dw.writeLong(systemWipe);
            dw.writeLong(overFlowGroupon);
            dw.writeLong(serviceCharge);
            dw.writeLong(totalNeed);
            dw.writeLong(totalReal);
            dw.writeLong(oddChange);
            dw.writeInt(people);
            dw.writeInt(orderCount);
            // tableCount is written as a long between two ints, so the read must use readLong at
            // this point too.
            dw.writeLong(tableCount);
            dw.writeInt(freeCount);
            writeSaveableArray(dw, pays);
            writeSaveableArray(dw, foodTypeSells);
            writeSaveable(dw, orderSheet);
            writeSaveable(dw, vipInfo);
            // From here on, fields that the versioned writer gates are written unconditionally.
            // The top-level sequence therefore matches write(DataWriter2, int) at any version
            // above 89.
            dw.writeLong(inTotalNeed);
            dw.writeLong(outTotalNeed);
            dw.writeLong(inTotalReal);
            dw.writeLong(outTotalReal);
            dw.writeInt(inOrderCount);
            dw.writeInt(outOrderCount);
            dw.writeLong(mdPreDiscountMoney);
            dw.writeLong(takeOutSettlementAmount);
            dw.writeLong(mtSettlementAmount);
            dw.writeLong(elmSettlementAmount);
            dw.writeInt(giftCount);
            dw.writeInt(cancelCount);
            dw.writeInt(reoptCount);
            dw.writeLong(reoptMoney);
            dw.writeInt(dutyOrderCount);
            dw.writeInt(unDutyOrderCount);
            // Success only means that every write call returned without throwing.
            return true;
        } catch (Exception ex) {
            // Any exception, including one from a nested object, is logged and turned into false.
            // Bytes already written stay in dw.
            AppLog.error("LongNewDailySheet",  ex);
            return false;
        }
    }

    /**
     * Later field groups are written only above their version threshold, and read(DataReader, int)
     * uses the same thresholds in the same order. Example: version 62 writes orderSheet but not
     * vipInfo, and version 74 writes the in-store and takeout totals but not mdPreDiscountMoney.
     */
    @Override
    public boolean write(DataWriter2 dw, int version) {
        try {
            // Every field up to foodTypeSells is written at every version, in the same order as in
            // the unversioned writer.
            dw.writeLong(startTime);
            dw.writeLong(endTime);
            dw.writeInt(type);
            IoUtils.writeStringArray(dw, numberIds);
            IoUtils.writeStringArray(dw, areaIds);
            dw.writeLong(giftMoney);
            dw.writeLong(cancelMoney);
            dw.writeLong(freeMoney);
            // The version is forwarded so that discounts, pays and foodTypeSells encode themselves
            // for the same version the reader will use.
            writeSaveable(dw, discounts, version);
            dw.writeLong(wipe);
            dw.writeLong(systemWipe);
            dw.writeLong(overFlowGroupon);
            dw.writeLong(serviceCharge);
            dw.writeLong(totalNeed);
            dw.writeLong(totalReal);
            dw.writeLong(oddChange);
            dw.writeInt(people);
            dw.writeInt(orderCount);
            dw.writeLong(tableCount);
            dw.writeInt(freeCount);
            writeSaveableArray(dw, pays, version);
            writeSaveableArray(dw, foodTypeSells, version);
            // Thresholds are strict, so version 60 omits orderSheet.
            if(version > 60) {
                // Version 61 is the first to include orderSheet.
                writeSaveable(dw, orderSheet, version);
            }
            // Version 63 is the first to include vipInfo, and 62 still omits it.
            if(version > 62) {
                writeSaveable(dw, vipInfo, version);
            }
            // From version 74, six values are written: four longs then two ints, matching the
            // read's order.
            if (version > 73) {
                dw.writeLong(inTotalNeed);
                dw.writeLong(outTotalNeed);
                dw.writeLong(inTotalReal);
                dw.writeLong(outTotalReal);
                dw.writeInt(inOrderCount);
                dw.writeInt(outOrderCount);
            }
            // Written from version 76, so version 75 still omits it.
            if (version > 75) {
                dw.writeLong(mdPreDiscountMoney);
            }
            // From version 82, the three longs here must be read back in this same order.
            if (version > 81) {
                dw.writeLong(takeOutSettlementAmount);
                dw.writeLong(mtSettlementAmount);
                dw.writeLong(elmSettlementAmount);
            }
            // From version 83, three int counts are written, followed by one long amount.
            if (version > 82) {
                dw.writeInt(giftCount);
                dw.writeInt(cancelCount);
                dw.writeInt(reoptCount);
                dw.writeLong(reoptMoney);
            }
            // A new field belongs after this block under a higher threshold, with the matching
            // read added at the same position.
            if (version > 89) {
                // Written only from version 90, so any lower version leaves both counts out of the
                // stream.
                dw.writeInt(dutyOrderCount);
                dw.writeInt(unDutyOrderCount);
            }
            // Returns false on failure. Whatever was written before the exception stays in the
            // stream.
            return true;
        } catch (Exception ex) {
            AppLog.error("LongNewDailySheet",  ex);
            return false;
        }
    }

    /**
     * Reads the full sequence that write(DataWriter2) produces. Nested objects are decoded through
     * prototype instances of their classes.
     */
    @Override
    public boolean read(DataReader dr) {
        try {
            // Each field is assigned as soon as it is read, so an exception partway leaves this
            // object partly new and partly old.
            startTime = dr.readLong();
            endTime = dr.readLong();
            type = dr.readInt();
            numberIds = IoUtils.readStringArray(dr);
            areaIds = IoUtils.readStringArray(dr);
            giftMoney = dr.readLong();
            cancelMoney = dr.readLong();
            freeMoney = dr.readLong();
            // Matches writeSaveable at the same position. pays and foodTypeSells below use
            // readArray to match writeSaveableArray.
            discounts = DiscountSummary2.DEFAULT.readCheckObject(dr);
            wipe = dr.readLong();
            systemWipe = dr.readLong();
            overFlowGroupon = dr.readLong();
            serviceCharge = dr.readLong();
            totalNeed = dr.readLong();
            totalReal = dr.readLong();
            oddChange = dr.readLong();
            people = dr.readInt();
            orderCount = dr.readInt();
            // readLong matches the writeLong of tableCount. An int read here would shift every
            // later field.
            tableCount = dr.readLong();
            freeCount = dr.readInt();
            pays = TradeStats.DEFAULT.readArray(dr);
            foodTypeSells = OrderRecord.PROTOTYPE.readArray(dr);
            orderSheet = OrderMoney.INSTANCE.readCheckObject(dr);
            vipInfo = VipInfo.prototype.readCheckObject(dr);
            // This read expects every trailing group. A stream from write(DataWriter2, int) at
            // version 89 or below lacks some of them and needs read(DataReader, int) with that
            // version.
            inTotalNeed = dr.readLong();
            outTotalNeed = dr.readLong();
            inTotalReal = dr.readLong();
            outTotalReal = dr.readLong();
            inOrderCount = dr.readInt();
            outOrderCount = dr.readInt();
            mdPreDiscountMoney = dr.readLong();
            takeOutSettlementAmount = dr.readLong();
            mtSettlementAmount = dr.readLong();
            elmSettlementAmount = dr.readLong();
            giftCount = dr.readInt();
            cancelCount = dr.readInt();
            reoptCount = dr.readInt();
            reoptMoney = dr.readLong();
            dutyOrderCount = dr.readInt();
            unDutyOrderCount = dr.readInt();
            return true;
        } catch (Exception ex) {
            // Returns false after logging, and the caller cannot tell which field failed.
            AppLog.error("LongNewDailySheet",  ex);
            return false;
        }
    }

    /**
     * Groups above the stream version are not read, so those fields keep their current values.
     */
    @Override
    public boolean read(DataReader dr, int version) {
        // The version must equal the one given to write(DataWriter2, int) for this stream, because
        // it is not stored in the data.
        try {
            startTime = dr.readLong();
            endTime = dr.readLong();
            type = dr.readInt();
            numberIds = IoUtils.readStringArray(dr);
            areaIds = IoUtils.readStringArray(dr);
            giftMoney = dr.readLong();
            cancelMoney = dr.readLong();
            freeMoney = dr.readLong();
            // The version is forwarded so that nested objects decode the layout they were written
            // with.
            discounts = DiscountSummary2.DEFAULT.readCheckObject(dr, version);
            wipe = dr.readLong();
            systemWipe = dr.readLong();
            overFlowGroupon = dr.readLong();
            serviceCharge = dr.readLong();
            totalNeed = dr.readLong();
            totalReal = dr.readLong();
            oddChange = dr.readLong();
            people = dr.readInt();
            orderCount = dr.readInt();
            tableCount = dr.readLong();
            freeCount = dr.readInt();
            pays = TradeStats.DEFAULT.readArray(dr, version);
            foodTypeSells = OrderRecord.PROTOTYPE.readArray(dr, version);
            // Each condition here must equal the one in write(DataWriter2, int). Any mismatch
            // shifts every later field.
            if(version > 60) {
                // At version 60 or below, orderSheet is not touched, and on a fresh instance it
                // stays null.
                orderSheet = OrderMoney.INSTANCE.readCheckObject(dr, version);
            }
            if (version > 62) {
                // Example: a version-62 stream ends after orderSheet, so vipInfo and every later
                // field keep their values.
                vipInfo = VipInfo.prototype.readCheckObject(dr, version);
            }
            if (version > 73) {
                // At versions 74 and 75, this group is read but mdPreDiscountMoney is not.
                inTotalNeed = dr.readLong();
                outTotalNeed = dr.readLong();
                inTotalReal = dr.readLong();
                outTotalReal = dr.readLong();
                inOrderCount = dr.readInt();
                outOrderCount = dr.readInt();
            }
            if(version > 75) {
                mdPreDiscountMoney = dr.readLong();
            }
            if(version > 81) {
                takeOutSettlementAmount = dr.readLong();
                mtSettlementAmount = dr.readLong();
                elmSettlementAmount = dr.readLong();
            }
            if(version > 82) {
                giftCount = dr.readInt();
                cancelCount = dr.readInt();
                reoptCount = dr.readInt();
                reoptMoney = dr.readLong();
            }
            if(version > 89) {
                // Read only from version 90, the highest threshold in this method.
                dutyOrderCount = dr.readInt();
                unDutyOrderCount = dr.readInt();
            }
            return true;
        } catch (Exception ex) {
            // Fields read before the exception have already been overwritten.
            AppLog.error("LongNewDailySheet",  ex);
            return false;
        }
    }

    /**
     * Returns a new default instance, not a copy of this one.
     */
    @Override
    public DailySheet newObject() {
        return new DailySheet();
    }

    /**
     * Every slot of the returned array is null.
     */
    @Override
    public DailySheet[] newArray(int size) {
        return new DailySheet[size];
    }
}
