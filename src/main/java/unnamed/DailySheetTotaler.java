/*
 * Totals one day's orders, skipping those outside the area list or staff list, into the money and
 * count fields inherited from AccountSnapshot. Each order passes through processOrder, which adds
 * the order-level amounts and runs processFoods over its plain and combo foods. It then sorts each
 * payment by its pay method's rtype into one of the running totals. Payments of rtype 3 are also
 * grouped per pay-method id in payGroups and payGroupsByName. The expected order is constructor,
 * then processOrder for each order, then end, which copies the groups into items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class DailySheetTotaler extends AccountSnapshot implements OrderListener<ServerOrder> {

    /**
     * Keeps the rtype-3 groups in order of first appearance, so end lists them in that order;
     * payGroupsByName maps the same records by pay-method id.
     */
    public final ArrayList<ItemRecord2> payGroups = new ArrayList<ItemRecord2>();
    public final HashMap<String, ItemRecord2> payGroupsByName = new HashMap<String, ItemRecord2>(8);

    public String[] staffIds;
    /**
     * Picks which staff link counts in the staff filter: 0 checker, opener or any food's waiter; 1
     * opener; 2 a food's waiter; 3 checker; any other value lets every order through.
     */
    public int checkMode;
    public boolean hasAreaFilter;
    public boolean hasStaffFilter;
    public final ModuleRegistry payMethodSource;


    /**
     * Used by newObject; leaves payMethodSource null and both filter flags false.
     */
    public DailySheetTotaler() {
        payMethodSource = null;
    }

    /**
     * The start and end times go into the inherited lastRefreshTime and scheduleTime, and the area
     * ids go into labels, which processOrder matches against each order's area name.
     */
    public DailySheetTotaler(ModuleRegistry owner, long startTime, long endTime, String[] areaIds, String[] staffIds, int checkMode) {
        super();
        this.lastRefreshTime = startTime;
        this.scheduleTime = endTime;

        this.labels = areaIds;
        this.staffIds = staffIds;
        this.checkMode = checkMode;
        // A null or empty list turns its filter off, so every order passes that check.
        hasAreaFilter = areaIds != null && areaIds.length > 0;
        hasStaffFilter = staffIds != null && staffIds.length > 0;
        this.payMethodSource = owner;
    }

    /**
     * Returns true as soon as one food's waiter id is in staffIds; null or empty ods gives false.
     */
    public final boolean checkFood(OrderDetail2[] ods) {
        if (ods != null) {
            for (int i = 0; i < ods.length; i++) {
                if (ArrayUtils3.indexOfObject(staffIds, ods[i].getWaiterId()) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void end() {
        items = payGroups.toArray(new ItemRecord2[payGroups.size()]);
    }

    public final void processFoods(OrderDetail2[] ods, boolean free) {
        if (ods != null) {
            for (int i = 0; i < ods.length; i++) {
                OrderDetail2 item = ods[i];
                // Gift and refund totals are counted even for free orders; only the discount
                // totals are left out when free is true.
                if (item.isGift()) {
                    principal += item.calcTotalNeed();
                } else if (item.isRefund()) {
                    interest += item.calcTotalNeed();
                } else if (!free) {
                    totals.accumulate(item.getDiscounts());
                }
            }
        }
    }

    @Override
    public boolean processOrder(ServerOrder obj) {
        try {
            if (hasAreaFilter) {
                if (ArrayUtils3.indexOfObject(labels, obj.getAreaName()) < 0) {
                    return true;
                }
            }

            if (hasStaffFilter) {//有员工限制
                switch (checkMode) {
                    case 0:
                        if (ArrayUtils3.indexOfObject(staffIds, obj.getCheckerId()) < 0
                                && ArrayUtils3.indexOfObject(staffIds, obj.getOpenerId()) < 0
                                && !checkFood(obj.getFoods())) {
                            return true;
                        }
                        break;
                    case 1:
                        if (ArrayUtils3.indexOfObject(staffIds, obj.getOpenerId()) < 0) {
                            return true;
                        }
                        break;
                    case 2:
                        if (!checkFood(obj.getFoods())) {
                            return true;
                        }
                        break;
                    case 3:
                        if (ArrayUtils3.indexOfObject(staffIds, obj.getCheckerId()) < 0) {
                            return true;
                        }
                        break;
                }
            }

            // A free order adds one to savedLabelIndex and its old real money to deposit, then
            // still gets the common totals below, apart from the non-free-only lines.
            if (obj.isFree()) {
                savedLabelIndex++;
                deposit += obj.getOldRealMoney();
            } else if (obj.isOldCredit()) {

                cacheFlags++;
                credit += obj.getMoney();
                return true;

            } else {

                if (obj.isCredit()) {
                    cacheFlags++;
                }
            }

            groupCount++;
            groupIndex += obj.getPeople();
            fee += obj.getWipeMony();
            if (!obj.isFree()) {
                // Change handed back is subtracted here, and rtype-0 payments are added to
                // withdrawal below, so withdrawal ends up as payments minus change.
                withdrawal -= obj.getOddChange();//只有非折扣免单的才减

                balance += (obj.getFoodNeedMoney() - obj.getDiscountMony());

                accrued -= obj.getWipeMethodwipe();
            }

            debit += BillMoneyCalc.calcMoney(obj);

            totalReal += obj.getRealMoney();
            penalty += obj.getOverFlowGroupon();
            reserve += obj.getServiceChargeValue();

            processFoods(obj.getFoods(), obj.isFree());
            processFoods(obj.getComboFoods(), obj.isFree());

            PayOrderItem[] pays = obj.getPays();
            if (pays == null) {
                // With pays null, spare is not updated for this order; an empty pays array still
                // subtracts the groupon overflow from spare.
                return true;
            }

            double realPay = 0;
            double weixinPayRealMoney = 0;

            for (int i = 0; i < pays.length; i++) {
                PayOrderItem item = pays[i];
                PayItem2 pm = payMethodSource.getPayModule().findPayMethodByRecord(item);
                if (pm != null) {
                    switch (pm.getRtype()) {
                        case 0:
                            withdrawal += item.getMoney();
                            break;
                        case 1:
                            bonus += item.getMoney();
                            break;
                        case 2:
                            refund += item.getMoney();
                            break;
                        case 3:
                            ItemRecord2 rec = payGroupsByName.get(pm.getId());
                            if (rec == null) {
                                rec = new ItemRecord2();
                                rec.setName(pm.getName());
                                rec.setScale(pm.getPrice());
                                rec.setRatio(pm.getValue());
                                payGroupsByName.put(pm.getId(), rec);
                                payGroups.add(rec);
                            }
                            if (pm.getValue() > 0) {
                                // Counts units as money divided by unit value, truncated; the
                                // 0.0001 keeps 2.9999999 from dropping to 2. For example, money
                                // 100 and value 50 give 2.
                                rec.addCount((int) (item.getMoney() / pm.getValue() + 0.0001));
                            }
                            //实收
                            pending += item.getMoney();

                            realPay += item.getMoney();

                            //计算现金超出部分
                            if (pm.getValue() > 0) {
                                // Scales the paid money by price over value, e.g. money 100, price
                                // 40, value 50 adds 80; with value 0 or less the full money is
                                // used.
                                weixinPayRealMoney += item.getMoney() * pm.getPrice() / pm.getValue();
                            } else {
                                weixinPayRealMoney += item.getMoney();
                            }
                            break;
                        case 4:
                            settled += item.getMoney();
                            break;
                        case 5:
                            credit += item.getMoney();
                            break;
                        case 6:
                            reserved += item.getMoney();
                            break;
                        case 7:
                            adjust1 += item.getMoney();
                            break;
                        case 8:
                            adjust2 += item.getMoney();
                            break;
                        case 9:
                            adjust3 += item.getMoney();
                            break;
                        case 10:
                            adjust4 += item.getMoney();
                            break;
                        default:
                            AppLog.error("DailySheetTravoler", "invalid payMethodType %d", pm.getRtype());
                            break;
                    }
                } else {
                    AppLog.error("DailySheetTravoler", "not found payMethod %s", item.getPayMethodId());
                }

            }

            // For the example above with an overflow of 5, spare grows by 100 − 80 − 5 = 15.
            spare += realPay - weixinPayRealMoney - obj.getOverFlowGroupon();

        } catch (Throwable ex) {
            AppLog.error("DailySheetTravoler", ex);
        }
        return true;
    }

    /** Real money that the day's total leaves out: the credit (signed-bill) money. */
    public double getExcludedReal() {
        return credit;
    }

    @Override
    public DailySheetTotaler newObject() {
        return new DailySheetTotaler();
    }

    @Override
    public DailySheetTotaler[] newArray(int length) {
        return new DailySheetTotaler[length];
    }

}
