/*
 * Totals commission values from the dishes of non-free orders, one HistoryRecord per commission
 * number id, or per id and day when flags is 1. processOrder feeds each order's finish time and
 * details to accumulateCommissions, which looks the key up in commissionMap and either creates an
 * entry or adds the value to its createdAt field; end then publishes the list as items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class FoodCommissionSheet2 extends RecordBatch implements OrderListener<ServerOrder>{

    public final HashMap<String, HistoryRecord> commissionMap = new HashMap<>(1024);
    /**
     * Holds the same entries as the map, in the order they were first created, which is the order
     * end publishes.
     */
    public final ArrayList<HistoryRecord> commissionList = new ArrayList<>(512);

    @Override
    public void end() {
        // Must run after all orders are processed; entries added later are not in this array.
        super.items = commissionList.toArray(new HistoryRecord[commissionList.size()]);
    }

    @Override
    public boolean processOrder(ServerOrder item) {
        try{
            if(!item.isFree()) {
                accumulateCommissions(item.getFinishTime(), item.getFoods());
            }
        }catch(Throwable e){
            AppLog.error("FoodCommissionSheetTravoler", e);
        }
        return true;
    }

    @Override
    public FoodCommissionSheet2 newObject() {
        return new FoodCommissionSheet2();
    }

    public FoodCommissionSheet2(){
    }

    public FoodCommissionSheet2(long startTime, long endTime, int flags){
        this.startTime = startTime;
        this.endTime = endTime;
        this.flags = flags;
    }

    @Override
    public FoodCommissionSheet2[] newArray(int size) {
        return new FoodCommissionSheet2[size];
    }

    public final HistoryRecord createCommissionEntry(NumberedNamedItem commission, long time){
        HistoryRecord entry = new HistoryRecord();
        entry.setName(commission.getName());
        entry.setReceiptNo(commission.getNumberId());
        // createdAt holds the running commission value, starting from the first detail's value.
        entry.setCreatedAt(commission.getValue());
        entry.setTime(time);

        commissionList.add(entry);
        return entry;
    }

    public final void accumulateCommissions(long time, OrderDetail2[] details){
        if(details != null){
            for(int i = 0; i < details.length; i++){
                final OrderDetail2 detail = details[i];
                // Null slots, refunded lines and gift lines add nothing.
                if(detail == null || detail.isRefund() || detail.isGift()){
                    continue;
                }

                final NumberedNamedItem commission = detail.getCommission();
                if(commission == null){
                    continue;
                }

                String key = commission.getNumberId();
                long entryTime = time;
                // With flags 1 the time is cut back to a day boundary and added to the key.
                // Example: time 90000000 gives 90000000 − 32400000 = 57600000, and the
                // key becomes numberId_57600000.
                if(flags == 1){
                    // 按天汇总
                    entryTime = time - (time + 28800000L) % 86400000L;
                    key += "_" + entryTime;
                }

                HistoryRecord entry = commissionMap.get(key);
                if(entry == null){
                    entry = createCommissionEntry(commission, entryTime);
                    commissionMap.put(key, entry);
                }else{
                    // Later details with the same key add their value to the existing entry, which
                    // keeps the name and time of the first one.
                    entry.setCreatedAt(commission.getValue() + entry.getCreatedAt());
                }
            }
        }
    }
}
