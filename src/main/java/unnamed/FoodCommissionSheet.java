/*
 * Collects commission rows from orders as they are fed in, then hands them to the parent sheet as
 * an array. Each processOrder call skips free orders and passes the order's foods, and the
 * sub-foods of each non-null combo, to addFoodCommissions. That method keeps only details that
 * carry a commission, and addCommission filters those and appends a FoodCommission to items. end
 * must run after the last order, because only it copies items into the inherited array.
 */
package unnamed;

import java.util.ArrayList;

public class FoodCommissionSheet extends FoodCommissionInfoSheet implements OrderListener<ServerOrder> {
    public ArrayList<FoodCommission> items = new ArrayList<FoodCommission>(1024);


    @Override
    public void end() {
        super.items = items.toArray(new FoodCommission[items.size()]);
    }

    @Override
    public boolean processOrder(ServerOrder cur) {
        try{
            if(!cur.isFree()) {
                long t = cur.getFinishTime();
                addFoodCommissions(t, cur.getFoods());
                ComboFood[] combos = cur.getComboFoods();
                if(combos != null) {
                    for(int i=0; i<combos.length; i++) {
                        if(combos[i] != null) {
                            addFoodCommissions(t, combos[i].getSubFoods());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Failures are only logged, and true is returned either way.
            AppLog.error("FoodCommissionInfoSheetTravoler", e);
        }
        return true;
    }


    public FoodCommissionSheet() {
    }

    public FoodCommissionSheet(long hotelId, long sheetId, String sd, String ed, String empId) {
        this.hotelId = hotelId;
        this.sheetId = sheetId;
        this.startDate = sd;
        this.endDate = ed;
        this.operator = empId;
    }

    @Override
    public FoodCommissionSheet newObject() {
        return new FoodCommissionSheet();
    }

    @Override
    public FoodCommissionSheet[] newArray(int len) {
        return new FoodCommissionSheet[len];
    }

    public final void addCommission(NumberedNamedItem com, OrderDetail2 f) {
        // Each of the three filter fields is ignored when empty; when set, it must equal the
        // compared value exactly, or the detail is dropped without adding a row.
        if(!startDate.isEmpty() && !startDate.equals(com.getNumberId())) {
            return;
        }
        if(!operator.isEmpty() && !operator.equals(f.getFoodId())) {
            return;
        }
        if(!endDate.isEmpty() && !endDate.equals(f.getFoodCode())) {
            return;
        }
        FoodCommission fc = new FoodCommission();
        fc.setTime(f.getStartTime());
        // Unit need is the total need divided by the count; for example, need 30 over num 3 gives
        // 10.
        fc.setUnitNeed(f.getNeed()/f.getNum());
        fc.setNum(f.getNum());
        fc.setMoney(f.getNetNeed());
        fc.setRate(com.getRate());
        fc.setType(com.getType());
        fc.setFoodName(f.getName());
        fc.setFoodId(f.getFoodId());
        fc.setNumberId(com.getNumberId());
        fc.setName(com.getName());
        items.add(fc);
    }


    public final void addFoodCommissions(long finishTime, OrderDetail2[] fs) {
        if(fs != null) {
            for(int i=0; i<fs.length; i++) {
                OrderDetail2 f = fs[i];
                if(f != null) {
                    NumberedNamedItem com = f.getCommission();
                    if(com != null) {
                        addCommission(com, f);
                    }
                }
            }
        }
    }
}
