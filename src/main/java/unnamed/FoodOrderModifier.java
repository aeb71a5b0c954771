/*
 * Turns quantity changes on an order's foods into QuantityEntry lists and dispatches them through
 * orderQueue, each inside a SendFileTask built from foodOrderConfig. Detail ids starting with
 * "combo" name combo details, whose sub-foods are changed one by one; other ids name single foods.
 * Before most changes, canChangeCount rejects gifts, refunds and details that fail isNumAtLeast.
 * Every method except modifyFoodByFoodId goes through buildItemList and sendItems, which makes
 * each food change its own task. modifyFoodByFoodId instead hands the change to
 * FoodOrderHelper.addFood.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FoodOrderModifier {

    public ServerOrder orderManager;
    /**
     * Quantity that opAllFoods sends for every food it visits.
     */
    public int count;
    public CxtTaskRunnable orderQueue;
    public CxtModule foodOrderConfig;
    public ModuleRegistry operationContext;

    public FoodOrderModifier(ModuleRegistry operationContext, ServerOrder orderManager, int count, CxtTaskRunnable orderQueue, CxtModule foodOrderConfig) {
        this.orderManager = orderManager;
        this.count = count;
        this.orderQueue = orderQueue;
        this.foodOrderConfig = foodOrderConfig;
        this.operationContext = operationContext;
    }

    /**
     * Sends this.count for each food of the order; a food with combo sub-foods sends one entry per
     * sub-food instead of one for itself.
     */
    public void opAllFoods() {
        final OrderDetail2[] foods = orderManager.getAllFoods();
        if (foods != null) {
            boolean skipped;
            for (OrderDetail2 food : foods) {
                // Foods with the option bit of value 4 set are left out.
                skipped = (food.getOption() & 0x4) == 4;
                if (skipped) continue;
                final String detailId = food.getDetailId();
                if (!TextUtils2.isNotEmpty(detailId)) continue;
                final OrderDetail2[] comboFoods = OrderFoodLookup.loadComboFoods(orderManager, detailId);
                if (comboFoods != null) {
                    for (OrderDetail2 comboFood : comboFoods) {
                        String comboDetailId = comboFood.getDetailId();
                        if (!TextUtils2.isNotEmpty(comboDetailId)) continue;
                        AppLog.debugFormat("CxtOpFood", "OpAllFood All ComboOrder:foodname:%s, detail:%s,count:%s,", comboFood.getName(), comboDetailId, this.count);
                        this.sendItems(this.buildItemList(comboDetailId, this.count));
                    }
                    // The combo parent itself is not sent once its sub-foods have been handled.
                    continue;
                }
                AppLog.debugFormat("CxtOpFood", "OpAllFood All SingleOrder:foodname:%s,detail:%s,count:%s,", food.getName(), detailId, this.count);
                sendItems(buildItemList(detailId, this.count));
            }
        }
    }

    /**
     * Subtracts item from a detail's quantity and sends what remains. For a combo detail, each
     * sub-food is reduced by the same share of its own quantity.
     */
    public void modifyFoodByDetailId(String detailId, float item) {
        if (detailId.startsWith("combo")) {
            // Drops the five-character "combo" prefix before the lookup.
            final String cmbDetailID = detailId.substring(5);
            ComboFood comboOrderDetail = orderManager.findComboOrderDetail(cmbDetailID);
            if (comboOrderDetail == null) {
                return;
            }
            if (!this.canChangeCount(comboOrderDetail, item)) {
                AppLog.debugFormat("CxtOpFood", "\u6539\u91cf combo FOOD_NUM_TOO_MUCH SingleOrder detailId=%s, num=%s,itemNum=%s", detailId, comboOrderDetail.getNum(), item);
                return;
            }
            // For example, combo quantity 2 and item 1 give ratio 0.5, so a sub-food of 4 is
            // checked against 2.
            float ratio = item / comboOrderDetail.getNum();
            OrderDetail2[] comboFoods = comboOrderDetail.getSubFoods();
            if (comboFoods != null) {
                // Every sub-food is checked first, and a single failure sets errorCode, so either
                // all sub-foods change or none does.
                int errorCode = 0;
                for (int i = 0; i < comboFoods.length; ++i) {
                    OrderDetail2 comboFood = comboFoods[i];
                    if (comboFood == null) continue;
                    float itemNum = comboFood.getNum() * ratio;
                    if (this.canChangeCount(comboFood, itemNum)) continue;
                    // FOOD_NUM_TOO_MUCH
                    errorCode = 10116;
                    AppLog.debugFormat("CxtOpFood", "\u6539\u91cf foodname=%s,FOOD_NUM_TOO_MUCH SingleOrder num=%s,itemNum=%s", comboFood.getName(), comboFood.getNum(), itemNum);
                }
                if (errorCode == 0) {
                    this.subtractComboFoods(ratio, comboFoods);
                }
            }
        } else {
            OrderDetail2 singleFood = orderManager.findSingleOrderDetail(detailId);
            if (singleFood != null) {
                float remaining;
                float currentNum = singleFood.getNum();
                if (!this.canChangeCount(singleFood, item)) {
                    AppLog.debugFormat("CxtOpFood", "\u5355\u54c1\u6539\u91cf foodname=%s, FOOD_NUM_TOO_MUCH SingleOrder detailId=%s, num=%s,itemNum=%s", singleFood.getName(), detailId, singleFood.getNum(), item);
                    return;
                }
                if (Float.compare(currentNum, item) == 0) {
                    remaining = 0.0f;
                } else {
                    remaining = (currentNum - item);
                }
                AppLog.debugFormat("CxtOpFood", "\u5355\u54c1 \u6539\u91cf foodname=%s, SingleOrder detailId:%s, (int)count:%s", singleFood.getName(), detailId, remaining);
                // The cast truncates toward zero; for example, a remaining 2.5 is sent as 2.
                sendItems(this.buildItemList(detailId, (int) remaining));
            }
        }
    }

    public void modifyFoodByFoodId(String foodId, float item) {
        AppLog.debugFormat("CxtOpFood", "\u6539\u91cf opFoodByFoodID foodid:%s, (int)count:%s", foodId, item);
        FoodOrderHelper.addFood(operationContext, orderManager, null, foodId, item, 8, orderQueue, foodOrderConfig);
    }

    /**
     * Gifts and refunds can never be changed; otherwise the detail's own isNumAtLeast check on
     * itemNum decides.
     */
    public final boolean canChangeCount(OrderDetail2 order2, float itemNum) {
        if (order2.isGift()) return false;
        if (order2.isRefund()) return false;
        return order2.isNumAtLeast(itemNum);
    }

    /**
     * With thanTotal set, the current quantity is sent back unchanged and canChangeCount is
     * skipped. Otherwise itemNum is subtracted as for a single food; for example, 3 minus 1 sends
     * 2.
     */
    public void modifyComboSingleItem(String detailId, float itemNum, boolean thanTotal) {
        final OrderDetail2 detail = orderManager.findComboSingleOrderDetail(detailId);
        if (detail == null) {
            return;
        }
        float currentNum = detail.getNum();
        AppLog.debugFormat("CxtOpFood", "\u5957\u9910 \u5355\u54c1 \u6539\u91cf foodName =%s, thanTotal =%s,SingleOrder detailId:%s, (int)count:%s", detail.getName(), thanTotal, detailId, itemNum);
        if (thanTotal) {
            sendItems(buildItemList(detailId, (int) currentNum));
        } else if (!this.canChangeCount(detail, itemNum)) {
            AppLog.debugFormat("CxtOpFood", "\u6539\u91cf foodName =%s,FOOD_NUM_TOO_MUCH SingleOrder detailId=%s, num=%s,itemNum=%s", detail.getName(), detailId, detail.getNum(), itemNum);
        } else {
            float remaining;
            if (Float.compare(currentNum, itemNum) == 0) {
                remaining = 0.0f;
            } else {
                remaining = (currentNum - itemNum);
            }
            AppLog.debugFormat("CxtOpFood", "\u5957\u9910 \u5355\u54c1 \u6539\u91cf foodName =%s,SingleOrder detailId:%s, (int)count:%s", detail.getName(), detailId, remaining);
            sendItems(this.buildItemList(detailId, (int) remaining));
        }
    }

    /**
     * Each sub-food keeps num × (1 − ratio); for example, num 3 and ratio 0.5 leave 1.5, which is
     * sent as 1. Null sub-foods and sub-foods without a detail id are skipped.
     */
    public void subtractComboFoods(float ratio, OrderDetail2[] comboFoods) {
        for (int i = 0; i < comboFoods.length; i++) {
            OrderDetail2 comboFood = comboFoods[i];
            if (comboFood == null) continue;
            float scaledNum = comboFood.getNum() * ratio;
            String comboDetailId = comboFood.getDetailId();
            float remaining = comboFood.getNum() - scaledNum;
            if (!TextUtils2.isNotEmpty(comboDetailId)) continue;
            AppLog.debugFormat("CxtOpFood", "\u6539\u91cf foodname=%s, opSubFood detailIds=%s, num=%s ,rsItemNum=%s,(int)num=%s", comboFood.getName(), comboDetailId, remaining, remaining, (int) remaining);
            sendItems(this.buildItemList(comboDetailId, (int) remaining));
        }
    }

    /**
     * Sets a quantity rather than subtracting one. A single detail gets (int) item, so 2.9 becomes
     * 2. A combo id, kept with its prefix, sends 0 for each sub-food, and item is only logged.
     */
    public void modifyFoodDetail(String detailId, float item) {
        if (TextUtils2.isNullOrEmpty(detailId)) {
            AppLog.debug("CxtOpFood", "\u6539\u91cf: detailId isEmpty");
        } else if (detailId.startsWith("combo")) {
            AppLog.debugFormat("CxtOpFood", "\u6539\u91cf combo detailId = %s,count = %s", detailId, item);
            OrderDetail2[] comboFoods = OrderFoodLookup.loadComboFoods(orderManager, detailId);
            if (comboFoods == null) {
                return;
            }
            for (OrderDetail2 comboFood : comboFoods) {
                String detailCode = comboFood.getDetailId();
                if (!TextUtils2.isNotEmpty(detailCode)) continue;
                // The sub-food's detail id goes through ComboDetailParser.parseSingleDetail before
                // it is used as the entry code.
                List<QuantityEntry> list = buildItemList(ComboDetailParser.parseSingleDetail(detailCode), (int) 0.0f);
                AppLog.debugFormat("CxtOpFood", "\u6539\u91cffoodname=%s, combo SingleOrder detailId=%s, (int)count=%s", comboFood.getName(), detailId, 0.0f);
                sendItems(list);
            }

        } else {
            AppLog.debugFormat("CxtOpFood", "\u6539\u91cf SingleOrder detailId=%s, (int)count=%s", detailId, item);
            sendItems(this.buildItemList(detailId, (int) item));
        }
    }

    /**
     * Returns a new single-entry list on every call.
     */
    public List<QuantityEntry> buildItemList(String code, int count) {
        ArrayList<QuantityEntry> arrayList = new ArrayList<QuantityEntry>();
        QuantityEntry itemQuantity = new QuantityEntry();
        itemQuantity.setCode(code);
        itemQuantity.setCount(count);
        arrayList.add(itemQuantity);
        return arrayList;
    }

    public void sendItems(final List<QuantityEntry> items) {
        // A null or empty list is ignored; otherwise the whole list goes out as one SendFileTask.
        if (items != null && items.size() > 0) {
            QuantityEntry[] entries = items.toArray(new QuantityEntry[items.size()]);
            final SendFileTask sendFileTask = new SendFileTask(foodOrderConfig);
            sendFileTask.queueQuantityChanges(entries);
            orderQueue.dispatch(sendFileTask);
        }
    }

}
