/*
 * Handles a quick-checkout button on the food selection screen. A click passes several checks in
 * order: double-click, checkout permission 702, pay item state, serial number, non-empty order,
 * stock limits and sellability. Only after all of them is payment submitted. submitPayment runs in
 * a client task that requires an open duty shift and, for most pay items, no existing online
 * prepayments on the table. It then builds a pay request from the amount shown on the order label,
 * sends a metric and places the order on the main thread, with arguments chosen by the pay item
 * kind. The stock check scales food quantities and addition counts by 100 before comparing them
 * with remaining stock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodSelectClickListener implements ClickListener3 {
    public final FoodSelectView posContext;
    public final ModuleRegistry2 activity;
    public final PayItem2 payOrder;

    public FoodSelectClickListener(FoodSelectView posContext, ModuleRegistry2 activity,
                                   PayItem2 payOrder) {
        this.posContext = posContext;
        this.activity = activity;
        this.payOrder = payOrder;
        // Building the listener also switches the view to order type 2, as a side effect of
        // construction.
        posContext.setOrderType(2);
    }

    /**
     * Sums getNum()*100 for each food id, so repeated ids add up. For example, nums 1 and 2 for
     * the same id give 300.0. A null array leaves the map unchanged.
     */
    public final void addFoodWeights(Map<String, Float> weightMap, OrderDetail2[] detailInfos) {
        if (detailInfos == null) {
            return;
        }
        for (OrderDetail2 orderDetailInfo : detailInfos) {
            String foodId = orderDetailInfo.getFoodId();
            if (weightMap.get(foodId) == null) {
                weightMap.put(foodId, orderDetailInfo.getNum() * 100F);
            } else {
                weightMap.put(foodId, weightMap.get(foodId) + orderDetailInfo.getNum() * 100F);
            }
        }
    }

    @Override
    public void onClick(View2 view) {
        // The double-click guard comes first, so a repeated tap returns before any permission
        // toast is shown.
        if (ClickTool.isDoubleClick()) {
            AppLog.debug("FoodSelectService", "快速收银快速点击，return");
            return;
        }
        if (this.payOrder == null) {
            return;
        }
        if (!this.activity.getSet().hasPermission(702)) {
            this.activity.getMainView().showToast("当前用户无结账权限！");
            return;
        }
        // The click goes ahead only if the state is not 1 and either payment is ready or the item
        // is not special A. Special A with payment not ready, or state 1, does nothing and shows
        // no message.
        if (this.payOrder.getState() != 1
            && (this.activity.getPay().isPayReady() || !this.payOrder.isRtypeSpecialA())) {
            if (this.posContext.getOrderController().getOrderPresenter().fetchSerial() == null) {
                this.activity.getMainView().showToast("未获取到流水号！");
                return;
            }
            ServerOrder currentOrder = this.posContext.buildOrder();
            if (currentOrder == null || currentOrder.getFoods().length + currentOrder.getComboFoods().length <= 0) {
                this.activity.getMainView().showToast("请先选择菜品，再进行支付");
                return;
            }
            String insufficientFoodName = this.findInsufficientFood();
            // An empty name means no shortfall was found.
            if (insufficientFoodName.length() > 0) {
                this.activity.getMainView().showToast("下单失败，菜品数量不足，不足菜品为"
                    + insufficientFoodName);
                return;
            }
            List<String> unavailableFoods = this.findUnavailableFoods();
            if (unavailableFoods != null && unavailableFoods.size() > 0) {
                // Unavailable dishes open a dialog that lists their names separated by ';' and
                // receives this listener; payment is not submitted from this path.
                new NotSellFoodDialog(this.activity, this.posContext, this.joinFoodNames(unavailableFoods), this).show();
                return;
            }
            this.submitPayment();
        }
    }

    public final String findInsufficientFood() {
        // Combo sub-foods add to the same weight map as plain foods, so one id ordered both ways
        // counts once in total. Additions are counted only from top-level foods. Each call
        // rebuilds the order from the view.
        Map<String, Float> weightMap = new HashMap<>();
        Map<String, Integer> countMap = new HashMap<>();
        ServerOrder order = posContext.buildOrder();
        this.addFoodWeights(weightMap, order.getFoods());
        this.addFoodCounts(countMap, order.getFoods());
        ComboFood[] comboFoods = order.getComboFoods();
        if (comboFoods != null && comboFoods.length > 0) {
            for (ComboFood comboFood : comboFoods) {
                this.addFoodWeights(weightMap, comboFood.getSubFoods());
            }
        }
        return this.findOverLimitFood(weightMap, countMap);
    }

    public final void addFoodCounts(Map<String, Integer> countMap, OrderDetail2[] detailInfos) {
        // Keyed by addition name rather than food id, with integer num*100. For example, two
        // additions named X with num 1 each give 200.
        if (detailInfos == null) {
            return;
        }
        for (OrderDetail2 orderDetailInfo : detailInfos) {
            SoldOutFood[] additionFoodInfos = orderDetailInfo.getFoodAdditions();
            if (additionFoodInfos != null && additionFoodInfos.length > 0) {
                for (SoldOutFood soldOutFoodInfo : additionFoodInfos) {
                    String additionName = soldOutFoodInfo.getAdditionName();
                    if (countMap.get(additionName) == null) {
                        countMap.put(additionName, soldOutFoodInfo.getNum() * 100);
                    } else {
                        countMap.put(additionName, countMap.get(additionName) + soldOutFoodInfo.getNum()
                            * 100);
                    }
                }
            }
        }
    }

    public final String findOverLimitFood(Map<String, Float> weightMap,
                                          Map<String, Integer> countMap) {
        if (weightMap != null) {
            Dish foodItem;
            for (Map.Entry<String, Float> entry : weightMap.entrySet()) {
                String foodId = entry.getKey();
                float weight = entry.getValue();
                foodItem = this.activity.getFood().findFoodItem(foodId);
                // 没有找到记录时，算作不卖完
                if (foodItem == null) {
                    continue;
                }
                // The summed ×100 weight is compared as is, with no rescaling, against remaining
                // stock plus orderSource.getFoodQuantity.
                if (foodItem.isSoldOut() && weight > foodItem.getSoldOutRemain()
                    + posContext.orderSource.getFoodQuantity(foodId)) {
                    return foodItem.getCommodity().getName();
                }
            }
        }
        if (countMap != null) {
            for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
                String foodId = entry.getKey();
                int count = entry.getValue();
                SoldOutFood foodInfo = this.activity.getFood().findSoldOutFood(foodId);
                // 没有找到记录时，算作不卖完
                if (foodInfo == null) {
                    continue;
                }
                if (foodInfo.isSoldOut() && count > foodInfo.getSoldOutRemain()
                    + posContext.orderSource.getWeightPercent(foodId)) {
                    // The key here holds the addition name, which is appended after the prefix.
                    return "加料菜" + foodId;
                }
            }
        }
        // An empty string tells the caller nothing exceeded its limit.
        return "";
    }

    public void submitPayment() {
        // The checks and request building run inside a TaskHandler on the client task. Every
        // placeOrder call is posted with executeOnMain instead of being run directly.
        this.activity.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory context) {
                // A null duty means no shift is open, so nothing is placed.
                if (context.getReaderDevice().loadDuty("", false, true, true) == null) {
                    activity.getMainView().showToast("下单失败，未开班");
                    return;
                }
                // Special B skips this block. For any other item, a table order with a split-pay
                // prepayment or any net pay record stops the flow with the same toast.
                if (!payOrder.isRtypeSpecialB()) {
                    SettingsStore set = activity.getSet();
                    ServerOrder[] tables = context.getOrderStore().findAllByName(set.getTableId());
                    if (tables != null) {
                        for (ServerOrder table : tables) {
                            // 线上收款单的时候，不能再点击其他的收款记录
                            PayOrder3[] preorders = table.getPrePays();
                            if (preorders != null && preorders.length > 0) {
                                boolean flag = false;
                                for (PayOrder3 preorder : preorders) {
                                    // The flag is reassigned on each prepayment; the break keeps
                                    // the first true value.
                                    flag = preorder.getPayInfo() != null ? preorder.getPayInfo().isSplitPay() : false;
                                    if (flag) {
                                        break;
                                    }
                                }
                                if (flag) {
                                    activity.getMainView().showToast("您已操作线上收款，请使用“更多结账”");
                                    return;
                                }
                            }
                            PayOrder4[] netPreorders = table.getNetPayRecords();
                            if (netPreorders != null && netPreorders.length > 0) {
                                activity.getMainView().showToast("您已操作线上收款，请使用“更多结账”");
                                return;
                            }
                        }
                    }
                }
                // Built before branching. Special A and the default branch pass it on, while
                // special B passes null.
                ServerBillArg submitOrderInfo = createPayRequest();
                // Only sends a usage metric; no screen work happens in it.
                openPayScreen(payOrder);
                if (payOrder.isRtypeSpecialA()) {
                    AppLog.debug("FoodSelectService", "点击 快捷收银 扫码枪");
                    // Reads the amount from the leading number of the order label. An amount of
                    // zero or less, including a label with no number, ends the flow before any
                    // network check.
                    double sum = NumericUtils.parseLeadingDouble(posContext.getOrderLabel(false));
                    if (sum <= 0) {
                        activity.getMainView().showToast("待支付金额为0，无需进行支付。");
                        return;
                    }
                    CloudNetInfo cloudNet = activity.getRuntime().getState();
                    // Scan payment goes ahead only when the runtime state is 0; otherwise it shows
                    // a message and places nothing.
                    if (cloudNet != null && cloudNet.getState() == 0) {
                        activity.getHost().executeOnMain(new Runnable() {
                            @Override
                            public void run() {
                                posContext.placeOrder(posContext.getTakeoutFlag(),
                                    true, submitOrderInfo, true);
                            }
                        });
                    } else {
                        activity.getMainView().showMessage("支付失败：网络有点问题，请检查网络之后，再次进行扫码支付。");
                    }
                } else if (payOrder.isRtypeSpecialB()) {
                    AppLog.debug("FoodSelectService", "点击 快捷收银 更多结账");
                    activity.getHost().executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            posContext.placeOrder(posContext.getTakeoutFlag(),
                                true, null, true);
                        }
                    });
                } else {
                    AppLog.debug("FoodSelectService", "点击 快捷收银 " + payOrder.getName());
                    activity.getHost().executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the two branches above, this one passes false as the last
                            // placeOrder argument.
                            posContext.placeOrder(posContext.getTakeoutFlag(),
                                true, submitOrderInfo,
                                false);
                        }
                    });
                }
            }
        });
    }

    public final void openPayScreen(PayItem2 payOrder) {
        // The predicates are tested in this order, and only the first match sends a metric; an
        // item matching none sends nothing.
        if (payOrder == null) {
            return;
        }
        if (payOrder.isRtypeOne()) {
            ProtocolCodes.metricKey60.send();
        } else if (payOrder.isRtypeZero()) {
            ProtocolCodes.metricKey63.send();
        } else if (payOrder.isRtypeSpecialA()) {
            ProtocolCodes.metricKey62.send();
        } else if (payOrder.isRtypeEight()) {
            ProtocolCodes.metricKey59.send();
        } else if (payOrder.isRtypeSpecialB()) {
            ProtocolCodes.metricKey58.send();
        }
    }

    public final List<String> findUnavailableFoods() {
        // Returns null, not an empty list, when the current order has isAddMustSelectFood set; the
        // caller treats null as nothing unavailable. Combos are looked up as set meals.
        ServerOrder currentTableInfo = posContext.getCurrentOrder();
        if (currentTableInfo != null && currentTableInfo.isAddMustSelectFood()) {
            return null;
        }
        ServerOrder order = posContext.buildOrder();
        OrderDetail2[] unitInfos = order.getFoods();
        ComboFood[] comboUnitInfos = order.getComboFoods();
        List<String> result = new ArrayList<String>();
        if (unitInfos != null && unitInfos.length > 0) {
            for (OrderDetail2 unitInfo : unitInfos) {
                Dish dishInfo = activity.getFood().findFoodItem(unitInfo.getFoodId());
                if (!FoodRules.isSellable(dishInfo)) {
                    result.add(dishInfo.getCommodity().getName());
                }
            }
        }
        if (comboUnitInfos != null && comboUnitInfos.length > 0) {
            for (ComboFood unitInfo : comboUnitInfos) {
                DishInfo2 dishInfo = activity.getFood().findSetMeal(unitInfo.getFoodId());
                if (!FoodRules.isSellable(dishInfo)) {
                    result.add(dishInfo.getName());
                }
            }
        }
        return result;
    }

    public final String joinFoodNames(List<String> data) {
        // The separator goes only between names: ["A","B","C"] gives "A;B;C", and an empty list
        // gives "".
        StringBuilder foodNames = new StringBuilder();
        for (String foodName : data) {
            if (foodNames.length() > 0) {
                foodNames.append(";");
                foodNames.append(foodName);
            } else {
                foodNames.append(foodName);
            }
        }
        return foodNames.toString();
    }

    public final ServerBillArg createPayRequest() {
        // Builds a request with one pay entry for this pay item. The amount comes from the order
        // label, read in the variant chosen by isRtypeZero.
        ServerBillArg req = new ServerBillArg();
        req.setPays(new PayOrderItem[] {
            new PayOrderItem(this.payOrder, NumericUtils.parseLeadingDouble(this.posContext.getOrderLabel(this.payOrder.isRtypeZero())))
        });
        return req;
    }
}
