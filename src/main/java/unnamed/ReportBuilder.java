package unnamed;

import java.util.List;

public class ReportBuilder {
    
    private static final String TAG = "ServiceQueryInfo";
    
    /**
     * Builds the summary for the current business day. The table store's read lock is held across
     * all three fills and released in the finally block even if a fill throws.
     */
    public static OrderSummary2 buildReport(ModuleRegistry registry) {
        OrderSummary2 r = new OrderSummary2();
        long a = registry.getSetModule().getSet().getStartTime();
        long now = Clock.now();
        // t is the time of day plus 8 hours in ms, and b is one day. For example, with a = 10h and
        // t = 12h, startTime is now - 2h. With t = 9h, which is before a, startTime is now + 1h -
        // 24h, or 23h ago.
        long t = 28800000L + now % 86400000L;
        long b = 86400000L;
        TableManager ts = registry.getTableModule();
        ts.lockRead();
    
        try {
            // start of the current business day; before its start hour the previous day's is used
            long startTime = a + now - t;
            if (t < a) {
                startTime -= b;
            }
        
            // Order matters: each fill adds onto the values already in r, so fillCurrent's people
            // count builds on the history total.
            fillHistorySince(registry, r, startTime);
            fillCurrent(registry, r);
            fillStateCounts(registry, r);
        } finally {
            ts.unLockRead();
        }
    
        return r;
    }
    
    /**
     * Counts the tables in each state, sizes each name array exactly, then reuses the counters as
     * write positions. Only tables with real == 1 and a state from 0 to 4 are counted; null areas
     * and null tables are skipped.
     */
    public static void fillStateCounts(ModuleRegistry registry, OrderSummary2 r) {
        int[] statesCounts = new int[5];
        TableManager mainStore = registry.getTableModule();
        Area[] areas = (Area[]) mainStore.getRecords().listAll();
        
        int count = ArrayUtils3.sizeOfObjects(areas);
        // first pass: count the tables in each state
        for (int i = 0; i < count; i++) {
            Area area = areas[i];
            if (area != null) {
                List<OrderInfo6> list = area.getTables();
                int tableCount = list.size();
                for (int j = 0; j < tableCount; j++) {
                    OrderInfo6 table = list.get(j);
                    if (table != null && table.getReal() == 1) {
                        int state = table.getState();
                        if (state >= 0 && state < 5) {
                            statesCounts[state]++;
                        }
                    }
                }
            }
        }
        
        String[][] names = new String[5][];
        for (int i = 0; i < 5; i++) {
            names[i] = new String[statesCounts[i]];
            statesCounts[i] = 0;
        }
        // second pass: collect the table names per state
        for (int i = 0; i < count; i++) {
            Area area = areas[i];
            if (area != null) {
                List<OrderInfo6> list = area.getTables();
                int tableCount = list.size();
                for (int j = 0; j < tableCount; j++) {
                    OrderInfo6 table = list.get(j);
                    
                    if (table != null && table.getReal() == 1) {
                        int state = table.getState();
                        // The length check keeps writes within the sizes counted in the first
                        // pass.
                        if (state >= 0 && state < 5 && statesCounts[state] < names[state].length) {
                            names[state][statesCounts[state]] = table.getName();
                            statesCounts[state]++;
                        }
                    }
                }
            }
        }
        // States 0 to 4 map to these five setters in this order.
        r.setTierNames(names[0]);
        r.setItemNames(names[1]);
        r.setGroupNames(names[2]);
        r.setRangeNames(names[3]);
        r.setTypeNames(names[4]);
    }
    
    /**
     * Adds every order from startTime onward to the totals already in r. Each order falls into
     * exactly one branch: free, old credit, or the rest.
     */
    public static void fillHistorySince(
            ModuleRegistry registry, OrderSummary2 r, long startTime) {
        AppLog.debugFormat(TAG, "queryHistory startTime=%d %s", startTime, Clock.format(startTime));
        ServerOrder[] orders = registry.getHistoryDataModule().getHistoryOrderManager().listOrders(startTime, Long.MAX_VALUE);
        // The locals are written back through the setters paired below, not by name. For example,
        // orderCount ends up in setFreeCount and tatalOldCount in setOrderCount.
        double totalCredit5 = r.getTotalAmount();
        double tatalCredit = r.getPaidAmount();
        double tatalOld = r.getFreeMoney();
        double serviceFee = r.getServiceFee();
        double taxRate = r.getTaxRate();
        double deliveryFee = r.getDeliveryFee();
        double packingFee = r.getPackingFee();
        double tipAmount = r.getTipAmount();
        int people = r.getPeople();
        int tatalOldCount = r.getOrderCount();
        int orderCount = r.getFreeCount();
        int creditCount = r.getTicketCount();
        if (orders != null) {
            for (int i = 0; i < orders.length; i++) {
                ServerOrder order = orders[i];
                if (order != null) {
                    people += order.getPeople();
                    if (order.isFree()) {
                        orderCount++;
                        tatalOld += order.getOldRealMoney();
                    } else if (order.isOldCredit()) {
                        tatalOldCount++;
                        tatalCredit += order.getMoney();
                    } else {
                        // Credit orders in this branch also raise the order count, besides the
                        // ticket count.
                        if (order.isCredit()) {
                            tatalOldCount++;
                        }
                        creditCount++;
                        totalCredit5 += order.getRealMoney();
                        // Odd change is subtracted here, and rtype 0 payments are added back to
                        // the same total below.
                        deliveryFee -= order.getOddChange();
                        PayOrderItem[] payItems = order.getPays();
                        if (payItems != null) {
                            for (int j = 0; j < payItems.length; ++j) {
                                PayOrderItem item = payItems[j];
                                PayItem2 payWay = registry.getPayModule().findPayMethodByRecord(item);
                                if (payWay != null) {
                                    switch(payWay.getRtype()) {
                                        case 0:
                                            deliveryFee += item.getMoney();
                                            break;
                                        case 1:
                                            packingFee += item.getMoney();
                                            break;
                                        case 2:
                                            serviceFee += item.getMoney();
                                            break;
                                        case 3:
                                            taxRate += item.getMoney();
                                            break;
                                        case 4:
                                            tipAmount += item.getMoney();
                                            break;
                                        case 5:
                                            // Rtype 5 adds the whole order's money for each
                                            // matching pay item, not the item's money.
                                            tatalCredit += order.getMoney();
                                            break;
                                        case 6:
                                            
                                        case 7:
                                            
                                        case 8:
                                            
                                        case 9:
                                            
                                        // Rtypes 6 to 10 are accepted but add nothing. Any other
                                        // value is only logged.
                                        case 10:
                                            break;
                                        default:
                                            AppLog.error(TAG, "invalid payMethodType %d", payWay.getRtype());
                                    }
                                } else {
                                    // A payment with an unknown method is logged and left out of
                                    // every total.
                                    AppLog.error(TAG, "not found payMethod %s", item.getPayMethodId());
                                }
                            }
                        }
                    }
                }
            }
        }
        r.setTotalAmount(totalCredit5);
        r.setFreeMoney(tatalOld);
        r.setPaidAmount(tatalCredit);
        r.setPeople(people);
        r.setFreeCount(orderCount);
        r.setTicketCount(creditCount);
        r.setOrderCount(tatalOldCount);
        r.setTaxRate(taxRate);
        r.setServiceFee(serviceFee);
        r.setDeliveryFee(deliveryFee);
        r.setPackingFee(packingFee);
        r.setTipAmount(tipAmount);
    }
    
    /**
     * Counts only orders whose state is 0 and that are not out. Their number is stored as the
     * stage and their money as the discount amount.
     */
    public static void fillCurrent(ModuleRegistry registry, OrderSummary2 r) {
        int people = r.getPeople();
        ServerOrder[] orders = registry.getOrderModule().getActiveOrders();
        int tableCount = 0;
        double discountAmount = 0.0D;
    
        for(int i = 0; orders != null && i < orders.length; ++i) {
            ServerOrder order = orders[i];
            if (order != null && BillCalculator.checkOrder(order) == 0 && !order.isOut()) {
                people += order.getPeople();
                ++tableCount;
                discountAmount += order.getMoney();
            }
        }
    
        r.setStage(tableCount);
        r.setDiscountAmount(discountAmount);
        r.setPeople(people);
    }
    
}
