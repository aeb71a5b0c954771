/*
 * Tracks how far one food item of a combo order has been filled by a shared list of records. It
 * turns those records into tickets, choice groups, price options and a display name. Every query
 * scans the shared records list and counts only records whose food item is this exact item object,
 * compared by reference. The dish and its specification are looked up once, in the constructor,
 * from the order's page context.
 */
package unnamed;

import java.util.List;

//点餐项记录
public class ItemProgress {

    public final ComboOrder order;
    public final FoodItem8 item;
    public final List<ComboFoodItemWithNum> records;
    public final Dish group;
    /**
     * Stays null unless the dish is found; getDisplayName then falls back to the food info name.
     */
    public PriceOption slot;

    public ItemProgress(ComboOrder order, FoodItem8 item, List<ComboFoodItemWithNum> records) {
        this.order = order;
        this.item = item;
        this.records = records;
        this.group = order.getPageContext().getFood().findFood(item.getFoodInfo().getItemId());
        if (this.group != null) {
            this.slot = this.group.findSpecificationByName(item.getSpecification());
        }
    }


    public FoodItem8 getItem() {
        return item;
    }

    /**
     * @return 当前点餐项满足的比例（百分比）
     */
    public int getPercent() {
        // Uses integer division, so 1 completed out of 3 gives 33; an item count of zero throws
        // ArithmeticException.
        return getCompletedCount() * 100 / item.getNum();
    }

    public int getCompletedCount() {
        int total = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            ComboFoodItemWithNum record = records.get(i);
            if (record.getFoodItem() == item) {
                total += record.getNum();
            }
        }
        return total;
    }

    /**
     * Unlike getCompletedCount, this ignores records with a zero or negative count.
     */
    public boolean hasRecords() {
        for (int i = records.size() - 1; i >= 0; i--) {
            ComboFoodItemWithNum record = records.get(i);
            if (record.getFoodItem() == item && record.getNum() > 0)
                return true;
        }
        return false;
    }

    public void collectRecords(List<ComboFoodItemWithNum> recs) {
        int size = records.size();
        for (int i = 0; i < size; i++) {
            ComboFoodItemWithNum record = records.get(i);
            if (record.getFoodItem() == item && record.getNum() > 0)
                recs.add(record);
        }
    }

    public int getAddPrice() {
        return item.getAddPrice();
    }

    /**
     * 选择当前明细，用于记录点餐
     */
    public void accept(FoodSheetPanel parent) {
        order.selectItem(this, parent);
    }

    public int fillTickets(List<OrderSession> nodes, int groupId) {
        int size = records.size();
        for (int i = 0; i < size; i++) {
            ComboFoodItemWithNum record = records.get(i);
            if (record.getFoodItem() == item && record.getNum() > 0) {
                OrderItemNode node = new OrderItemNode(groupId, order.getOrder(), record, order.getTableInfo());
                nodes.add(node);
                // Each kept record takes the next group id. Starting at 5 with two matches gives
                // nodes 5 and 6 and returns 7, so callers can carry on with the next item.
                groupId++;
            }
        }
        return groupId;
    }

    public long getRatioLong() {
        long info = 0;
        int addPrice = item.getAddPrice();
        if (addPrice != 0) {
            info = getCompletedCount();
            if (info > 0) {
                // addPrice times 100 is computed as an int before it widens to long. With add
                // price 5 and 2 of 4 done, this gives 5*100*2/4 = 250.
                info = addPrice * 100 * info / item.getNum();
            }
        }
        return info;
    }

    /**
     * 根据数量变获取 {@code ComboFoodItemWithNum} 数组
     */
    public void groupRecords(List<ChoiceItem> target, List<ComboFoodItemWithNum> buffer) {
        buffer.clear();
        int num = item.getNum();
        int size = records.size();
        int total = 0;
        for (int i = 0; i < size; i++) {
            ComboFoodItemWithNum record = records.get(i);
            if (record.getFoodItem() == item) {
                total += record.getNum();
                buffer.add(record);
                // A group closes only when the running total equals the item count exactly. With
                // count 2 and record counts 1, 1, 2, the groups are {1,1} and {2}. Records after
                // the last closed group stay in buffer.
                if (total == num) {
                    ChoiceItem choiceItem = new ChoiceItem(buffer.toArray(
                            new ComboFoodItemWithNum[buffer.size()]));
                    target.add(choiceItem);
                    buffer.clear();
                    total = 0;
                }
            }
        }
    }

    public Dish getGroup() {
        return group;
    }

    public boolean isReadonly() {
        return false;
    }

    /**
     * 查询所有加价选项 {@link ComboFoodItemWithNum#getPriceTiers()}
     */
    public void collectOptions(List<MarkupOption> target) {
        for (int i = records.size() - 1; i >= 0; i--) {
            ComboFoodItemWithNum record = records.get(i);
            if (record.getFoodItem() != item
                    || record.getNum() <= 0)
                continue;
            MarkupOption[] options = record.getPriceTiers();
            if (options == null)
                continue;
            for (int j = 0; j < options.length; j++) {
                MarkupOption

                        option = options[j];
                // The contains check stops an option already in target, or already added from an
                // earlier record, from being added twice.
                if (option != null && !target.contains(option))
                    target.add(option);
            }
        }
    }

    public String getDisplayName() {
        if ((group != null) && (slot != null)) {
            return group.getName() + "(" + slot.getName() + ")";
        }
        return getItem().getFoodInfo().getName();
    }
}
