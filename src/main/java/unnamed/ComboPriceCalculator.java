package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Classname: ComboPriceCalculator
 * Description: 套餐价格计算
 */
public class ComboPriceCalculator {
    /**
     * 所有选择的单项
     */
    public final List<FoodItem4> selectedItems = new ArrayList<FoodItem4>();
    /**
     * 单类商品的选择数量
     */
    public final Map<Cell2, JsonLong> itemCounts = new HashMap<>();


    /**
     * 单项加价
     */
    public long itemAddPrice;
    /**
     * 做法加价
     */
    public long practiceAddPrice;
    /**
     * 套餐加价
     */
    public long comboAddPrice;
    /**
     * 套餐份数
     */
    public long comboNum;

    /**
     * 计算套餐商品金额
     */
    public long calcComboPrice(ReaderDevice item) {
        ItemInfo2 config = item.getConfig();
        FoodItem4[] children = item.getChildren();
        if (config == null || children == null) {
            return 0;
        }

        // This pass only logs children that have no matching item in config; it does not change
        // the result.
        for (int i = 0; i < children.length; i++) {
            FoodItem4 comboItem = children[i];
            if (comboItem == null) {
                continue;
            }

            Cell2 cell = config.getChild(comboItem.getIndex());
            if (cell == null) {
                AppLog.warnFormat("ComboFoodPriceCalc", "找不到 %s 的套餐项", comboItem);
                continue;
            }
        }

        return computeTotal(item, config);
    }

    /**
     * 计算指定套餐单项的总金额，包括加价
     *
     * @param count     点菜数量
     */
    public final long calcItemAmount(FoodItem4 comboItem, long count) {
        PriceOption mPriceOption = comboItem.getPriceOption();
        int price = mPriceOption == null ?
                comboItem.getProductItem().getPrice() :
                mPriceOption.getPrice();

        // Multiplying before dividing means the truncating long division loses less. The discount
        // quantity is the item count per combo portion.
        return CommissionCalculator.calcDiscountTotal(comboItem.getOptions(), price,
                false, comboItem.getCount() * count / comboNum) * count * 100L / comboNum;
    }

    /**
     * 计算结果
     */
    public final long computeTotal(ReaderDevice main, ItemInfo2 config) {
        // The accumulators are reset so that repeated calls do not add up.
        this.itemAddPrice = 0;
        practiceAddPrice = 0;
        comboAddPrice = 0;
        selectedItems.clear();
        itemCounts.clear();
        // Every division below is by comboNum, so a count of 0 throws ArithmeticException.
        comboNum = main.getCount();
        FoodItem4[] items = main.getChildren();

        Cell2[] cells = config.getChildren();
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                Cell2 entry = cells[i];
                if (entry == null) {
                    continue;
                }
                accumulateCombo(entry, items, config);
            }
        }

        // Example at a depth other than 2: a config count of 30 gives payPrice 3000. With
        // itemAddPrice 0 and practiceAddPrice 50 on an item that is not ready, the sum is 3050,
        // returned as 305000. Negative sums are floored at 0.
        long payPrice = config.getCount() * 100L;
        // 层级为 2 时按套餐加价扣除套餐价计算
        long price = config.getDepth() == 2 ? Math.max(0, comboAddPrice - payPrice) :
                Math.max(0, (itemAddPrice + payPrice + (main.isReady() ? 0 : practiceAddPrice)));

        AppLog.debugFormat("ComboFoodPriceCalc", "%s price=%d comboNum=%d itemAddPrice=%d practiceAddPrice=%d comboPrice=%d",
                config.getName(), price, comboNum, itemAddPrice, practiceAddPrice, payPrice);

        return price * 100L;
    }

    /**
     * 累加单类套餐的数量和金额
     */
    public final int accumulateCombo(Cell2 cell, FoodItem4[] children,
                                     ItemInfo2 info) {
        // Both collections are cleared for each group, so after computeTotal they hold only the
        // last group's items.
        List<FoodItem4> mSelectItems = selectedItems;
        Map<Cell2, JsonLong> countMap = itemCounts;
        // 累计该套餐组内选择的套餐单项的数量
        mSelectItems.clear();
        countMap.clear();

        for (int i = 0; i < children.length; i++) {
            FoodItem4 comboEntry = children[i];
            if (comboEntry == null) {
                continue;
            }
            // Children not in this group are skipped.
            Cell2 num = cell.getChild(comboEntry.getIndex());
            if (num == null) {
                continue;
            }

            long count = comboEntry.getCount();
            // 累加所有做法加价
            practiceAddPrice += calcPracticeAddPrice(comboEntry, count);

            // 累加套餐加价部分
            comboAddPrice += calcItemAmount(comboEntry, count);

            mSelectItems.add(comboEntry);

            // Counts for the same group item are summed across children.
            JsonLong nCount = countMap.get(num);
            if (nCount == null) {
                countMap.put(num, new JsonLong(count));
            } else {
                nCount.set(nCount.get() + count);
            }
        }

        long totalItemNum = 0;
        // 累计单项总数和加价
        Iterator<Map.Entry<Cell2, JsonLong>> iter = countMap.entrySet().iterator();
        int type = info.getType();
        while (iter.hasNext()) {
            Map.Entry<Cell2, JsonLong> entry = iter.next();
            Cell2 comboEntry = entry.getKey();
            // Quantities are scaled by 100. Count 2 with comboNum 1 gives num 200, which matches
            // an index of 200 and adds 200 * 100 / 200 = 100 to totalItemNum. An index of 0 throws
            // ArithmeticException.
            long count = entry.getValue().get();

            // 累加加价
            itemAddPrice += calcComboAddPrice(comboEntry, count);
            // 套餐份数/单项数量
            long num = count * 100 / comboNum;

            // 验证单项份数是否一致
            if (type > 2 && cell.isEmpty()) {
                if (num % comboEntry.getIndex() != 0) {
                    AppLog.warnFormat("ComboFoodPriceCalc", "%s 可重复选套餐单项数量不匹配 %d %d",
                            comboEntry, num, comboEntry.getIndex());
                }
            } else if (Math.abs(num - comboEntry.getIndex()) > 0) {
                AppLog.warnFormat("ComboFoodPriceCalc", "%s 套餐单项数量不匹配 %d %d",
                        comboEntry, num, comboEntry.getIndex());
            }

            totalItemNum += num * 100 / comboEntry.getIndex();
        }

        // For types up to 2, the group must total exactly one item (100); otherwise the total must
        // equal the group's index. Mismatches are only logged.
        if (type <= 2) {
            if (totalItemNum != 100) {
                AppLog.warnFormat("ComboFoodPriceCalc", "%s 简易套餐单项数量不为 1， totalItemNum=%d",
                        cell, totalItemNum);
            }
        } else {
            // 判断组内单项数量是否为需要选择的数量
            if (totalItemNum != cell.getIndex()) {
                AppLog.warnFormat("ComboFoodPriceCalc", "%s 多选套餐单项数量不为需要选择的数量， totalItemNum=%d needNum=%s",
                        cell, totalItemNum, cell.getIndex());
            }
        }

        return 0;
    }

    /**
     * 计算商品做法加价，单项数量
     *
     * @param itemNum   组内单项所点份数
     */
    public final long calcPracticeAddPrice(FoodItem4 comboItem, long itemNum) {
        MarkupOption[] options = comboItem.getOptions();
        // No markups means no practice surcharge.
        if (options == null || options.length < 1) {
            return 0;
        }

        // The result can be negative when the markups lower the price.
        PriceOption mPriceOption = comboItem.getPriceOption();
        int price = mPriceOption == null ? comboItem.getProductItem().getPrice() : mPriceOption.getPrice();

        // 含做法单价减去原价，再按份数折算
        return ((long) CommissionCalculator.calcDiscountTotal(options, price, false,
                comboItem.getCount() * itemNum / comboNum) - price) * itemNum * 100L / comboNum;
    }

    /**
     * 计算商品套餐加价
     *
     * @param itemNum 组内单项所点份数
     */
    public final long calcComboAddPrice(Cell2 cell, long itemNum) {
        int addPrice = cell.getHeight();

        // Example: height 5, itemNum 2, comboNum 1 and index 1 give 5 * 2 * 10000 / 1 = 100000.
        // itemNum / comboNum truncates before the multiplication.
        if (addPrice == 0) {
            return 0;
        }

        // 个数/份数
        return addPrice * (itemNum / comboNum) * 10000 / cell.getIndex();
    }
}
