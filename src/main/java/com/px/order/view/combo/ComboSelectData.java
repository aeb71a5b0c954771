/*
 * Wraps one selectable food option of a combo group and derives its count, price and state from a
 * list of selection entries shared with the group, matching entries by object identity with this
 * option's FoodItem8. The constructor resolves the Food through the group's context and then the
 * specification, and later methods fall back to the item's own food info or to large defaults when
 * either lookup finds nothing. Counts are kept times 100, so an ordered count of 2 is 200. The
 * group's click handling, the side-list entries, the replacement groups and the practice lists are
 * all fed from these methods.
 */
package com.px.order.view.combo;


import unnamed.DishInfo2;
import unnamed.FoodItem8;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.view.combo.dialog.ReplaceFoodItemData;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;

import java.util.List;

public class ComboSelectData {
    private static final String TAG = "ComboSelectData";

    private final ComboGroupEditData comboGroupEditData;
    private final FoodItem8 item;

    public FoodItem8 getItem() {
        return item;
    }

    private final List<ComboFoodItemWithNum> items;

    public ComboSelectData(ComboGroupEditData comboGroupEditData, FoodItem8 item, List<ComboFoodItemWithNum> items) {
        this.comboGroupEditData = comboGroupEditData;
        this.item = item;
        this.items = items;
        this.food = comboGroupEditData.getContext().getClientFoodModule().getFood(item.getFoodInfo().getItemId());
        if(food!=null){
            specification = food.findSpecification(item.getSpecification());
        }
    }


    /**
     * Sums the counts of every entry made from this exact option, zero-count ones included.
     */
    public int getNum(){
        int num = 0;
        // Matches by identity with item, so every entry built from this exact FoodItem8 is
        // added, duplicates included.
        for(int i = items.size()- 1; i>= 0; i--){
            ComboFoodItemWithNum item1 = items.get(i);
            if(item1.getItem() == item){
                num += item1.getNum();
            }
        }
        return num;
    }
    public int getItemNum(){
        // Scales the summed count by 100 and divides by the option's own count, which must not be
        // zero; counts 200 and 100 with an option count of 100 give 300*100/100 = 300.
        return getNum()*100/item.getNum();
    }


    public ComboGroupEditData getComboGroupEditData() {
        return comboGroupEditData;
    }

    public boolean isSelected() {
        for(int i = items.size()- 1; i>= 0; i--){
            ComboFoodItemWithNum item1 = items.get(i);
            if(item1.getItem() == item && item1.getNum()>0){
                return true;
            }
        }
        return false;
    }

    private final Food food;
    private FoodSpecification specification;

    public int getSoldOutRemain() {
        int remain;
        if(food!=null){
            float num = comboGroupEditData.getComboLeftItem().getFoodLabelData().getOrderedFoodNum(food.getId());
            // The ordered count is a float in whole units, so it is scaled by 100 to match the
            // remain value; remain 500 with 2.0 ordered gives 500 - 200 = 300.
            remain = food.getSoldOutRemain()-(int)(num*100);
        }else{
            // An unresolved food gets a large remain so it is not limited.
            remain = 1000000;
        }
        return remain;
    }

    public boolean isSoldOut() {
        return false;
    }

    public int getAddPrice() {
        return item.getAddPrice();
    }

    public void onClick(ComboSwitchItemView view) {
        comboGroupEditData.onDataClick(this, view);
    }

    /**
     * Appends one SubComboItem per entry with a positive count, numbering them from id, and
     * returns the next free id so callers can keep numbering across options; starting at 1 with
     * two entries gives ids 1 and 2 and returns 3.
     */
    public int getSubs(List<SingleItem> datas, int id) {
        int end = items.size();
        for(int i = 0; i< end; i++){
            ComboFoodItemWithNum item1 = items.get(i);
            if(item1.getItem() == item && item1.getNum()>0){
                datas.add(new SubComboItem(id,comboGroupEditData.getComboItemLeftItem(),item1,
                        comboGroupEditData.getComboLeftItem()));
            id++;
            }
        }
        return id;
    }

    public void getSubs(List<ComboFoodItemWithNum> selecteds) {
        int end = items.size();
        for(int i = 0; i< end; i++){
            ComboFoodItemWithNum item1 = items.get(i);
            if(item1.getItem() == item && item1.getNum()>0){
                selecteds.add(item1);
            }
        }
    }

    public long getItemAddPrice() {
        long out = 0;
        int addPrice = item.getAddPrice();
        if(addPrice!=0){
            int num = getNum();
            if(num>0){
                // Spreads the add price over the selected share; 200 selected, add price 500,
                // option count 100 gives 200*500*100/100 = 100000.
                out = num*addPrice*100L/item.getNum();
            }
        }
        return out;
    }

    /**
     * Walks the entries in list order and closes a group each time the running count exactly
     * equals the option's count; with count 100, entries 50, 50, 100 make [50,50] and [100]. A sum
     * that jumps past the count never closes a group, and unfinished entries remain in buf, which
     * is a caller-owned scratch list cleared first.
     */
    public void getSelectedFoodItems(List<ReplaceFoodItemData> datas, List<ComboFoodItemWithNum> buf) {
        buf.clear();
        int num = 0;
        int itemNum = item.getNum();
        int end = items.size();
        for(int i =0; i< end; i++){
            ComboFoodItemWithNum item1 = items.get(i);
            if(item1.getItem() == item){
                num+=item1.getNum();
                buf.add(item1);
                if(num == itemNum) {
                    num = 0;
                    datas.add(new ReplaceFoodItemData(buf.toArray(new ComboFoodItemWithNum[buf.size()])));
                    buf.clear();
                }
            }
        }
    }

    public Food getFood() {
        return food;
    }

    /**
     * Appends each distinct non-null practice of the selected entries, checked with contains,
     * scanning from the last entry so its practices come first.
     */
    public void getPractices(List<FoodPractice> practices) {
        for (int i = items.size() - 1; i >= 0; i--) {
            ComboFoodItemWithNum item1 = items.get(i);
            if (item1.getItem() == item && item1.getNum()>0) {
                FoodPractice[] pcs = item1.getPractices();
                if (pcs != null) {
                    for (int j = 0; j < pcs.length; j++) {
                        FoodPractice pc = pcs[j];
                        if (pc != null && !practices.contains(pc)) {
                            practices.add(pc);
                        }
                    }
                }
            }
        }
    }

    public String getName() {
        // Shows name plus specification only when both lookups succeeded in the constructor.
        if(food!=null&&specification!=null){
            return food.getName()+"("+specification.getName()+")";
        }
        return getItem().getFoodInfo().getName();
    }
}
