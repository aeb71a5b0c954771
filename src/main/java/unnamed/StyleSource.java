package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart entry for a combo dish whose component dishes are arranged in selectable groups, with an
 * optional editor view for customising the choice. Groups are built lazily from the dish's item
 * list by ensureGroups. buildRows builds display rows from the groups once into the rows cache and
 * reuses them until clearRows. Prices and counts come either from the attached editor or from
 * itemCount and the groups, and several build methods turn the current selection into ComboFood
 * order records. In default mode the dish's preset or group selection is ordered; otherwise only
 * what the editor produces is ordered, and addItem restores either state from a stored record.
 */
public class StyleSource extends DishCartItem {
    /**
     * When non-null, the editor takes over: buildRows hands the summary to it, computeMaxCount
     * reads its value, and custom-mode loadItems builds the order from it.
     */
    public BaseComboEditView editView;
    /**
     * Set by computeRatio in the constructor and later overwritten by refreshViewCache, which uses
     * a different formula; getRebateAmount multiplies it by the quantity.
     */
    public float ratio = 0f;
    public boolean expanded = false;//是否展开
    public boolean defaultMode = true;//套餐菜是否使用默认设置
    /**
     * Price value that computeMaxCount uses while no editor is attached. updateCounts sets it from
     * the calculated bill, and setEditView(null) copies the detached editor's value into it.
     */
    public int itemCount = 0;
    /**
     * Stays null until ensureGroups finds at least one item on the dish. While it is null, several
     * methods read the dish's raw items instead.
     */
    public List<SelectableSpecItem> groups = null;
    /**
     * Cache of display rows, filled once by buildRows and reused on later calls until clearRows
     * empties it.
     */
    public final List<OrderSession> rows = new ArrayList<>();

    public StyleSource(BaseFoodItem orderInfo) {
        super(orderInfo);
        // The ratio uses the quantity set by the superclass constructor. It is recalculated later
        // only by refreshViewCache.
        ratio = computeRatio();
    }

    @Override
    public BaseFoodItem getOrderInfo() {
        return context;
    }

    /**
     * 当前套餐菜自定义加菜比例
     */
    @Override
    public float getRebateAmount() {
        // Uses the stored ratio as it is, so a quantity change reaches the result only through
        // this multiplication until the ratio is recomputed.
        return (float) quantity * ratio;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * With an editor and a target list, the editor writes the summary and no rows are built.
     * Otherwise groups are ensured, and nothing happens if the dish has none. For dish types above
     * 2, a DefaultRenderer header is added to the target on every call, ahead of the rows. A null
     * target still fills the rows cache, which findSpecialNode and findNodeByGroup rely on.
     */
    private void buildRows(List<OrderSession> nodes) {
        if (editView != null && nodes != null) {
            editView.fillSummary(nodes);
            return;
        }

        ensureGroups();
        if (groups == null)
            return;

        if (getOrderInfo().getDishInfo().getType() > 2 && nodes != null)
            nodes.add(new DefaultRenderer(this));
        // Rows are built only on the first call; later calls reuse the cached nodes, so group
        // changes are not reflected until clearRows runs.
        if (!rows.isEmpty()) {
            if (nodes != null)
                nodes.addAll(rows);
            return;
        }

        int dishType = getOrderInfo().getDishInfo().getType();
        // Sequence numbers run on across groups: two groups of 2 and 3 items give nodes numbered 1
        // to 5.
        int nSeq = 0;
        for (int i = 0; i < groups.size(); i++) {
            SelectableSpecItem node = groups.get(i);
            //套餐编辑的分组标题
            if (dishType == 4)
                rows.add(new LabelItem(null, node.getTitle()));
            //套餐编辑的分组项
            List<ComboFoodItemWithNum> list = node.getItems();
            for (int k = 0; k < list.size(); k++) {
                rows.add(new OrderItemNode(++nSeq, node, list.get(k), this));
            }
        }

        if (nodes != null)
            nodes.addAll(rows);
    }

    /**
     * Builds groups only once. A null or empty item list leaves groups null, so the check repeats
     * on every call. Group numbers start at 1. For dish types above 2, each group loads its items
     * with defaultMode as it is at that moment, so callers must set defaultMode first.
     */
    private void ensureGroups() {
        if (groups == null) {
            DishInfo2 dish = context.getDishInfo();
            FoodItem8[] items = dish.getItems();
            if (items != null && items.length > 0) {
                groups = new ArrayList<>(16);
                int seq = 0;
                for (int i = 0; i < items.length; i++) {
                    FoodItem8 subItem = items[i];
                    SelectableSpecItem group = new SelectableSpecItem(this, subItem, ++seq);
                    if (dish.getType() > 2) {
                        group.loadItems(defaultMode);
                    } else {
                        group.refresh2();
                    }
                    groups.add(group);
                }
            }
        }
    }

    @Override
    public void mergeOrders(List<OrderSession> nodes) {
        buildRows(nodes);
    }

    /**
     * Returns 0 when there is no activity price or when it equals the dish price. Example: dish
     * price 3000, activity price 2500 and quantity 100 give delta 500 and 100 * 500 / 100 = 500.0;
     * price type 2 flips the sign to -500.0.
     */
    public final float computeRatio() {
        MealSlot priceInfo = context.getFoodActivityDetail();
        if (priceInfo != null) {
            DishInfo2 dish = context.getDishInfo();
            int delta = dish.getPrice() - priceInfo.getPrice();
            if (delta != 0) {
                if (dish.getPriceType() == 2)
                    delta = -delta;
                return quantity * delta / 100f;
            }
        }
        return 0f;
    }

    @Override
    public void clearExpanded() {
        expanded = false;
    }

    /**
     * Returns the editor's rounded value while an editor is attached, and the stored itemCount
     * otherwise.
     */
    @Override
    public int computeMaxCount() {
        return editView == null ? itemCount : editView.getRoundedValue();
    }

    /**
     * Opens a new editor on the canvas only when none is attached, so a repeated call does not
     * open a second one.
     */
    @Override
    public void onReset() {
        if (editView == null)
            context.getCanvas().showView(BaseComboEditView.create(this));
    }

    @Override
    public void toggleExpanded() {
        expanded = !expanded;
        context.notifyChanged();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Adds rows only while expanded. When collapsed, the target list is left untouched and the
     * rows cache is not built.
     */
    @Override
    public void splitOrders(List<OrderSession> nodes) {
        if (expanded)
            buildRows(nodes);
    }

    /**
     * Runs splitOrders(null) first to fill the rows cache, which happens only while expanded; when
     * collapsed with an empty cache, the result is null. Rows whose getCount5 is 3 are the
     * OrderItemNode rows the cast relies on. The first such row that is taggable or special is
     * returned.
     */
    public OrderItemNode findSpecialNode() {
        splitOrders(null);
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                OrderSession node = rows.get(i);
                if (node.getCount5() == 3) {
                    OrderItemNode viewNode = (OrderItemNode) node;
                    if (viewNode.isTaggable() || viewNode.isSpecial())
                        return viewNode;
                }
            }
        }
        return null;
    }

    /**
     * Without built groups, the total sums each raw item's num times its price; with groups, it
     * sums the current selections instead.
     */
    @Override
    public void refreshViewCache() {
        DishInfo2 dish = context.getDishInfo();
        FoodItem8[] items = dish.getItems();
        long total = 0;
        if (items != null) {
            if (groups == null) {
                for (int i = 0; i < items.length; i++) {
                    FoodItem8 item = items[i];
                    total += item.getNum() * item.getPrice();
                }
            } else {
                for (int i = 0; i < groups.size(); i++) {
                    SelectableSpecItem group = groups.get(i);
                    List<ComboFoodItemWithNum> list = group.getItems();
                    for (int j = 0; j < list.size(); j++) {
                        ComboFoodItemWithNum sub = list.get(j);
                        total += sub.getNum() * sub.getFoodItem().getPrice();
                    }
                }
            }
        }

        MealSlot priceInfo = dish.getFoodActivityDetail();
        if (priceInfo != null) {
            // Both lines divide by the dish price in integer arithmetic, so the dish price must be
            // non-zero whenever an activity price exists. Example: total 50000, dish price 3000
            // and activity price 2400 give ratio 600 * 50000 / 3000 / 10000 = 1.0 and a scaled
            // total of 50000 * 2400 / 3000 = 40000.
            ratio = (dish.getPrice() - priceInfo.getPrice()) * total / dish.getPrice() / 10000.0f;
            total = total * priceInfo.getPrice() / dish.getPrice();
        }
        // The text shows total / 100, truncated, while totalCost keeps the full value.
        super.weightText = NumericUtils.formatCentsAsString((int) (total / 100));
        totalCost = total;

        final AmountItemView itemView = this.listener;
        if (itemView != null)
            itemView.updateItem(this);
    }

    /**
     * itemCount is the calculated bill divided by 10000 and truncated; a bill of 35000 gives 3.
     */
    public void updateCounts() {
        final ComboFood data = buildComboFood(false);
        final long totalYuan = BillCalculator.calculate(data);
        itemCount = (int) (totalYuan / 10000L);
        totalCost = computeTotalCost();
    }

    /**
     * Example: a price of 2500 and quantity 200 give totalCost 2500 * 200 / 100 = 5000 and text
     * built from 2500 / 100 = 25.
     */
    public void updateTotal() {
        long itemPrice = computeMaxCount();

        totalCost = itemPrice * quantity / 100;
        super.weightText = NumericUtils.formatCentsAsString((int) (itemPrice / 100));
    }

    public void setDefaultMode(boolean enabled) {
        defaultMode = enabled;
    }

    // 替换成默认菜单套餐
    public boolean resolveDefault() {
        // Decides whether the preset selection can be used, and marks the entry expanded either
        // way. defaultMode is set before ensureGroups so that groups built here load in the
        // matching mode. In default mode an editor is created and totalCost is computed. If an
        // editor is attached by then, setEditView(null) copies its value into itemCount and
        // detaches it. Returns true when default mode applies.
        expanded = true;
        defaultMode = !hasCustomChoices();
        ensureGroups();
        if (defaultMode) {
            BaseComboEditView.create(this);
            totalCost = computeTotalCost();
            setEditView(null);
        }
        return defaultMode;
    }

    // 判断能否直接使用默认值
    public boolean hasCustomChoices() {
        // Returns true when a choice must be made, which rules out default mode. For dish types up
        // to 2, any item with sub-items, or whose dish has several practices, counts. For higher
        // types, only items with sub-items are checked. There the required count num / 100 must
        // equal the number of sub-items; a multi-select item needing more than one pick counts,
        // and so does any sub-item dish with several practices. Example: num 200 with 3 sub-items
        // gives 2 against 3, so the result is true.
        DishInfo2 dish = context.getDishInfo();
        FoodItem8[] items = dish.getItems();
        if (items != null && items.length > 0) {
            if (dish.getType() <= 2) {
                for (int i = 0; i < items.length; i++) {
                    FoodItem8 rawItem = items[i];
                    if (rawItem.getSubItems() != null)
                        return true;
                    Dish food = getOrderInfo().getContext().getFood().findDish(rawItem.getFoodInfo().getItemId());
                    if (food != null && food.hasMultiplePractices())
                        return true;
                }
            } else {
                for (int i = 0; i < items.length; i++) {
                    FoodItem8 rawItem = items[i];
                    FoodItem8[] subItems = rawItem.getSubItems();
                    if (subItems != null) {
                        int totalItems = rawItem.getNum() / 100;
                        if (totalItems != subItems.length)
                            return true;
                        if (totalItems > 1 && rawItem.isMultiSelect())
                            return true;
                        for (int k = 0; k < subItems.length; k++) {
                            FoodItem8 data = subItems[k];
                            if (data != null) {
                                Dish food = getOrderInfo().getContext().getFood().findDish(data.getFoodInfo().getItemId());
                                if (food != null && food.hasMultiplePractices())
                                    return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void removeUnits(int num) {
        super.removeUnits(num);
        // Dropping to zero or below while an editor is attached calls restoreView on the canvas;
        // submit applies the same rule.
        if (quantity <= 0 && editView != null)
            context.getCanvas().restoreView();
    }

    @Override
    public void submit() {
        super.submit();
        if (quantity <= 0 && editView != null)
            context.getCanvas().restoreView();
    }

    /**
     * Fills the combo header: num comes from the quantity, and need is quantity times
     * computeMaxCount / 100 passed through roundToHundred. Option bits are 1 when checked, 0x20
     * always, and 4 when packed; buildFoodItem sets the same bits on each sub-food.
     */
    public final void fillComboFood(ComboFood data, ArrayList<OrderDetail2> rows, boolean copyName) {
        final DishInfo2 dish = context.getDishInfo();
        data.setSubFoods(rows.toArray(new OrderDetail2[rows.size()]));
        // base info
        data.setFoodId(dish.getId());
        data.setNum(MoneyUtils.toFloat(quantity));
        data.setNeed(MoneyUtils.toFloat(MoneyUtils.roundToHundred(quantity * computeMaxCount() / 100L)));
        data.setMethod(getMemoText());
        //附加信息
        data.getDishInfo().copyData(dish);
        data.setOrderSingleDiscount(proportion);
        if (copyName)
            data.getFoodInfo().setName(dish.getName());

        int flags = checked ? 1 : 0;
        flags |= 0x20;
        if (packed)
            flags |= 4;
        data.setOption(flags);
        data.setOrderIndex(typeId);
    }

    /**
     * The (long) cast makes both products long, so three factors are multiplied in long rather
     * than int. Example: quantity 200, totalNum 100 and price 1500 give num 200 * 100 / 100 = 200
     * and need 200 * 100 * 1500 / 10000 = 3000 before rounding.
     */
    public final OrderDetail2 buildFoodItem(FoodItem8 item, int totalNum) {
        OrderDetail2 mj = new OrderDetail2();
        mj.setFoodId(item.getFoodInfo().getItemId());
        int flags = checked ? 1 : 0;
        flags |= 0x20;
        if (packed)
            flags |= 4;
        mj.setOption(flags);
        mj.setNum(MoneyUtils.toFloat(quantity * (long) totalNum / 100));
        final long price = MoneyUtils.roundToHundred(quantity * (long) totalNum * item.getPrice() / 10000);
        mj.setNeed(MoneyUtils.toFloat(price));
        mj.setOrderSingleDiscount(proportion);
        mj.setSubtitle(super.note);
        mj.setItemId(item.getItemId());
        mj.getFoodInfo().copyData(item.getFoodInfo());
        mj.setMethod(getMemoText());
        return mj;
    }

    /**
     * Returns null when the dish has no item array, and an unfilled ComboFood when no rows result.
     * Without built groups, each raw item is ordered with its preset num. With groups, each
     * selection is ordered with its own num and with labels made from the extra-option values,
     * followed by the free text if it is not blank. Its remark becomes the memo only when copyName
     * is set.
     */
    public final ComboFood buildComboFood(boolean copyName) {
        FoodItem8[] items = context.getDishInfo().getItems();
        if (items != null) {
            ComboFood data = new ComboFood();
            ArrayList<OrderDetail2> rows = new ArrayList<>();

            if (groups == null) {
                for (int i = 0; i < items.length; i++) {
                    FoodItem8 item = items[i];
                    rows.add(buildFoodItem(item, item.getNum()));
                }
            } else {
                for (int i = 0; i < groups.size(); i++) {
                    SelectableSpecItem group = groups.get(i);
                    List<ComboFoodItemWithNum> foods = group.getItems();
                    for (int k = 0; k < foods.size(); k++) {
                        ComboFoodItemWithNum sub = foods.get(k);
                        OrderDetail2 foodItem = buildFoodItem(sub.getFoodItem(), sub.getNum());
                        foodItem.setMethod(sub.getExtraOptionLabel());
                        List<String> tt = new ArrayList<>();
                        if (sub.getExtraOptionList() != null) {
                            for (NameValuePair tag : sub.getExtraOptionList()) {
                                tt.add(tag.getValue());
                            }
                        }
                        if (TextUtils2.isNotBlank(sub.getExtraOptionText()))
                            tt.add(sub.getExtraOptionText());
                        foodItem.setLabels(tt.toArray(new String[0]));
                        foodItem.setSpecification(sub.getPriceLevel());
                        foodItem.setPractices(sub.getPriceTiers());
                        rows.add(foodItem);
                        if (copyName) {
                            if (sub.getExtraOptions() != null)
                                foodItem.setMemo(sub.getExtraOptions().getRemark());
                        }
                    }
                }
            }

            if (rows.size() > 0) {
                fillComboFood(data, rows, copyName);
            }
            return data;
        }
        return null;
    }

    /**
     * In custom mode the order comes only from the editor and is flagged with 0x40000000; with no
     * editor, nothing is added. In default mode the preset or group selection is built. rows0 is
     * not written to.
     */
    @Override
    public void loadItems(ArrayList<OrderDetail2> rows0, ArrayList<ComboFood> rows1, boolean copyName) {
        if (!defaultMode) {
            if (editView != null) {
                ComboFood data = buildFromEditor(editView, copyName);
                if (data != null) {
                    // 标记为自定义套餐
                    data.setOption(data.getOption() | 0x40000000);
                    rows1.add(data);
                }
            }
            return;
        }
        ComboFood data = buildComboFood(copyName);
        if (data != null)
            rows1.add(data);
    }

    @Override
    public void addItem(ComboFood info) {
        // Restores the entry from a stored record; the note comes from the first sub-food's
        // subtitle.
        quantity = (int) MoneyUtils.toRoundedUnits(info.getNum());
        typeId = info.getOrderIndex();
        checked = info.isConfirmed();
        proportion = info.getOrderSingleDiscount();
        packed = info.isGift();
        OrderDetail2[] items = info.getSubFoods();
        if (items != null && items.length > 0)
            super.note = info.getSubFoods()[0].getSubtitle();
        ensureGroups();
        // With sub-foods, each group re-marks its selection from them; without any, every group's
        // selection is emptied.
        if (items != null) {
            if (groups != null) {
                for (int i = 0; i < groups.size(); i++) {
                    groups.get(i).updateSelections(items);
                }
            }
        } else if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setItems(new ArrayList<>());
            }
        }

        updateCounts();
        AmountItemView orderItem = listener;
        if (orderItem != null)
            orderItem.updateItem(this);
        // The custom flag written by loadItems switches back to custom mode, marks the entry
        // expanded and opens the editor through onReset.
        if ((info.getOption() & 0x40000000) > 0) {
            expanded = true;
            defaultMode = false;
            onReset();
        }
    }

    @Override
    public void setCommissionText(String s) {
    }

    /**
     * Sums the nums of every component whose item id equals foodId, then scales the sum by the
     * quantity. Example: 200 across all matches and quantity 300 give 200 * 300 / 100 = 600.
     * equals is called on the stored item id, so those ids must not be null.
     */
    @Override
    public long getDuration(String foodId) {
        FoodItem8[] items = context.getDishInfo().getItems();
        int nCount = 0;
        if (items != null) {
            if (groups == null) {
                for (int i = 0; i < items.length; i++) {
                    FoodItem8 rawItem = items[i];
                    if (rawItem.getFoodInfo().getItemId().equals(foodId)) {
                        nCount += rawItem.getNum();
                    }
                }
            } else {
                for (int i = 0; i < groups.size(); i++) {
                    List<ComboFoodItemWithNum> rawGroup = groups.get(i).getItems();
                    for (int j = 0; j < rawGroup.size(); j++) {
                        ComboFoodItemWithNum data = rawGroup.get(j);
                        if (data.getFood().getItemId().equals(foodId)) {
                            nCount += data.getNum();
                        }
                    }
                }
            }
        }
        return nCount == 0 ? 0 : nCount * quantity / 100;
    }

    public BaseComboEditView getEditView() {
        return editView;
    }

    /**
     * Only detaching an attached editor copies its rounded value into itemCount, so
     * computeMaxCount returns the same value after the editor is gone.
     */
    public void setEditView(BaseComboEditView editView) {
        if (this.editView != null && editView == null)
            itemCount = this.editView.getRoundedValue();
        this.editView = editView;
    }

    /**
     * Unlike the group path of buildComboFood, no labels are set, and fillComboFood runs even for
     * an empty list.
     */
    public final ComboFood buildFromItems(boolean copyName, List<ComboFoodItemWithNum> items) {
        ComboFood data = new ComboFood();
        ArrayList<OrderDetail2> rows = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            ComboFoodItemWithNum sub = items.get(i);
            OrderDetail2 foodItem = buildFoodItem(sub.getFoodItem(), sub.getNum());
            foodItem.setMethod(sub.getExtraOptionLabel());
            foodItem.setSpecification(sub.getPriceLevel());
            foodItem.setPractices(sub.getPriceTiers());
            rows.add(foodItem);
            if (copyName) {
                if (sub.getExtraOptions() != null)
                    foodItem.setMemo(sub.getExtraOptions().getRemark());
            }
        }

        fillComboFood(data, rows, copyName);
        return data;
    }

    public final ComboFood buildFromEditor(BaseComboEditView editView, boolean copyName) {
        ArrayList<ComboFoodItemWithNum> items = new ArrayList<>();
        // The empty list is handed to the editor's setItems before being read, so its contents are
        // whatever the editor puts there.
        editView.setItems(items);
        return buildFromItems(copyName, items);
    }

    /**
     * Forwards the node to an attached editor. Otherwise nothing happens while the canvas already
     * shows a view. For dish types up to 2, a new editor is shown and given the node if one is
     * attached by then. For higher types the editor is not shown; if one is attached, it is marked
     * changed, given the node and cleared directly. That bypasses setEditView, so itemCount is not
     * updated.
     */
    public void editNode(OrderItemNode node) {
        AppLog.debugFormat("ComboLeftItem", "editView='%s'", editView);
        if (editView != null) {
            editView.setNode(node);
            return;
        }
        if (context.getCanvas().isShowingView())
            return;
        final View2 view = BaseComboEditView.create(this);
        if (context.getDishInfo().getType() <= 2) {
            context.getCanvas().showView(view);
            if (editView != null)
                editView.setNode(node);
        } else {
            if (editView != null) {
                editView.setChanged(true);
                editView.setNode(node);
                editView = null;
            }
        }
    }

    public List<SelectableSpecItem> getGroups() {
        return groups;
    }

    // 套餐编辑的分组项
    public OrderItemNode findNodeByGroup(SelectableSpecItem group) {
        // Follows the same row-cache and row-kind rules as findSpecialNode.
        splitOrders(null);
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                OrderSession node = rows.get(i);
                if (node.getCount5() == 3) {
                    OrderItemNode viewNode = (OrderItemNode) node;
                    // Matches by reference, so the group must be one of this entry's own groups.
                    if (viewNode.getCategory() == group)
                        return viewNode;
                }
            }
        }
        return null;
    }

    public void clearRows() {
        // Forces the next buildRows to rebuild the rows from the groups.
        rows.clear();
    }

    @Override
    public String toString() {
        return "ComboOrderView{ name=" + context.getName() + " num=" + quantity + "}";
    }

    @Override
    public String getType2() {
        return context.getType();
    }
}
