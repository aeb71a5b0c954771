package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class DailySheetTotaler extends AccountSnapshot implements OrderListener<ServerOrder> {

    public final ArrayList<ItemRecord2> payGroups = new ArrayList<ItemRecord2>();
    public final HashMap<String, ItemRecord2> payGroupsByName = new HashMap<String, ItemRecord2>(8);

    public String[] staffIds;
    public int checkMode;
    public boolean hasAreaFilter;
    public boolean hasStaffFilter;
    public final ModuleRegistry payMethodSource;


    public DailySheetTotaler() {
        payMethodSource = null;
    }

    public DailySheetTotaler(ModuleRegistry owner, long startTime, long endTime, String[] areaIds, String[] staffIds, int checkMode) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;

        this.areaIds = areaIds;
        this.staffIds = staffIds;
        this.checkMode = checkMode;
        hasAreaFilter = areaIds != null && areaIds.length > 0;
        hasStaffFilter = staffIds != null && staffIds.length > 0;
        this.payMethodSource = owner;
    }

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
        payGroupItems = payGroups.toArray(new ItemRecord2[payGroups.size()]);
    }

    public final void processFoods(OrderDetail2[] ods, boolean free) {
        if (ods != null) {
            for (int i = 0; i < ods.length; i++) {
                OrderDetail2 item = ods[i];
                if (item.isGift()) {
                    principal += item.calcTotalNeed();
                } else if (item.isRefund()) {
                    interest += item.calcTotalNeed();
                } else if (!free) {
                    ignoredFoods.add(item.getDiscounts());
                }
            }
        }
    }

    @Override
    public boolean processOrder(ServerOrder obj) {
        try {
            if (hasAreaFilter) {
                if (ArrayUtils3.indexOfObject(areaIds, obj.getAreaName()) < 0) {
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

            if (obj.isFree()) {
                freeCount++;
                freeSum += obj.getOldRealMoney();
            } else if (obj.isOldCredit()) {

                creditCount++;
                creditTotal += obj.getMoney();
                return true;

            } else {

                if (obj.isCredit()) {
                    creditCount++;
                }
            }

            orderCount++;
            peopleCount += obj.getPeople();
            wipeMoneyTotal += obj.getWipeMony();
            if (!obj.isFree()) {
                withdrawal -= obj.getOddChange();//只有非折扣免单的才减

                discountTotal += (obj.getFoodNeedMoney() - obj.getDiscountMony());

                wipeMethodTotal -= obj.getWipeMethodwipe();
            }

            billTotal += BillMoneyCalc.calcMoney(obj);

            realMoneyTotal += obj.getRealMoney();
            grouponOverflowTotal += obj.getOverFlowGroupon();
            serviceChargeTotal += obj.getServiceChargeValue();

            processFoods(obj.getFoods(), obj.isFree());
            processFoods(obj.getComboFoods(), obj.isFree());

            PayOrderItem[] pays = obj.getPays();
            if (pays == null) {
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
                            type1Total += item.getMoney();
                            break;
                        case 2:
                            type2Total += item.getMoney();
                            break;
                        case 3:
                            ItemRecord2 rec = payGroupsByName.get(pm.getId());
                            if (rec == null) {
                                rec = new ItemRecord2();
                                rec.setName(pm.getName());
                                rec.setScale(pm.getPrice());
                                rec.addCount(pm.getValue());
                                payGroupsByName.put(pm.getId(), rec);
                                payGroups.add(rec);
                            }
                            if (pm.getValue() > 0) {
                                rec.addCount((int) (item.getMoney() / pm.getValue() + 0.0001));
                            }
                            //实收
                            type0Total += item.getMoney();

                            realPay += item.getMoney();

                            //计算现金超出部分
                            if (pm.getValue() > 0) {
                                weixinPayRealMoney = item.getMoney() * pm.getPrice() / pm.getValue();
                            } else {
                                weixinPayRealMoney = item.getMoney();
                            }
                            break;
                        case 4:
                            type4Total += item.getMoney();
                            break;
                        case 5:
                            creditTotal += item.getMoney();
                            break;
                        case 6:
                            type6Total += item.getMoney();
                            break;
                        case 7:
                            type7Total += item.getMoney();
                            break;
                        case 8:
                            type8Total += item.getMoney();
                            break;
                        case 9:
                            type9Total += item.getMoney();
                            break;
                        case 10:
                            type10Total += item.getMoney();
                            break;
                        default:
                            AppLog.error("DailySheetTravoler", "invalid payMethodType %d", pm.getRtype());
                            break;
                    }
                } else {
                    AppLog.error("DailySheetTravoler", "not found payMethod %s", item.getPayMethodId());
                }

            }

            remainderTotal += realPay - weixinPayRealMoney - obj.getOverFlowGroupon();

        } catch (Throwable ex) {
            AppLog.error("DailySheetTravoler", ex);
        }
        return true;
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
