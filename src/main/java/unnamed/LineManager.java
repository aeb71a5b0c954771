package unnamed;

/**
 * The orders a till puts aside (存单) and takes back (取单) on the ordering list (OrderListView2):
 * saved to the server's temp order store (161/25), listed from it (161/27) into the pick dialog
 * (TempOrderPanel), and turned back into cart lines, as TempOrderLoader does for the joined
 * tables' list.
 */
public class LineManager {
    public final OrderListView2 owner;

    public LineManager(OrderListView2 owner) {
        this.owner = owner;
    }

    /**
     * Lists the saved orders on the task runner and opens the pick dialog on the UI thread; with
     * none saved no dialog is shown.
     */
    public void showPickDialog() {
        final ModuleRegistry2 context = owner.getContext();
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                final ServerOrder[] orders = factory.getTableRepository().findPage(0, 9999);
                if (orders != null && orders.length > 0) {
                    context.getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            TempOrderPanel panel = new TempOrderPanel(orders, owner);
                            ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "取 单", panel.getRootView());
                            // Cancel voids the picked order, OK takes it back into the cart.
                            dialog.setButtonTexts("作废", "取单");
                            dialog.setShowCloseButton(true);
                            dialog.showSized(800, 600, panel);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the cart as a temp order; only a success empties the cart and starts a new serial.
     */
    public void saveOrder() {
        final ServerOrder order = owner.buildOrder(true);
        if (order == null) {
            return;
        }
        final ModuleRegistry2 context = owner.getContext();
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                final int ret = factory.getTableRepository().save(order);
                AppLog.debugFormat("LineManager", "add ServerOrder ret = %d %s", ret, ErrorMessages.getErrorMessage(ret));
                context.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ret == 0) {
                            owner.clearOrder();
                            owner.onOrderSaved();
                            context.getMainView().showToast("存单成功!");
                        } else {
                            context.getMainView().showToast("存单失败," + ErrorMessages.getErrorMessage(ret));
                        }
                    }
                });
            }
        });
    }

    /**
     * Puts a taken-back order's dishes into the cart: single dishes first, then combos. A phone
     * order keeps the till's own serial; a temp order brings back its serial and time.
     */
    public void restoreOrder(ServerOrder order, boolean phoneOrder) {
        if (order == null) {
            return;
        }
        ServerOrder copy = order.copy();
        if (!phoneOrder) {
            owner.setTempSerial(NumericUtils.padLeftZeros(copy.getSerialId(), 4), copy.getOrderTime());
        }
        owner.getMemoHolder().parse(copy.getMemo(), copy.getReoptReason());
        OrderDetail2[] singles = copy.getFoods();
        if (singles != null) {
            for (int i = 0; i < singles.length; i++) {
                OrderSession line = loadSingleFood(singles[i]);
                if (line != null) {
                    owner.render(line, phoneOrder);
                }
            }
        }
        ComboFood[] combos = copy.getComboFoods();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                OrderSession line = loadComboFood(combos[i]);
                if (line != null) {
                    owner.render(line, false);
                }
            }
        }
        // Refreshes the totals and the list once all lines are in.
        owner.removeLine(null);
    }

    /**
     * A temp dish is not on the menu, so its dish is built from the line's own food info; others
     * are found on the menu by food id. A dish not found is logged and skipped.
     */
    public final OrderSession loadSingleFood(OrderDetail2 single) {
        if (single == null) {
            return null;
        }
        Canvas2 canvas = owner.getCanvas();
        Border item;
        if (single.isPrintDetail()) {
            Dish tempFood = new Dish();
            tempFood.getCommodity().copyData(single.getFoodInfo());
            item = new TaskItem(canvas.getApp(), tempFood, canvas);
        } else {
            item = canvas.findFood(single.getFoodId(), false);
        }
        if (item == null) {
            AppLog.error("LineManager", "loadTmpOrder fail single = %s", single);
            return null;
        }
        OrderSession line = item.createTask();
        line.setItemChecked(single, false);
        return line;
    }

    public final OrderSession loadComboFood(ComboFood combo) {
        if (combo == null) {
            return null;
        }
        Border item = owner.getCanvas().findFood(combo.getFoodId(), true);
        if (item == null) {
            AppLog.error("LineManager", "loadTmpOrder fail combo = %s", combo);
            return null;
        }
        OrderSession line = item.createTask();
        line.addItem(combo);
        return line;
    }
}
