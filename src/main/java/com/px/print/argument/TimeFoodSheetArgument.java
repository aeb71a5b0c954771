/*
 * Builds the print tree for a long-running bill: one section per time group of the sheet, each
 * holding the non-combo items grouped by food type and the combo items with their component
 * products. buildArgument is the entry point; it walks the sheet's groups and calls
 * getFoodTypeArguments and getComoArguments for each group, and those in turn call
 * getFoodArguments and getComoSingleFood. getComoSingleFood and the getDetails overloads share one
 * Product map per group, which is cleared and refilled for every combo item.
 */
package com.px.print.argument;

import com.px.print.FoodTypeSorter;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.Clock;
import unnamed.FoodSheetGroup;
import unnamed.LongTimeFoodSheet;
import unnamed.LongTimeFoodSheetItem;
import unnamed.MoneyUtils;
import unnamed.Product;
import unnamed.TextUtils2;
import unnamed.ThemeMapper;

/**
 * 长期账单明细
 */
public class TimeFoodSheetArgument extends BaseArgument {
    public static final String TAG = "TimeFoodSheetArgument";

    public final LongTimeFoodSheet timeFoodSheet;

    public TimeFoodSheetArgument(PrintType type, LongTimeFoodSheet timeFoodSheet) {
        super(type);
        this.timeFoodSheet = timeFoodSheet;
    }

    /**
     * Returns an array the same length as the group's item list, so indexes line up with items;
     * slots for null or non-combo items stay null. One map is made here and reused for every
     * combo, because getComoSingleFood reads its contents into a new array before the next combo
     * clears it.
     */
    private PrintArgument[] getComoArguments(FoodSheetGroup foodSheetGroup) {
        ArrayList<LongTimeFoodSheetItem> items = foodSheetGroup.getItems();
        int size = items.size();
        PrintArgument[] printArgumentArr = new PrintArgument[size];
        HashMap<Product, Product> hashMap = new HashMap<>();
        for (int i = 0; i < size; i++) {
            LongTimeFoodSheetItem longTimeFoodSheetItem = items.get(i);
            if (longTimeFoodSheetItem != null && longTimeFoodSheetItem.isCombo()) {
                printArgumentArr[i] = new ArrayPrintArgument(
                        new Object[]{longTimeFoodSheetItem.getFoodName(), MoneyUtils.toDouble(longTimeFoodSheetItem.getNeedMony()), MoneyUtils.toDouble(longTimeFoodSheetItem.getRealMony()), Integer.valueOf(0), MoneyUtils.toDouble(longTimeFoodSheetItem.getNum())},
                        44,
                        new PrintArgument[][]{getComoSingleFood(hashMap, longTimeFoodSheetItem)}, null);
            }
        }
        return printArgumentArr;
    }

    /**
     * Fills the shared map from the combo's share items, then copies each mapped Product value
     * into a seven-slot row whose last two slots are null. The array size is taken after filling,
     * so a combo that maps nothing gives an empty array.
     */
    private PrintArgument[] getComoSingleFood(Map<Product, Product> map, LongTimeFoodSheetItem longTimeFoodSheetItem) {
        getDetails(map, longTimeFoodSheetItem);
        PrintArgument[] printArgumentArr = new PrintArgument[map.size()];
        Iterator<Map.Entry<Product, Product>> it = map.entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            Product product = it.next().getValue();
            printArgumentArr[i] = new ArrayPrintArgument(
                    new Object[]{product.getName(), Float.valueOf(product.getQuantity()), Float.valueOf(product.getPriceYuan()), Float.valueOf(product.getSubtotal()), Float.valueOf(product.getTax()), null, null});
            i++;
        }
        return printArgumentArr;
    }

    /**
     * Clearing first is needed because the caller reuses one map across combos. When a share item
     * list is present, every element is mapped into the same map and the single share item is
     * ignored; only when the list is null is the single item used.
     */
    private void getDetails(Map<Product, Product> map, LongTimeFoodSheetItem longTimeFoodSheetItem) {
        map.clear();
        ArrayList<ThemeMapper> shareItems = longTimeFoodSheetItem.getShareItems();
        if (shareItems != null) {
            int size = shareItems.size();
            for (int i = 0; i < size; i++) {
                getDetails(map, shareItems.get(i));
            }
            return;
        }
        getDetails(map, longTimeFoodSheetItem.getShareItem());
    }

    /**
     * Builds one item row; the display name gets practice and specification appended in brackets
     * only for non-combo items, e.g. name "Rice", practice "Fried", no specification gives
     * "Rice[Fried]".
     */
    public static PrintArgument getFoodArguments(LongTimeFoodSheetItem longTimeFoodSheetItem) {
        String foodName = longTimeFoodSheetItem.getFoodName();
        long num = longTimeFoodSheetItem.getNum();
        long needMony = longTimeFoodSheetItem.getNeedMony();
        long realMony = longTimeFoodSheetItem.getRealMony();
        long price = longTimeFoodSheetItem.getPrice() * 100L;
        String practice = longTimeFoodSheetItem.getPractice();
        String specification = longTimeFoodSheetItem.getSpecification();
        StringBuilder sb = new StringBuilder(64);
        sb.append(foodName);
        if (!longTimeFoodSheetItem.isCombo()) {
            if (TextUtils2.isNotEmpty(practice)) {
                sb.append("[");
                sb.append(practice);
                sb.append("]");
            }
            if (TextUtils2.isNotEmpty(specification)) {
                sb.append("[");
                sb.append(specification);
                sb.append("]");
            }
        }
        return new ArrayPrintArgument(new Object[]{sb.toString(), Double.valueOf(MoneyUtils.toDouble(price)), Double.valueOf(MoneyUtils.toDouble(num)), Double.valueOf(MoneyUtils.toDouble(needMony)), Double.valueOf(MoneyUtils.toDouble(realMony)), practice, specification}, 0, null, new boolean[0]);
    }

    /**
     * Groups the non-null, non-combo items by food type name, keeping types in first-seen order,
     * then sorts the built type sections with FoodTypeSorter. Combo items are left to
     * getComoArguments.
     */
    public static PrintArgument[] getFoodTypeArguments(FoodSheetGroup foodSheetGroup) {
        ArrayList<LongTimeFoodSheetItem> items = foodSheetGroup.getItems();
        int size = items.size();
        LinkedHashMap<String, LongFoodTypeArgument> linkedHashMap = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            LongTimeFoodSheetItem longTimeFoodSheetItem = items.get(i);
            if (longTimeFoodSheetItem != null && !longTimeFoodSheetItem.isCombo()) {
                String foodTypeName = longTimeFoodSheetItem.getFoodTypeName();
                LongFoodTypeArgument longFoodTypeArgument = (LongFoodTypeArgument) linkedHashMap.get(foodTypeName);
                if (longFoodTypeArgument == null) {
                    longFoodTypeArgument = new LongFoodTypeArgument(foodTypeName, 44);
                    linkedHashMap.put(foodTypeName, longFoodTypeArgument);
                }
                longFoodTypeArgument.addItem(longTimeFoodSheetItem, getFoodArguments(longTimeFoodSheetItem));
            }
        }
        PrintArgument[] printArgumentArr = new PrintArgument[linkedHashMap.size()];
        int i2 = 0;
        for (LongFoodTypeArgument longFoodTypeArgument2 : linkedHashMap.values()) {
            printArgumentArr[i2] = longFoodTypeArgument2.getPrintArgument();
            i2++;
        }
        Arrays.sort(printArgumentArr, new FoodTypeSorter(0));
        return printArgumentArr;
    }

    /**
     * The width parameter is not used. Null groups are dropped first, so the section array has
     * exactly one slot per non-null group, in array order.
     */
    @Override
    public PrintArgument buildArgument(int i) {
        FoodSheetGroup[] groups = this.timeFoodSheet.getGroups();
        int length = groups.length;
        boolean hasCombo;
        LinkedHashMap<Integer, FoodSheetGroup> linkedHashMap = new LinkedHashMap<>();
        for (int i2 = 0; i2 < length; i2++) {
            if (groups[i2] != null) {
                linkedHashMap.put(i2, groups[i2]);
            }
        }
        PrintArgument[] printArgumentArr = new PrintArgument[linkedHashMap.size()];
        int i3 = 0;
        boolean first = true;
        for (FoodSheetGroup foodSheetGroup : linkedHashMap.values()) {
            String formatTime = Clock.formatTime(foodSheetGroup.getStartTime());
            hasCombo = false;
            // A group's combo child list is always built; this flag tells the template whether any
            // non-null item in the group is a combo.
            for(int j = 0; j < foodSheetGroup.getItems().size(); j++){
                LongTimeFoodSheetItem food = foodSheetGroup.getItems().get(j);
                if(food != null && food.isCombo()){
                    hasCombo = true;
                }
            }
            // The first flag is true only for the first section, since first is cleared after each
            // row.
            printArgumentArr[i3] = new ArrayPrintArgument(new Object[]{formatTime}, 28, new PrintArgument[][]{getFoodTypeArguments(foodSheetGroup), getComoArguments(foodSheetGroup)}, new boolean[]{first, hasCombo});
            i3++;
            first = false;
        }
        return new ArrayPrintArgument(new Object[]{this.printType.getPrintSource().getRestaurantName(), Clock.formatTime(this.timeFoodSheet.getStartTime()), Clock.formatTime(this.timeFoodSheet.getEndTime())}, 43, new PrintArgument[][]{printArgumentArr}, new boolean[]{true});
    }

    @Override
    public PrintData buildData() {
        return new PrintData(0, 35, "", "");
    }

    /**
     * A null share item adds nothing to the map.
     */
    private void getDetails(Map<Product, Product> map, ThemeMapper themeMapper) {
        if (themeMapper != null) {
            themeMapper.map(map);
        }
    }

    @Override
    public int getModelType() {
        return 42;
    }
}
