/*
 * Rebuilds an order's lines in an OrderListView from a ServerOrder. The notes are parsed first,
 * then each single food and each combo food is turned into an OrderSession through the canvas and
 * rendered, and finally removeOrder is called with null. Entries that cannot be matched are logged
 * and skipped, so one bad entry does not stop the rest.
 */
package unnamed;

public class TempOrderLoader {
    public final OrderListView orderContext;

    public TempOrderLoader(OrderListView orderContext) {
        this.orderContext = orderContext;
    }

    public void loadOrder(ServerOrder order, boolean restore) {
        if (order == null) {
            return;
        }
        orderContext.getOrderNotes().parse(order.getMemo(), order.getReoptReason());

        ComboFood[] comboList = order.getComboFoods();
        OrderDetail2[] singleList = order.getFoods();
        OrderSession newOrder;
        // Single foods are rendered before combo foods, and null arrays or entries are skipped.
        if (singleList != null) {
            for (int i = 0; i < singleList.length; i++) {
                newOrder = loadSingleFood(singleList[i]);
                if (newOrder != null) {
                    orderContext.render(newOrder, false);
                }
            }
        }
        if (comboList != null) {
            for (int i = 0; i < comboList.length; i++) {
                newOrder = loadComboFood(comboList[i]);
                if (newOrder != null) {
                    orderContext.render(newOrder, false);
                }
            }
        }
        orderContext.removeOrder((OrderSession)null);
    }

    public final OrderSession loadSingleFood(OrderDetail2 single) {
        if (single == null) {
            return null;
        }
        Border item;
        // Print-detail lines get a new Dish whose commodity is copied from the detail. They are not looked up on
        // the canvas by id.
        if (single.isPrintDetail()) {
            Dish tempFood = new Dish();
            tempFood.getCommodity().copyData(single.getFoodInfo());
            item = new TaskItem(orderContext.getCanvas().getApp()
                    , tempFood
                    , orderContext.getCanvas());
        } else {
            item = orderContext.getCanvas().findFood(single.getFoodId(), false);
        }

        if (item != null) {
            OrderSession order = item.createTask();
            // The detail is applied to the new session with a false flag before it is returned for
            // rendering.
            order.setItemChecked(single, false);
            return order;
        } else {
            AppLog.error("JoinTableTempOrderTool", "loadTmpOrder fail single = %s", single);
        }
        return null;
    }

    public final OrderSession loadComboFood(ComboFood combo) {
        if (combo == null) {
            return null;
        }

        String foodId = combo.getFoodId();
        // Combos are looked up with true as the second argument, where singles use false.
        Border item = orderContext.getCanvas().findFood(foodId, true);

        if (item != null) {
            OrderSession order = item.createTask();
            order.addItem(combo);
            return order;
        } else {
            // A null return makes loadOrder skip this combo without rendering anything.
            AppLog.error("JoinTableTempOrderTool", "loadTmpOrder fail combo = %s", combo);
        }
        return null;
    }
}
