/*
 * Removes a quantity of one dish from an open order, taking it first from plain order lines and
 * then from combo groups. deleteFood validates the quantity, takes the table module's write lock
 * and a data transaction, and obtains the order and table through TableOpenChecks.tryOpenTable. It
 * then either applies PrintItemAction to the given food id, or checks stock with
 * checkFoodAvailable and spreads the quantity with addFoodItem and addComboFoodItem. On success
 * the order is routed, saved, shown against its earlier copy, marked changed and uploaded. Lines
 * whose option has bit 0x4000 set are never counted or taken from.
 */
package unnamed;

public class FoodDeleteService {
    public static int deleteFood(ModuleRegistry fx, PrintContext2 cxt, OpFoodArg arg) {
        int code;
        //品项数不大于0
        if (arg.getNum() < 0.001){
            return 10115;
        }

        User loginUser = cxt.getRootNode();
        User verifyUser = cxt.getSelectedNode();

        final int option = arg.getOption();
        float num = arg.getNum();
        String reason = arg.getReason();
        String billId = arg.getBillId();

        AppLog.verboseFormat("ServiceDelFood", "%s %s %s", loginUser.getName(), "删菜", arg);

        ResultPair vo = new ResultPair();
        DataDirectory dataDirectory = fx.getDataDirectory();
        TableManager tableModule = fx.getTableModule();
        // The lock is taken before the transaction begins. The finally block unlocks and then
        // commits, so every exit below runs both steps, including the early return of a
        // tryOpenTable error and a thrown exception.
        tableModule.lockWrite();
        try {
            dataDirectory.beginTransaction("删菜");
            //---------------------------------//

            // 创建点菜单
            code = TableOpenChecks.tryOpenTable(fx, cxt, billId, vo, arg.isByTable());
            if (code != 0) {
                return code;
            }

            ServerOrder order = vo.getPrimary();
            // The copy is taken before any change so the callback can show the order as it was
            // next to the changed one.
            ServerOrder oldServerOrder = order.copy();
            OrderInfo6 table = vo.getSecondary();
            String foodId = arg.getFoodId();

            ExtendedModule operateLog = fx.getOpModule();
            operateLog.recordFullDetail(cxt, 78, "删菜", table.getName(), order.getBillId());

            // The byDetail path runs no availability check. In the other path addFoodItem returns
            // nothing, so code stays the 0 that checkFoodAvailable gave.
            if (arg.isByDetail()) {
                code = new PrintItemAction(fx, option, table, num, reason, loginUser, verifyUser, cxt).apply(order, foodId);
            } else {
                code = checkFoodAvailable(order, foodId, num);
                if (code == 0) {
                    //品项类型不同，找到数量相同的直接打印
                    addFoodItem(fx, order, table, foodId, num, reason, option, loginUser, verifyUser, cxt);
                }
            }

            // Saving, display, table marking and upload happen only on code 0; a non-zero code
            // leaves the order unsaved but still ends the transaction in the finally block.
            if (code == 0) {
                RouteHelper.route(fx, order);
                OrderUtils2.notifyPrePrintCancel(fx, order);
                fx.getOrderModule().saveOrder(order);
                fx.getOrderModule().getCallback().displayWithExtra("删菜", oldServerOrder, order);
                TableOpenChecks.markTableChanged(fx, order);

                //上传云端
                fx.getCloudUploadModule().upload(3, order);
            }

            //---------------------------------//
        } finally {
            tableModule.unLockWrite();
            dataDirectory.commitTransaction("删菜");
        }

        return code;
    }

    /**
     * Takes num from plain lines with this food id and hands any rest to addComboFoodItem. The
     * first pass looks for one line holding exactly num. Otherwise the second pass walks the lines
     * in order, using up smaller lines whole and splitting the first larger one. Example: with
     * lines of 2 and 3 and num 4 there is no exact match, so the 2 is used up, num becomes 2, and
     * 2 is split off the 3 and applied.
     */
    public static void addFoodItem(ModuleRegistry fx, ServerOrder order, OrderInfo6 table,
                                    String foodId, float num, String reason, final int option,
                                    User waiter, User guest, PrintContext2 cxt) {
        OrderDetail2[] itemList = order.getFoods();
        boolean foodIdFound = false;
        if (itemList != null) {
            for (OrderDetail2 item : itemList) {
                if (item.getFoodId().equals(foodId)) {
                    foodIdFound = true;
                    if ((item.getOption() & 0x4000) == 0 && item.isNumEqual(num)) {
                        //找到指定品项ID，数量相等，直接打印
                        PrintItemAction.applyToItem(fx, option, reason, table, order, null, item, waiter, cxt);
                        return;
                    }
                }
            }
        }

        // foodIdFound is set even for items flagged 0x4000. The combo path is taken here only when
        // no plain item carries this id at all; otherwise it takes what the plain items leave.
        if (!foodIdFound) {
            // A null food list also ends up here, so the second pass below never sees a null
            // array.
            addComboFoodItem(fx, order, table, foodId, num, reason, option, waiter, guest, cxt);
            return;
        }

        for (OrderDetail2 item : itemList) {
            if (item.getFoodId().equals(foodId) && (item.getOption() & 0x4000) == 0) {
                if (item.isNumEqual(num)) {
                    PrintItemAction.applyToItem(fx, option, reason, table, order, null, item, waiter, cxt);
                    return;
                } else if (item.getNum() < num) {
                    // num shrinks by this line's quantity before the whole line is applied, so the
                    // later lines and the combo step see only the rest; lines of 1 and 1 with num
                    // 3 leave 1 for the combos.
                    num -= item.getNum();
                    PrintItemAction.applyToItem(fx, option, reason, table, order, null, item, waiter, cxt);
                } else {
                    //找到相同foodId的品项，数量大于num，拆分，打印
                    OrderDetail2 newItem = OrderUtils2.splitItem(item, num);
                    // The split-off part is added to the order and registered before it is
                    // applied, so a delete removes it again.
                    order.addFood(newItem);
                    fx.getOrderModule().addDetail(newItem);
                    PrintItemAction.applyToItem(fx, option, reason, table, order, null, newItem, waiter, cxt);
                    return;
                }
            }
        }
        // Reached only when the plain lines run out before num does; the remainder is taken from
        // combo groups.
        addComboFoodItem(fx, order, table, foodId, num, reason, option, waiter, guest, cxt);
    }

    /**
     * Sums the plain quantity of this food over both the order lines and the combo groups inside
     * synchronized(order), so other code that locks the order cannot change it between the two
     * sums. A sum of exactly zero gives 10087, and a shortfall greater than 0.001 gives 10116.
     * Example: with 2.0 available, a request for 2.0005 passes and a request for 2.5 gives 10116.
     */
    public static int checkFoodAvailable(ServerOrder order, String foodId, float num) {
        synchronized (order) {
            float availNum = 0;
            availNum += sumFoodCount(order.getFoods(), foodId);
            availNum += sumFoodCount(order.getComboFoods(), foodId);

            if (Float.compare(availNum, 0) == 0) {
                //没有菜品
                return 10087;
            }

            if (availNum - num < -0.001) {
                return 10116;
            }
        }
        return 0;
    }

    public static float sumFoodCount(OrderDetail2[] items, String itemId) {

        float count = 0.0f;
        // A null array counts as 0, and flagged lines add nothing.
        if (items != null) {
            for (OrderDetail2 foodItem : items) {
                if (foodItem.getFoodId().equals(itemId) &&
                        (foodItem.getOption() & 0x4000) == 0) {
                    count += foodItem.getNum();
                }
            }
        }
        return count;
    }

    /**
     * Uses the same two passes as addFoodItem over combo groups: first an exact group, then, in
     * order, smaller groups used up whole and a split of the first larger one. Any quantity still
     * left after the last group is not applied.
     */
    public static void addComboFoodItem(ModuleRegistry fx, ServerOrder order, OrderInfo6 table,
                                         String goodId, float num, String reason, final int option,
                                         User waiter, User guest, PrintContext2 cxt) {

        boolean doBreak = false;
        ComboFood[] groups = order.getComboFoods();
        for (ComboFood item : groups) {
            if (item.getFoodId().equals(goodId) && (item.getOption() & 0x4000) == 0) {
                if (item.isNumEqual(num)) {
                    //找到指定的组，数量相等，直接打印
                    doBreak = true;
                    PrintItemAction.applyToCombo(fx, option, reason, table, order, item, waiter, cxt);
                    break;
                }
            }
        }

        if (!doBreak) {
            for (ComboFood comboItem : groups) {
                if (comboItem.getFoodId().equals(goodId) && (comboItem.getOption() & 0x4000) == 0) {
                    if (comboItem.isNumEqual(num)) {
                        //找到指定的组，数量相等，直接打印
                        PrintItemAction.applyToCombo(fx, option, reason, table, order, comboItem, waiter, cxt);
                        return;
                    } else if (comboItem.getNum() < num) {
                        num -= comboItem.getNum();
                        PrintItemAction.applyToCombo(fx, option, reason, table, order, comboItem, waiter, cxt);
                    } else {
                        //找到相同goodId的品项组，数量大于num，拆分，打印
                        ComboFood newCombo = OrderUtils2.splitGroup(comboItem, num);
                        order.addCombo(newCombo);
                        fx.getOrderModule().addDetails(newCombo.getSubFoods());
                        // Only a split group that already has a detail id takes over the detail id
                        // of its first sub food; a group without one keeps null.
                        if (newCombo.getDetailId() != null) {
                            newCombo.setDetailId(newCombo.getSubFoods()[0].getDetailId());
                        }
                        PrintItemAction.applyToCombo(fx, option, reason, table, order, newCombo, waiter, cxt);
                        return;
                    }
                }
            }
        }
    }
}
