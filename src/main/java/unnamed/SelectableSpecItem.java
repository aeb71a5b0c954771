/*
 * Holds one spec entry of an order item and the items currently chosen under it. Each chosen
 * FoodItem8 is looked up in the menu dictionary reached through
 * parent.getOrderInfo().getContext().getFood() and wrapped with its Dish as a
 * ComboFoodItemWithNum. updateSelections rebuilds the list from order details, matching each
 * detail's item id to the spec itself or to one of its sub-items, while loadItems rebuilds it from
 * the spec's sub-items directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SelectableSpecItem extends NullOrderSessionAdapter {
    public final FoodItem8 spec;
    public final StyleSource parent;
    /**
     * Replaced by setItems but otherwise cleared and refilled in place, so callers holding the
     * list returned by getItems see the updates.
     */
    public List<ComboFoodItemWithNum> items;

    /**
     * Starts with a single entry: the spec paired with its menu Dish.
     */
    public SelectableSpecItem(final StyleSource parent, FoodItem8 spec, int i) {
        this.spec = spec;
        this.items = new ArrayList<>();
        final ItemSource menuDic = parent.getOrderInfo().getContext().getFood();
        Dish foodItem = menuDic.findDish(spec.getFoodInfo().getItemId());
        items.add(new ComboFoodItemWithNum(spec, foodItem));
        this.parent = parent;
    }

    public List<ComboFoodItemWithNum> getItems() {
        return items;
    }

    /**
     * Joins the group name plus a space (omitted when empty), the sub-item count, 选 and the
     * formatted num; group "Drinks" with 3 sub-items gives "Drinks 3选" followed by the formatted
     * num.
     */
    public String getTitle() {
        final FoodItem8 selectable = spec;
        String groupName = selectable.getGroupName();
        groupName = TextUtils2.isNullOrEmpty(groupName) ? "" : groupName + " ";
        final int subTotal = ArrayUtils3.sizeOfObjects(selectable.getSubItems());
        return groupName + subTotal + "选" + NumericUtils.formatCentsTrimmed(selectable.getNum());
    }

    public void setItems(List<ComboFoodItemWithNum> items) {
        this.items = items;
    }

    /**
     * Resets the list to the single spec entry, as the constructor does.
     */
    public void refresh2() {
        items.clear();
        final ItemSource menuDic = parent.getOrderInfo().getContext().getFood();
        Dish foodItem = menuDic.findDish(spec.getFoodInfo().getItemId());
        items.add(new ComboFoodItemWithNum(spec, foodItem));
    }

    public FoodItem8 getSpec() {
        return spec;
    }

    /**
     * Details that buildItem rejects are dropped; the list is replaced only after all are
     * processed, and the method always returns true.
     */
    public boolean updateSelections(OrderDetail2[] selections2) {
        final FoodItem8[] subItems = spec.getSubItems();
        final List<ComboFoodItemWithNum> newItems = new ArrayList<>();
        for (int i = 0; i < selections2.length; ++i) {
            ComboFoodItemWithNum e = buildItem(subItems, selections2[i]);
            if (e != null) {
                newItems.add(e);
            }
        }
        items.clear();
        items.addAll(newItems);
        return true;
    }

    public final ComboFoodItemWithNum buildItem(final FoodItem8[] subItems, OrderDetail2 opItem) {
        if (opItem == null) {
            return null;
        }

        final int refItemId = opItem.getItemId();
        final float num = opItem.getNum();
        // Quantities below 0.01 count as not selected.
        if (num < 0.01) {
            return null;
        }

        FoodItem8 subItem = null;
        // The spec's own id matches first; otherwise the first sub-item with that id is used, and
        // an id matching neither is rejected.
        if (refItemId == spec.getItemId()) {
            subItem = spec;
        } else {
            if (subItems != null) {
                for (int j = 0; j < subItems.length; ++j) {
                    final FoodItem8 selectable2 = subItems[j];
                    if (selectable2 == null
                            || selectable2.getItemId() != refItemId) {
                        continue;
                    }
                    // 直接引用
                    subItem = selectable2;
                    break;
                }
            }
        }
        if (subItem == null) {
            return null;
        }

        final ItemSource menuDic = parent.getOrderInfo().getContext().getFood();
        Dish relatedFood = menuDic.findDish(subItem.getFoodInfo().getItemId());
        // The float goes through its decimal string into parseCents, so 1.5f becomes "1.5" before
        // conversion.
        String numStr = String.valueOf(num);
        ComboFoodItemWithNum e = new ComboFoodItemWithNum(NumericUtils.parseCents(numStr), subItem, relatedFood);
        // Practice tiers are resolved only when the menu knows the dish.
        if (relatedFood != null) {
            e.setPriceTiers(relatedFood.findPractices(opItem.getPractices()));
        }

        // A non-empty method string is parsed together with the memo into extra options.
        if (TextUtils2.isNotEmpty(opItem.getMethod())) {
            MethodData memoObj = new MethodData();
            memoObj.parse(opItem.getMethod(), opItem.getMemo());
            e.setExtraOptions(memoObj);
        }
        return e;
    }

    @Override
    public float getRatio(String currentPluId) {
        return 0;
    }

    public StyleSource getParent() {
        return parent;
    }

    @Override
    public BaseFoodItem getOrderInfo() {
        return parent.getOrderInfo();
    }

    /**
     * Without includeOptional only sub-items marked required are listed; a spec without sub-items
     * leaves the list empty.
     */
    public void loadItems(final boolean includeOptional) {
        items.clear();
        FoodItem8[] subItems = spec.getSubItems();
        if (subItems == null) {
            return;
        }

        for (int i = 0; i < subItems.length; ++i) {
            FoodItem8 selectable = subItems[i];
            if (includeOptional || selectable.isRequired()) {
                ItemSource menuDic = parent.getOrderInfo().getContext().getFood();
                Dish foodItem = menuDic.findDish(selectable.getFoodInfo().getItemId());
                items.add(new ComboFoodItemWithNum(selectable, foodItem));
            }
        }
    }

    @Override
    public boolean isLocked() {
        // 不允许修改、删除子项
        return true;
    }

    @Override
    public OrderItemNode getDiscountSource() {
        return null;
    }

    @Override
    public int getCount5() {
        return 2;
    }
}
