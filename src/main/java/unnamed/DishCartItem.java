/*
 * Holds one single-dish line of an order cart: its quantity, spec, option groups, add-on
 * ingredients, memo, note and packed/checked flags, plus a cached totalCost. Quantity is
 * fixed-point, where 10000 is one portion, and changes move in steps of the dish's incept step
 * times 10000. onOperation routes button presses to clear or addUnits to add, and to submit or
 * removeUnits to subtract. The adding paths check the sold-out stock of the dish and of each
 * add-on, and may ask the user to confirm a smaller amount before changing quantity. Every change
 * ends in refreshTotal or notifyChanged, which recompute totalCost and notify the optional
 * listener and the host item. loadItems writes the line into an OrderDetail2, and setItemChecked
 * restores it from one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DishCartItem implements OrderSession {

    /**
     * Tag passed to AppLog by every log call in this class.
     */
    private static final String LOG_TAG = "SingleLeftItem";

    /**
     * Host item that supplies the dish, stock counts, canvas and app registry; nearly every method
     * dereferences it, so it must not be null.
     */
    public final BaseFoodItem context;
    /**
     * Holds the chosen methods and remark; filled by applyUpdate or setItemChecked and encoded
     * into OrderDetail2 by loadItems.
     */
    public final MethodData memo;
    /**
     * Starts as the host's price; once weightText is set, computeMaxCount, computeMinCount and
     * getUnitPrice return it directly as the price, and loadItems multiplies it with quantity.
     */
    public int count;
    /**
     * Fixed-point quantity where 10000 is one unit, so 2.5 units is stored as 25000; the default
     * is one unit.
     */
    public long quantity = 10000;
    /**
     * Cached total, refreshed by computeTotalCost whenever quantity, spec, options or ingredients
     * change; getTotalCost and getTimestamp return it as is.
     */
    public long totalCost = 0;
    /**
     * Order index copied from OrderDetail2 in setItemChecked and written back in loadItems.
     */
    public int typeId;
    public PriceOption spec;
    /**
     * Chosen option groups; may be null, and setOptionGroups compares it by reference.
     */
    public MarkupOption[] optionGroups;

    public boolean packed;
    public String note;
    public AmountItemView listener;
    /**
     * Flipped by refresh, returned by isValid and written as bit 0 of the option mask in
     * loadItems.
     */
    public boolean checked;
    public String commissionText = "";
    /**
     * Percentage applied to the rebate in getTotalAmount; 100 leaves the rebate unchanged.
     */
    public int proportion = 100;

    /**
     * One sub item per non-null ingredient, rebuilt in place by rebuildSubItems.
     */
    public List<DriverItem> subItems;
    /**
     * When non-null, pricing switches to using count as the line's price instead of the spec or
     * dish price.
     */
    public String weightText;
    public boolean scaled;
    /**
     * Only used by computeTotalCost when scaled is true; otherwise a factor of 1 is passed.
     */
    public int scaleFactor;
    public boolean expanded = false;
    /**
     * Add-on ingredients, nullable and possibly holding null entries, which every loop here skips.
     */
    public SoldOutFood[] ingredients;
    /**
     * Stored last by applyUpdate and copied to OrderDetail2 by loadItems.
     */
    public OperationLogEntry discount;

    /**
     * 构造一个单品左侧项数据对象。
     *
     * @param host 所属的品种项
     */
    public DishCartItem(BaseFoodItem host) {
        // Defaults come from the host's dish; with no dish, spec and optionGroups stay null and
        // quantity stays at one unit.
        this.context = host;
        count = host.getPrice();
        memo = new MethodData();

        Dish type = host.getDish();
        if (type != null) {
            spec = type.getDefaultSpecification();
            optionGroups = type.getDefaultPractices();
            if (!type.isCommodityWeighed() && !type.isCommodityGroupOn()) {
                // 当品种原始估算的份数大于1时，将品种默认的估算数量设置为可用数量
                if (type.getCommodityIncept() > 1) {
                    // An incept of 3 gives 30000; if the host is sold out with a remaining count
                    // of 150, the cap is 150 * 100 = 15000, so quantity becomes 15000.
                    quantity = type.getCommodityIncept() * 10000;
                    if (host.isSoldOut()) {
                        quantity = Math.min(quantity, host.getRemainingCount() * 100);
                    }
                }
            }
        }

        // Falls back to the dish's state value as the price when the default spec is disabled.
        if (spec != null && !spec.isEnabled()) {
            // 若果指定的估价不可用，则恢复默认估价
            count = host.getDish().getCommodityStateValue();
        }

        // Computed last because the total depends on spec, optionGroups and quantity set above.
        totalCost = computeTotalCost();
    }

    /**
     * Intentionally empty.
     */
    public void onReset() {
    }

    /**
     * Adds one step to the quantity after stock checks; when stock is short it shows a confirm
     * dialog and only changes quantity inside its callback, so the method may return before any
     * change.
     */
    @Override
    public void clear() {
        if (context.isWeight()) {
            // Weighed items allow up to 9_999_990 and others up to 9_999_000; above the cap the
            // call only logs and returns.
            if (quantity > 9_999_990L) {
                AppLog.debug(LOG_TAG, "菜品数量超过最大限额");
                return;
            }
        } else {
            if (quantity > 9_999_000L) {
                AppLog.debug(LOG_TAG, "菜品数量超过最大限额");
                return;
            }
        }

        // A remaining count below 100 is less than one unit once scaled by 100 into quantity
        // units, so nothing can be added.
        if (context.isSoldOut() && context.getRemainingCount() < 100) {
            context.getContext().getMainView().showToast("已超出沽清数量！");
            return;
        }
        ModuleRegistry2 app = context.getContext();
        Dish type = context.getDish();
        // Steps below 1 or a missing dish fall back to one unit; an incept step of 2 gives 20000.
        int step = (type != null && type.getInceptStep() >= 1 ? type.getInceptStep() : 1) * 10000;
        int limit = context.getRemainingCount();
        // The dish alone is short when its remaining count, scaled by 100, cannot cover one step.
        boolean baseSoldOut = context.isSoldOut() && limit * 100L < step;
        long remaining;
        String soldOutName = baseSoldOut ? context.getName() : "";
        if (limit > 0) {
            remaining = limit;
        } else {
            remaining = 0;
        }
        // Upper bound on what can still be added, in remaining-count units, never negative;
        // add-ons may lower it below.
        long maxAmount = remaining;
        if (maxAmount <= 0) {
            maxAmount = 0;
        }
        // Weighed items and items without ingredients only check the dish's own stock.
        if (ArrayUtils3.sizeOfObjects(ingredients) == 0 || context.isWeight()) {
            // 普通商品
            if (baseSoldOut) {
                // 提示数量不足
                String message = "【" + context.getName() + "】仅剩" + limit / 100 + "份，确认加入购物车吗？";
                app.getMainView().showConfirm("提示", message, new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean confirmed) {
                        if (confirmed) {
                            // On confirm, adds everything left instead of a full step; a remaining
                            // count of 150 adds 15000.
                            setQuantityValue(quantity + limit * 100L);
                        }
                        return true;
                    }
                });
            } else {
                quantity += step;
                refreshTotal();
            }
        } else {
            boolean addition = false;
            long additionNum;
            // 有加料菜品，将遍历所有加料
            for (SoldOutFood item : ingredients) {
                // Each non-null add-on is looked up by name and its remaining stock is compared
                // with what this line already uses.
                if (item != null) {
                    ItemSource source = app.getFood();
                    String additionName = item.getAdditionName();
                    SoldOutFood realAddition = source.findEntry(additionName);
                    boolean realAdditionSoldout = realAddition != null && realAddition.isSoldOut();
                    if (realAddition == null) {
                        AppLog.error(LOG_TAG, "addOne realAddition is null!");
                        // An add-on missing from the food source stops the call with an exception
                        // instead of being skipped.
                        throw new NullPointerException("addOne realAddition is null!");
                    }
                    // The int cast binds only to getFloatSum, so the canvas total for this add-on
                    // is truncated before being multiplied by quantity and divided by 100.
                    long remain = realAddition.getSoldOutRemain() - (int) context.getCanvas().getFloatSum(additionName) * quantity / 100;
                    // checkBlock means even one unit of this add-on cannot be covered; checkUp
                    // means a full step cannot be covered.
                    boolean checkBlock = remain < item.getNum() * 100L;
                    boolean checkUp = remain < item.getNum() * step / 100L;
                    // Whole units of the dish this add-on still allows, times 100; with remain 500
                    // and num 2 it is 500 / 100 / 2 * 100 = 200.
                    additionNum = remain / 100 / item.getNum() * 100;

                    // A sold-out add-on that cannot cover one unit blocks the add with a toast.
                    if (realAdditionSoldout && checkBlock) {
                        context.getContext().getMainView().showToast(additionName + "已超出沽清数量！");
                        return;
                    }

                    // Keeps the add-on allowing the smallest amount as the limit and records its
                    // name and stock for the prompt.
                    if ((maxAmount == 0 || maxAmount > additionNum) && additionNum > 0 && checkUp) {
                        maxAmount = additionNum;
                        addition = true;
                        soldOutName = additionName;
                        remaining = remain;
                    }
                }
            }

            // A non-blank name means either the dish or an add-on is short, so the user must
            // confirm adding only what is left.
            if (TextUtils2.isNotBlank(soldOutName)) {
                // 有数量不足的加料，或单品数量不足
                String prefix = addition ? "加料菜品【" : "【";
                String message= prefix + soldOutName + "】仅剩余" + remaining / 100 + "份，确认加入购物车吗？";
                // Copied into an effectively final local so the callback can use it.
                long confirmAmount = maxAmount;
                app.getMainView().showConfirm("提示", message, new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean confirmed) {
                        if (confirmed) {
                            setQuantityValue(quantity + confirmAmount * 100L);
                        }
                        return true;
                    }
                });
            } else {
                quantity += step;
                refreshTotal();
            }
        }
    }

    /**
     * Unlike setQuantity, this also refreshes the total and notifies the views.
     */
    public final void setQuantityValue(long qty) {
        quantity = qty;
        refreshTotal();
    }

    /**
     * 使当前项数量减少指定的份数，减至零时从所属品种中移除。
     */
    public void removeUnits(int amount) {
        // Subtracts amount steps; reaching zero or below removes this line from the canvas instead
        // of keeping a zero quantity.
        Dish type = context.getDish();
        int step = (type != null && type.getInceptStep() >= 1 ? type.getInceptStep() : 1) * 10000;
        quantity -= amount * step;
        if (quantity <= 0) {
            context.getCanvas().removeLine(this);
            context.refreshView();
        } else {
            refreshTotal();
        }
    }

    /**
     * Returns the cached value without recomputing it.
     */
    public long getTotalCost() {
        return totalCost;
    }

    /**
     * Stores the value without refreshing totalCost or notifying anyone.
     */
    public void setQuantity(int qty) {
        this.quantity = qty;
    }

    /**
     * Toggles checked and shows or hides the listener's lower part to match.
     */
    @Override
    public void refresh() {
        checked = !checked;
        if (listener != null) {
            listener.setLowerVisible(checked);
        }
    }

    /**
     * 删除当前商品一份。
     */
    @Override
    public void submit() {
        // Removes one step; the line is dropped from the canvas once quantity is zero or below.
        Dish type = context.getDish();
        int step = (type != null && type.getInceptStep() >= 1 ? type.getInceptStep() : 1) * 10000;
        quantity -= step;
        if (quantity <= 0) {
            context.getCanvas().removeLine(this);
            context.refreshView();
        } else {
            refreshTotal();
        }
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void addItem(ComboFood og) {
    }

    /**
     * 返回当前数量。
     */
    @Override
    public int getCount() {
        // Truncates the fixed-point quantity to int.
        return (int) quantity;
    }

    /**
     * Always reports 1.
     */
    @Override
    public int getCount5() {
        return 1;
    }

    /**
     * 设置当前数量并刷新。
     *
     * @param mode 新的数量
     */
    @Override
    public void setMode(int mode) {
        // Sets the quantity and refreshes totals and views.
        quantity = mode;
        refreshTotal();
    }

    /**
     * 重新计算总金额。
     */
    public void refreshViewCache() {
        // Recomputes only the cached total, without notifying the listener or host.
        totalCost = computeTotalCost();
    }

    /**
     * 切换此项的展开状态。
     */
    public void toggleExpanded() {
        // Notifies the host so the visible rows can change.
        expanded = !expanded;
        context.notifyChanged();
    }

    /**
     * 设置此项使用的品种口味组合。
     *
     * @param optionGroups 指定的组合
     */
    public void setOptionGroups(MarkupOption[] optionGroups) {
        // Compared by reference, so an equal but distinct array still triggers notifyChanged.
        if (this.optionGroups != optionGroups) {
            this.optionGroups = optionGroups;
            notifyChanged();
        }
    }

    /**
     * 获取此项的展开状态。
     */
    public boolean isExpanded() {
        return expanded;
    }

    public boolean hasSpecGroup() {
        // True only when the dish exists and has a non-null practices array.
        Dish type = context.getDish();
        return type != null && type.getPractices() != null;
    }

    /**
     * 展开时将子项收集到指定列表中。
     */
    @Override
    public void splitOrders(List<OrderSession> out) {
        // Collapsed lines contribute nothing; expanded ones append their rebuilt sub items.
        if (expanded) {
            collectSubItems(out);
        }
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void mergeOrders(List<OrderSession> out) {
    }

    /**
     * 有监听器时设置标记并通知监听器。
     */
    public void setPacked(boolean packed) {
        // The flag is only stored when a listener is attached; otherwise the call changes nothing.
        if (listener != null) {
            listener.setUpperVisible(packed);
            this.packed = packed;
        }
    }

    public void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    public int getIncept() {
        // Assumes the host has a dish.
        return context.getDish().getCommodityIncept();
    }

    public int getHostPrice() {
        return context.getPrice();
    }

    public String getWeightText() {
        return weightText;
    }

    public boolean isScaled() {
        return scaled;
    }

    /**
     * Returns count when a weight price is set; otherwise passes the spec price, or the dish state
     * value, to OrderDetail2.calcTotal with the quantity, or 1 when scaled.
     */
    public int computeMaxCount() {
        if (weightText != null) {
            return count;
        }

        int displayPrice = context.getDish().getCommodityStateValue();
        if (spec != null) {
            displayPrice = spec.getPrice();
        }
        return OrderDetail2.calcTotal(
                optionGroups, displayPrice, context.isWeight(),
                isScaled() ? 1f : quantity, ingredients);
    }

    /**
     * Like computeMaxCount but with the host display price or spec VIP price, passed to
     * calcTotalRounded with the full quantity.
     */
    public int computeMinCount() {
        if (weightText != null) {
            return count;
        }

        int displayPrice = context.getDisplayPrice();
        if (spec != null) {
            displayPrice = spec.getVipPrice();
        }
        return OrderDetail2.calcTotalRounded(
                optionGroups, displayPrice, context.isWeight(),
                quantity, ingredients);
    }

    /**
     * Price of one unit: count under a weight price, else the spec price, else the dish state
     * value.
     */
    public int getUnitPrice() {
        if (weightText != null) {
            return count;
        }

        int displayPrice = context.getDish().getCommodityStateValue();
        if (spec != null) {
            displayPrice = spec.getPrice();
        }
        return displayPrice;
    }

    public String getCommissionText() {
        return commissionText;
    }

    public void setCommissionText(String commissionText) {
        this.commissionText = commissionText;
    }

    public String getNote() {
        return note;
    }

    public ArrayList<NameValuePair> getExtraItems() {
        return memo.getMethods();
    }

    public String getMemoText() {
        return memo.getMethodNames();
    }

    public String getRemarkText() {
        return memo.getRemark();
    }

    public String getType2() {
        return context.getType();
    }

    /**
     * 返回规格名称的文本表示。
     *
     * @return 规格文本，无规格时为空
     */
    public String getSpecLabel() {
        // Wraps the spec name in parentheses.
        if (spec == null) {
            return "";
        }
        return "(" + spec.getName() + ")";
    }

    /** 数量变动时刷新左右的价格，并回调本身 */
    public final void refreshTotal() {
        // Refreshes the host view first, then recomputes the total before the listener and host
        // are told, so both read the new value.
        context.refreshView();

        totalCost = computeTotalCost();
        AmountItemView ls = listener;
        if (ls != null) {
            ls.onItemUpdated(this);
        }

        context.notifyChanged();
    }

    /**
     * Weight-priced lines, lines with neither options nor ingredients, and non-weighed items use
     * computeMaxCount scaled by quantity / 100 and rounded by MoneyUtils.roundToHundred.
     */
    public final long computeTotalCost() {
        if (weightText != null || (optionGroups == null && ingredients == null)
                || !context.isWeight()) {
            return MoneyUtils.roundToHundred(computeMaxCount() * quantity / 100);
        }

        // 要计算的总价格
        int displayPrice = context.getDish().getCommodityStateValue();
        if (spec != null) {
            displayPrice = spec.getPrice();
        }

        // Weighed items with options or ingredients use a float total over the int quantity, with
        // scaleFactor only when scaled.
        return (long) OrderDetail2.calcFloatTotalQty(
                optionGroups, displayPrice, true, (int) quantity,
                scaled ? scaleFactor : 1, ingredients);
    }

    /**
     * Unlike refreshTotal, calls refreshItem on the listener and does not refresh the host view.
     */
    public final void notifyChanged() {
        // 规格/口味组合变化

        totalCost = computeTotalCost();
        AmountItemView ls = listener;
        if (ls != null) {
            ls.refreshItem(this);
        }

        context.notifyChanged();
    }

    /**
     * Does nothing without a dish; the editor gets this line, its packed flag and the host canvas.
     */
    public final void openEditor() {
        if (context.getDish() == null) {
            return;
        }
        context.getContext().getHost();
        EditOrderView ctrl = new EditOrderView(
                this, packed, context.getCanvas(), true);
        ctrl.show();
    }

    public final void onOperation(int which) {
        // 先选中当前项
        context.getCanvas().selectLine(this);
        Canvas2 order = context.getCanvas();
        // With multiple tables, add and remove move one step per table order.
        boolean batch = order.isMultiTable();

        switch (which) {
            case 1:
                AppLog.debugFormat(LOG_TAG, "点击增加 %s", context.getName());
                ProtocolCodes.metricKey05.report();
                if (batch) {
                    addUnits(order.getTableOrders().length);
                } else {
                    // Single-table adds go through clear, which applies the stock checks and
                    // confirm dialog.
                    clear();
                }
                break;
            case 2:
                AppLog.debugFormat(LOG_TAG, "点击减少 %s", context.getName());
                ProtocolCodes.metricKey06.report();
                if (batch) {
                    removeUnits(order.getTableOrders().length);
                } else {
                    submit();
                }

                // This check runs only after a decrement, and only when both flags are on: quick
                // pay switched on and the shop in snack mode, as FoodSelectView tests them.
                QuickPayMethod quickPay = context.getContext().getPay().getPayState();
                boolean checked = quickPay != null && quickPay.getState() &&
                        context.getContext().getSet().getShopConfig().getSnack();
                if (checked) {
                    if (context.getCanvas() != null && context.getCanvas().getOrderSession() != null &&
                            context.getCanvas().getOrderSession().getOrderController() != null &&
                            context.getCanvas().getOrderSession().getOrderController().getOrderPresenter() != null) {
                        List<OrderSession> ds = context.getCanvas().getOrderSession().getOrderController()
                                .getOrderPresenter().getLines();
                        // Resets the presenter once the decrement has left the order with no
                        // lines.
                        if (ds != null && ds.size() == 0) {
                            context.getCanvas().getOrderSession().getOrderController().getOrderPresenter().reset();
                        }
                    }
                }
                break;
            case 3:
                AppLog.debugFormat(LOG_TAG, "点击编辑 %s", context.getName());
                ProtocolCodes.metricKey04.report();

                openEditor();
                break;
            // Values other than 1 to 4 only select the line.
            case 4:
                AppLog.debugFormat(LOG_TAG, "点击%s %s", isExpanded() ?
                        "折叠" : "展开", context.getName());
                ProtocolCodes.metricKey07.report();
                toggleExpanded();
                break;
        }
    }

    /**
     * 返回当前单品附加属性占金额影响的比例。
     */
    public int getProportion() {
        return proportion;
    }

    /**
     * 应用编辑面板中的修改。
     *
     * @param dialog 编辑的面板对象，不为空
     */
    public void applyUpdate(EditOrderView dialog, int proportion,
                            String thisNote, int count, OperationLogEntry discount) {

        // Combo hosts keep their memo and ingredients; only options, spec, packed, quantity and
        // the fields below are applied.
        if (!context.isCombo()) {
            String remark = dialog.getNote();
            memo.setRemark(remark);
            ArrayList<NameValuePair> methods = dialog.getItems();
            if (methods != null && !methods.isEmpty()) {
                memo.setMethods(methods);
            } else {
                // An empty method list is stored as null.
                memo.setMethods((ArrayList<NameValuePair>) null);
            }

            // 新增的加料
            this.ingredients = dialog.getSelectedAddons();
            // Lines with add-ons are expanded so their sub items show.
            if (hasIngredients()) {
                // 确保展开
                expanded = true;
            }
        }

        // Assigned without notifying; the later setSpec, refreshTotal and final notifyChanged
        // cover it.
        optionGroups = dialog.getSelectedProducts();
        setSpec(dialog.getChosenSpec());
        // Packed is the opposite of the editor's discount mode, and is stored only when a listener
        // exists.
        setPacked(!dialog.isDiscountMode());

        if (quantity != count) {
            // 份数变化时更新金额
            quantity = count;
            refreshTotal();
        }
        // Only a changed proportion notifies the host early; the final notify runs anyway.
        if (this.proportion != proportion) {
            this.proportion = proportion;
            context.notifyChanged();
        }
        // Null-safe comparison so a null note and a null editor value count as equal.
        if (thisNote != null ? !thisNote.equals(note) : note != null) {
            note = thisNote;
        }

        // Real-time hosts take the weight price and text from the editor, which switches pricing
        // to count.
        if (context.isRealTime()) {
            this.count = dialog.calcWeightPrice();
            weightText = dialog.getWeightText();
            refreshTotal();
        }

        AmountItemView ls = listener;
        if (ls != null) {
            ls.updateItem(this);
        }
        // Recomputed again so the total reflects every change above, including option groups.
        totalCost = computeTotalCost();
        context.notifyChanged();
        //更新优惠操作信息
        this.discount = discount;
    }

    public void addUnits(int amount) {
        Dish type = context.getDish();
        int step = (type != null && type.getInceptStep() >= 1 ? type.getInceptStep() : 1) * 10000;

        // Needs step * amount / 100 remaining; three steps of 10000 need 300, so a remaining count
        // of 250 shows a toast.
        if (context.isSoldOut() && context.getRemainingCount() < step * amount / 100L) {
            context.getContext().getMainView()
                    .showToast(context.getName() + "已超出沽清数量！");
            return;
        }
        ModuleRegistry2 app = context.getContext();
        // Plain items add all steps at once with no add-on check and no confirm dialog.
        if (ArrayUtils3.sizeOfObjects(ingredients) == 0 || context.isWeight()) {
            // 普通商品
            quantity += step * amount;
            refreshTotal();
        } else {
            // 有加料菜品，将遍历所有加料
            for (SoldOutFood item : ingredients) {
                if (item != null) {
                    ItemSource source = app.getFood();
                    String additionName = item.getAdditionName();
                    SoldOutFood realAddition = source.findEntry(additionName);
                    // Unlike clear, an add-on missing from the source counts as not sold out and
                    // is skipped.
                    boolean realAdditionSoldout = realAddition != null && realAddition.isSoldOut();
                    boolean checkBlock = false;
                    if (realAdditionSoldout) {
                        long remain = realAddition.getSoldOutRemain() - (int) context.getCanvas().getFloatSum(additionName) * quantity / 100;
                        // Blocks when the add-on cannot cover amount steps times its per-item
                        // count.
                        checkBlock = remain < step * amount * item.getNum() / 100L;
                    }
                    if (realAdditionSoldout && checkBlock) {
                        context.getContext().getMainView().showToast(additionName + "已超出沽清数量！");
                        return;
                    }
                }
            }

            // All add-ons passed, so the full amount is added.
            setQuantityValue(quantity + step * amount);
        }
    }

    /**
     * 获取此项所使用的规格属性。
     */
    public PriceOption getSpec() {
        return spec;
    }

    public void setSpec(PriceOption spec) {
        // Compared by reference; only a different object recomputes and notifies.
        if (this.spec != spec) {
            this.spec = spec;
            notifyChanged();
        }
    }

    /**
     * 获取此项所使用的做法，可能为 null。
     */
    public MarkupOption[] getOptionGroups() {
        return optionGroups;
    }

    public boolean isPacked() {
        return packed;
    }

    /**
     * Returns quantity * (unit price - activity price) / 100 as a float; 0 for real-time hosts,
     * disabled specs, no activity or equal prices.
     */
    public float getRebateAmount() {
        if (!context.isRealTime()) {
            MealSlot activeHost = context.getFoodActivityDetail();
            if (spec != null && !spec.isEnabled()) {
                activeHost = null;
            }
            if (activeHost != null) {
                int priceDiff = getUnitPrice() - activeHost.getPrice();
                if (priceDiff != 0) {
                    return quantity * priceDiff / 100.0F;
                }
            }
        }
        return 0.0F;
    }

    /**
     * Sums the per-item counts of ingredients whose name matches foodName; 0 when there are none.
     */
    @Override
    public float getRatio(String foodName) {
        // 没有加料
        if (ArrayUtils3.sizeOfObjects(ingredients) == 0) {
            return 0F;
        }
        float addiCount = 0F;

        for (SoldOutFood item : ingredients) {
            if (item != null && TextUtils2.equalsNullSafe(item.getAdditionName(), foodName)) {
                addiCount += (float) item.getNum();
            }
        }
        return addiCount;
    }

    public SoldOutFood[] getIngredients() {
        return ingredients;
    }

    public void setIngredients(SoldOutFood[] ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * Rebate of the host's activity price against the unit price; 0 for real-time hosts, a
     * disabled spec, or no activity.
     */
    public long computeRebate() {
        if (!context.isRealTime()) {
            // 检查是否有可用的活动
            MealSlot activeHost = context.getFoodActivityDetail();
            if (spec != null && !spec.isEnabled()) {
                // 若果指定的估价不可用，即使有活动也不用
                activeHost = null;
            }
            if (activeHost != null) {
                // 计算优惠钱数，称重品种单独计算
                if (context.isWeight()) {
                    // Weighed items price the whole line twice, at the unit price and at the
                    // activity price, with quantity as a float of units, scaling each result by
                    // 10000 before rounding.
                    long nums = (long) (OrderDetail2.calcFloatWithLong(
                            optionGroups, getUnitPrice(),
                            context.isWeight(), quantity / 10000f, 1,
                            ingredients, getUnitPrice()) * 10000f);
                    long totals = MoneyUtils.roundUp(nums);
                    long posts = (long) (OrderDetail2.calcFloatWithLong(
                            optionGroups, activeHost.getPrice(),
                            context.isWeight(), quantity / 10000f, 1,
                            ingredients, getUnitPrice()) * 10000f);
                    posts = MoneyUtils.roundUp(posts);
                    long ret = totals - posts;
                    // Evaluates to ret passed through MoneyUtils.roundUp.
                    totals = MoneyUtils.roundUp(totalCost - (totalCost - ret));
                    return totals;
                } else {
                    int priceDiff = getUnitPrice() - activeHost.getPrice();
                    // Unit price 2000 and activity price 1500 with quantity 20000 gives 500 *
                    // 20000 / 100 = 100000 before rounding.
                    long ret = priceDiff * quantity / 100;
                    ret = MoneyUtils.roundUp(totalCost - (totalCost - ret));
                    return ret;
                }
            }
        }
        return 0;
    }

    public boolean hasIngredients() {
        //是否有加料项
        return ingredients != null && ingredients.length > 0;
    }

    /**
     * 重建子项并收集到指定列表中。
     *
     * @param out 需要收集到的列表
     */
    public final void collectSubItems(List<OrderSession> out) {
        rebuildSubItems();
        if (out != null && subItems != null) {
            out.addAll(subItems);
        }
    }

    /**
     * 根据加料重建子项集合。
     */
    public final void rebuildSubItems() {
        // The list is reused and cleared, so references to subItems stay valid.
        if (subItems == null) {
            subItems = new ArrayList<>();
        } else {
            subItems.clear();
        }
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(ingredients); i++) {
            SoldOutFood item = ingredients[i];
            if (item != null) {
                // Sub items are numbered by their array position plus one, so a null entry leaves
                // a gap in the numbering.
                DriverItem subItem = new DriverItem(this, item, i + 1);
                subItems.add(subItem);
            }
        }
    }

    /**
     * 返回指定分类名下此项的数量。
     *
     * @param name 分类名称
     * @return 数量，不匹配时为0
     */
    @Override
    public long getDuration(String name) {
        // Returns the whole quantity when name equals the host id, else 0.
        return context.getId().equals(name) ? quantity : 0;
    }

    @Override
    public long getTimestamp() {
        // Returns the cached total.
        return totalCost;
    }

    /**
     * 返回按比例折算后的优惠金额。
     *
     * @return 优惠金额
     */
    @Override
    public long getTotalAmount() {
        // With proportion 90, total 10000 and rebate 1000, the rebate becomes 10000 minus
        // roundUp(90 * 9000 / 100), that is 10000 minus the rounded 8100.
        long rebate = computeRebate();
        int ratio = proportion;
        if (ratio != 100) {
            long total = totalCost;
            rebate = total - MoneyUtils.roundUp(ratio * (total - rebate) / 100L);
        }
        return rebate;
    }

    public MealSlot getHostSpec() {
        return context.getFoodActivityDetail();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public OrderItemNode getDiscountSource() {
        return null;
    }

    @Override
    public BaseFoodItem getOrderInfo() {
        return context;
    }

    public AmountItemView getListener() {
        return listener;
    }

    public void setListener(AmountItemView listener) {
        this.listener = listener;
    }

    @Override
    public DishCartItem getItemSource() {
        return this;
    }

    @Override
    public boolean isValid() {
        // Reports the checked flag.
        return checked;
    }

    /**
     * 将此项数据写入新的数据对象并加入列表。
     *
     * @param buffer 加入的目标列表
     * @param count1 未使用
     * @param format 是否写入备注数据
     */
    @Override
    public void loadItems(ArrayList<OrderDetail2> buffer, ArrayList<ComboFood> count1, boolean format) {
        // Fills a new OrderDetail2 from this line and appends it; count1 is not read.
        OrderDetail2 target = new OrderDetail2();

        // 标记希望的状态位
        int opt = 0;
        // Bit 0 marks checked, bit 10 marks a temporary dish (commodity flag 4), and bit 2 marks
        // packed.
        if (checked) {
            opt |= 0x01;
        }
        // Assumes the host has a dish and commodity.
        if (context.getDish().getCommodity().isFlagFour()) {
            opt |= 0x1 << 10;
        }
        if (packed) {
            opt |= 0x4; // 礼品
        }
        target.setOption(opt);

        target.getFoodInfo().copyData(context.getDish().getCommodity());
        target.setNum(MoneyUtils.toFloat(quantity));
        // Need is quantity times count scaled down by 100 and rounded to a hundred.
        target.setNeed(MoneyUtils.toFloat(MoneyUtils.roundToHundred(quantity * count / 100)));
        target.setMethod(getMemoText());
        // 收集做法与备注
        List<String> memoSet = new ArrayList<>();
        // Labels list method values first, then the remark if it is not blank.
        if (memo.getMethods() != null) {
            for (NameValuePair item : memo.getMethods()) {
                memoSet.add(item.getValue());
            }
        }
        if (TextUtils2.isNotBlank(memo.getRemark())) {
            memoSet.add(memo.getRemark());
        }

        target.setLabels(memoSet.toArray(new String[0]));
        // Real price is only written for weighed or flag-one foods.
        if (target.isByWeight() || target.getFoodInfo().isFlagOne()) {
            target.setRealPrice(count);
        }
        target.setOrderSingleDiscount(proportion);
        target.setSubtitle(note);
        target.setPractices(optionGroups);
        target.setSpecification(spec);
        // A commission entry is only attached when commissionText is non-empty.
        if (TextUtils2.isNotEmpty(commissionText)) {
            NumberedNamedItem numberedNamedItem = new NumberedNamedItem();
            numberedNamedItem.setNumberId(commissionText);
            target.setCommission(numberedNamedItem);
        }
        // The encoded memo is only included when format is true.
        if (format) {
            target.setMemo(memo.encode());
        }
        target.setOrderIndex(typeId);
        target.setFoodAdditions(ingredients);
        target.setDiscountOpInfo(discount);

        buffer.add(target);
    }

    public void setScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * 收起此项。
     */
    public void clearExpanded() {
        expanded = false;
    }

    @Override
    public void setItemChecked(OrderDetail2 item, boolean chkSpec) {
        // Restores this line from a stored order detail.
        typeId = item.getOrderIndex();
        quantity = MoneyUtils.toInt(item.getNum());
        setSpec(item.getSpecification());
        if (chkSpec) {
            // When asked, replaces the stored spec with the dish's own spec of the same id and
            // name.
            PriceOption[] specs = getOrderInfo().getDish().getSpecifications();
            PriceOption target = item.getSpecification();
            AppLog.debugFormat(LOG_TAG, "loadSingleData spec:%s, %s", target, specs != null ? Arrays.asList(specs) : "");
            if (ArrayUtils3.isNotEmptyArray(specs) && target != null) {
                for (PriceOption spec1 : specs) {
                    if (spec1.getId() == target.getId() &&
                            TextUtils2.equalsNullSafe(spec1.getName(), target.getName())) {
                        setSpec(spec1);
                        break;
                    }
                }
            }
        }
        setOptionGroups(item.getPractices());
        // Memo is rebuilt from the stored method text and memo data.
        memo.parse(item.getMethod(), item.getMemo());

        // Real-time hosts with a quantity above 0.001 get their weight price back and a
        // two-decimal text of it minus the add-ons' share.
        if (context.isRealTime() && item.getNum() > 0.001) {
            if (item.isByWeight()) {
                count = item.calcRealPrice();
            } else {
                count = item.calcRatePercent();
            }
            weightText = NumericUtils.formatDoubleTwoDecimals(count -
                    OrderDetail2.calcAdditionsInt(item.getFoodAdditions(),
                            item.isByWeight() ? item.getNum() : 1f));
        }

        checked = item.isConfirmed();
        packed = item.isGift();
        note = item.getSubtitle();
        proportion = item.getOrderSingleDiscount();
        NumberedNamedItem commission0 = item.getCommission();
        if (commission0 != null) {
            commissionText = (commission0.getNumberId());
        }
        // Assigned after setSpec and setOptionGroups have already notified, so those notifications
        // used the old ingredients; the total below corrects it.
        ingredients = item.getFoodAdditions();
        // 立即计算总价
        totalCost = computeTotalCost();
        AmountItemView ls = listener;
        if (ls != null) {
            ls.updateItem(this);
        }
    }

    /**
     * 返回当前组合项使用的商品名称。
     *
     * @return 商品名称文本
     */
    public String getName() {
        return context.getName();
    }

    /**
     * Host name followed by a label built from the spec and option groups.
     */
    public String getDisplayName() {
        return context.getName() + OrderDetail2.buildSpecLabel(spec, optionGroups);
    }

    /**
     * Unlike setPacked, stores the flag with or without a listener and updates no view.
     */
    public void setPackedSilently(boolean packed) {
        this.packed = packed;
    }
}
