/*
 * Adapts a Dish to the food-item interface used on the ordering canvas. Codes, names, prices, sort
 * order and sale periods are read from the dish. Selecting the item either renders a cart item
 * directly or opens an edit view. Sold-out state combines the dish's own flag with a SoldOutFood
 * that may be stored as the dish's tag. getRemainingCount subtracts what the canvas already holds
 * from that source's remaining count.
 */
package unnamed;

public class TaskItem extends BaseFoodItem {
    /**
     * Every getter reads through this dish, so changes to it show up at once.
     */
    public final Dish task;

    public TaskItem(ModuleRegistry2 registry, Dish task, Canvas2 canvas) {
        super(registry, canvas);
        this.task = task;
    }

    @Override
    public String getCode() {
        return this.task.getCommodityCode();
    }

    @Override
    public String getName() {
        return this.task.getName();
    }

    @Override
    public String getType() {
        return this.task.getCommodityType();
    }

    @Override
    public boolean isStockOn() {
        return this.task.isCommodityWeighed();
    }

    @Override
    public int getRemainingCount() {
        int soldOutNum;
        int soldOutRemain;
        // With a SoldOutFood tag, both the amount used and the limit come from the tag; otherwise
        // both come from the dish.
        SoldOutFood soldOut = getSoldOutItem();
        if (soldOut != null) {
            // The float sum is scaled by 100 and truncated: a sum of 2.5 gives 250, so a remain of
            // 300 leaves 50.
            soldOutNum = (int) (this.canvas.getFloatSum(soldOut.getAdditionName()) * 100.0f);
            soldOutRemain = soldOut.getSoldOutRemain();
        } else {
            // The line sum is divided by 100 and truncated: 350 gives 3, so a remain of 10 leaves
            // 7. The result goes negative when the canvas holds more than the remain.
            soldOutNum = (int) (this.canvas.getLineSum(this.task.getCommodityCode()) / 100);
            soldOutRemain = this.task.getSoldOutRemain();
        }
        return soldOutRemain - soldOutNum;
    }

    @Override
    public int getPrice() {
        MealSlot ordered = this.task.getActivityDetail();
        // An activity detail overrides the base price: with one present its price is returned,
        // otherwise getCommodityStateValue().
        return ordered == null ? this.task.getCommodityStateValue() : ordered.getPrice();
    }

    @Override
    public int getDisplayPrice() {
        // Same choice as getPrice, but the activity's VIP price is set against the dish's
        // getCommodityState().
        MealSlot activityDetail = this.task.getActivityDetail();
        if (activityDetail == null) {
            return this.task.getCommodityState();
        }
        return activityDetail.getVipPrice();
    }

    @Override
    public int getStateValue() {
        return this.task.getCommodityState();
    }

    @Override
    public ValueRecord getCommodityDetail() {
        return this.task.getCommodityDetail();
    }

    @Override
    public boolean isFlagOn() {
        return this.task.isCommodityFlagOn();
    }

    @Override
    public int getSalablePeriodDay() {
        return this.task.getSalablePeriodDay();
    }

    @Override
    public boolean isRecommended() {
        return this.task.isRecommendSoldOut();
    }

    @Override
    public int getSortOrder() {
        Dish food = this.task;
        // A null dish sorts as -1.
        if (food != null) {
            return food.getAllFoodSort();
        }
        return -1;
    }

    /**
     * The dish's id: its code (the item id), or a take-out platform's dish id on the sold-out
     * page's platform tabs (FoodPageView.convertCategories), which their marks go by.
     */
    @Override
    public String getId() {
        return this.task.getCommodityCode();
    }

    @Override
    public boolean needsOptionDialog() {
        // Practices, specifications, stock or flag always need the dialog. Otherwise an allowed
        // snack shop skips it, and a present detail requires it.
        if (this.task.hasMultiplePractices() || this.task.hasMultipleSpecifications() || isStockOn() || isFlagOn()) {
            return true;
        }
        if (getContext().getSet().getShopConfig().getSnack()) {
            return false;
        }
        ValueRecord detail = getCommodityDetail();
        return detail != null;
    }

    @Override
    public boolean isSoldOut() {
        // Either source counts: state 1 on the dish itself, or state 1 on the SoldOutFood tag.
        if (this.task.getSoldOutState() == 1) {
            return true;
        }
        SoldOutFood soldOut = getSoldOutItem();
        return soldOut != null && soldOut.getSoldOutState() == 1;
    }

    @Override
    public void editSoldOut(boolean z) {
        // Canvas option 1 opens SoldOutDialog whatever z is.
        if (this.canvas.getOption() == 1) {
            new SoldOutDialog(this).buildLayout();
            return;
        }
        // With z, a dish already in state 1 gets the repeat notice and any other dish opens the
        // clear dialog. Without z the same notice is shown. Only the dish's own state is checked
        // here, not the tag.
        if (z) {
            if (getDish().getSoldOutState() == 1) {
                this.registry.getMainView().showMessage("您已设置沽清，无需重复操作");
                return;
            } else {
                new SoldOutClearDialog(this).showDialog();
                return;
            }
        }
        this.registry.getMainView().showMessage("您已设置沽清，无需重复操作");
    }

    @Override
    public void setRecommended(boolean z) {
        this.task.setRecommendSoldOut(z);
    }

    @Override
    public OrderSession createTask() {
        return new DishCartItem(this);
    }

    @Override
    public void refreshView() {
        // on the UI thread: a dish is marked or cleared sold out on the client task's thread
        this.registry.getHost().runOnUiThread(this.canvas::clearSelectedLine);
    }

    // True when every sell group of the food has a matching option
    public boolean allItemsMatch(MarkupOption[] options) {
        MethodCategory[] groups;
        // Null options or null groups give false, and so does an empty group array, because
        // matched must be above zero.
        if (options != null && (groups = this.task.getSellGroups()) != null) {
            int length = groups.length;
            int matched = 0;
            for (MethodCategory group : groups) {
                for (MarkupOption option : options) {
                    // An option matches a group when its getUpdateTime() equals the group id. The
                    // break makes each group count once, so duplicate options can't inflate
                    // matched. Example: groups 5 and 8 with options 5 and 5 give matched 1, not 2,
                    // so the result is false.
                    if (option.getUpdateTime() == group.getId()) {
                        matched++;
                        break;
                    }
                }
            }
            if (matched == length && matched > 0) {
                return true;
            }
        }
        return false;
    }

    public final void startCleanup() {
        this.registry.getHost();
        // Each call makes a new cart item; the edit view works on it, and applyUpdate later reads
        // it back from that view.
        DishCartItem wr = (DishCartItem) createTask();
        new EditOrderView(wr, false, this.canvas, false).show();
    }

    @Override
    public void applySelection(boolean z) {
        // A temp dish opens the temp-dish input on select and ignores deselect.
        if (this.task.getCommodity().isFlagFour()) {
            if (z) {
                this.canvas.checkout();
                return;
            }
            return;
        }
        // A deselect, or a dish that needs no options, renders straight onto the canvas; a select
        // that needs options opens the edit view instead. Either way, a select then calls
        // notifyChanged.
        if (!z || !needsOptionDialog()) {
            this.canvas.render(createTask(), z);
        } else {
            startCleanup();
        }
        if (z) {
            notifyChanged();
        }
    }

    public final SoldOutFood getSoldOutItem() {
        Object tag;
        Dish food = this.task;
        // The tag may hold any object; only a SoldOutFood counts.
        if (food != null && (tag = food.getTag()) != null && (tag instanceof SoldOutFood)) {
            return (SoldOutFood) tag;
        }
        return null;
    }

    public void applyUpdate(EditOrderView detailOrderView, int i, String str, int i2, boolean z, OperationLogEntry entry) {
        DishCartItem wr = detailOrderView.getOrderItem();
        // With no cart item in the view there is nothing to apply and no notification.
        if (wr != null) {
            // Weighed items also take i2 as their mode before the update is applied.
            if (wr.getOrderInfo().isWeight()) {
                wr.setMode(i2);
            }
            wr.applyUpdate(detailOrderView, i, str, i2, entry);
            // z skips the canvas render, but notifyChanged still runs.
            if (!z) {
                this.canvas.render(wr, true);
            }
            notifyChanged();
        }
    }

    @Override
    public DishInfo2 getDishInfo() {
        return null;
    }

    @Override
    public FoodSellTime[] getSalablePeriodTimes() {
        return this.task.getSalablePeriodTimes();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public MealSlot getFoodActivityDetail() {
        return this.task.getActivityDetail();
    }

    @Override
    public String getCodeLowerCase() {
        return this.task.getCodeLowerCase();
    }

    @Override
    public Canvas2 getCanvas() {
        return this.canvas;
    }

    @Override
    public ModuleRegistry2 getContext() {
        return this.registry;
    }

    @Override
    public Dish getDish() {
        return this.task;
    }
}
