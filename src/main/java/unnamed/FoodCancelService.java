/*
 * Undoes a gift or a return on dishes of an order, either through a detail-level effect or by
 * matching single items and set meals by food id and quantity. cancelFood is the entry point. It
 * checks the quantity, then takes the table write lock and a database transaction, and opens the
 * bill through TableOpenChecks. It checks the available quantity with checkFoodStock before
 * cancelOneFood walks the items; cancelOneFood falls back to cancelComboFood when no single item
 * carries the food id. After a successful change the order is routed, a pre-print cancel notice is
 * sent, the before and after states are displayed, the order is saved and the table is marked
 * changed.
 */
package unnamed;

import com.px.print.PrintSession;

/**
 * 处理退菜的流程
 */
public class FoodCancelService {

    /**
     * 取消菜品的赠菜或退菜
     */
    public static int cancelFood(ModuleRegistry p, PrintContext2 z,
                                CancelOpFoodArg p1) {
        // 无效退菜数量
        if (p1.getNum() < 0.001) {
            // Returning here happens before the lock and the transaction are taken, so there is
            // nothing to release or commit.
            return 10115;
        }
        User user = z.getRootNode();

        int option = p1.getOption();
        float num = p1.getNum();
        String billId = p1.getBillId();
        // Option 4 selects the 取消赠菜 label and operation-log code 40; any other option value is
        // labelled 取消退菜 and logged with code 7.
        boolean isRetreatOption = option == 4;
        String actionName = isRetreatOption ? "取消赠菜" : "取消退菜";
        AppLog.verboseFormat("ServiceCancelOpFood", "%s %s %s",
                user.getName(), actionName, p1);

        // Filled by tryOpenTable: the primary holds the order and the secondary holds the table
        // record used below.
        ResultPair result = new ResultPair();
        SqliteDbManager dbManager = p.getDbManager();
        TableManager tableStore = p.getTableModule();
        // The table write lock covers the whole cancel, including saving and event dispatch, and
        // is released in the finally block.
        tableStore.lockWrite();
        try {
            // The transaction begins inside the try, so the finally commits it on every exit,
            // including error codes from tryOpenTable or the stock check and thrown exceptions.
            dbManager.beginTransaction(actionName);
            int errCode = TableOpenChecks
                    .tryOpenTable(p, z, billId, result, p1.isByTable());
            // A non-zero code from opening the table is returned unchanged; the finally still
            // unlocks and commits.
            if (errCode != 0) {
                return errCode;
            }
            ServerOrder order = result.getPrimary();
            // This snapshot is taken before any change and is later passed as the before state to
            // displayWithExtra.
            ServerOrder origOrder = order.copy();
            OrderInfo6 table = result.getSecondary();
            String foodId = p1.getFoodId();
            // The operation is logged before the cancel is attempted, so it is recorded even when
            // a later check fails.
            p.getOpModule().recordFullDetail(z, isRetreatOption ? 40 : 7,
                    actionName, table.getName(), order.getBillId());

            // A by-detail request hands the whole change to OptionEffect.apply. Otherwise the
            // summed quantity is checked first, because cancelOneFood assumes there is enough
            // quantity.
            if (p1.isByDetail()) {
                OptionEffect r = new OptionEffect(p, option, table,
                        num, user, z);
                errCode = r.apply(order, foodId);
            } else {
                errCode = checkFoodStock(order, foodId, num, option);
                if (errCode == 0) {
                    cancelOneFood(p, order, table, foodId, num, option,
                            user, z);
                }
            }

            // The follow-up steps run only on success; on failure the order is neither routed,
            // displayed nor saved.
            if (errCode == 0) {
                RouteHelper.route(p, order);
                OrderUtils2.notifyPrePrintCancel(p, order);
                p.getOrderModule().getCallback().displayWithExtra(actionName,
                        origOrder, order);
                p.getOrderModule().saveOrder(order);
                // 联台的订单需发送联台信息变更
                ServerOrder mainOrder = p.getOrderModule()
                    .findByTable(table.getName());
                // The order stored under the table name is looked up again, and the join-table
                // event 302/5 fires only when that order is joined and has join info.
                if (mainOrder != null
                        && mainOrder.isJoinTable() && mainOrder.getJoinTableInfo() != null) {
                    p.getEventModule().onItemRemoved(302,
                         5, mainOrder.getJoinTableInfo());
                }
                TableOpenChecks.markTableChanged(p, order);
            }

            return errCode;
        } finally {
            tableStore.unLockWrite();
            dbManager.commitTransaction(actionName);
        }
    }

    /**
     * 取消一个菜项，只处理本次取消。假定已做过足够性检查。
     *
     * @param order     所属订单
     * @param table     所属桌位
     * @param foodId    所属菜品
     * @param num       取消数量
     * @param option    取消种类
     * @param optUser   取消操作员
     * @param optWorker 触发的操作
     */
    public static void cancelOneFood(ModuleRegistry p,
                                      ServerOrder order, OrderInfo6 table,
                                      String foodId, float num, int option,
                                      User optUser, PrintSession optWorker) {
        // 首先查找数量、退菜选项都完全一致的item，然后处理退菜
        // 由于有可能只退一部分，即需要将item分割。
        OrderDetail2[] items = order.getFoods();
        // isCombo stays true only when no single item has this food id, or when items is null;
        // that case sends the cancel to cancelComboFood.
        boolean isCombo = true;
        boolean isOptionApplied = false;
        // 查找正涉及的单品
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                OrderDetail2 item = items[i];
                if (item.getFoodId().equals(foodId)) {
                    isCombo = false;
                    // The first pass wants one item that shares an option bit and has exactly the
                    // requested quantity. That item gets the effect, its detail is removed and the
                    // search stops.
                    if ((item.getOption() & option) > 0 && item.isNumEqual(num)) {
                        OptionEffect.applyItemEffect(p,
                                option, table, order, item, optUser, optWorker, null);
                        p.getOrderModule().removeDetail(item);
                        isOptionApplied = true;
                        break;
                    }
                }
            }
        }

        if (isCombo) {
            cancelComboFood(p, order, table, foodId,
                    num, option, optUser, optWorker);
            return;
        }

        // The second pass spreads the quantity over matching items in array order. Example:
        // matching items of 2 and 3 with num 4. The 2 item is handled whole and num becomes 2,
        // then the 3 item is split into a part of 2 and a remainder.
        if (!isOptionApplied && items != null) {

            // canceling option still not applied, check remaining
            for (int i = 0; i < items.length; i++) {
                OrderDetail2 item = items[i];
                if (!item.getFoodId().equals(foodId)) {
                    continue;
                }
                if ((item.getOption() & option) > 0) {
                    if (item.isNumEqual(num)) {
                        OptionEffect.applyItemEffect(p,
                                option, table, order, item, optUser, optWorker, null);
                        return;
                    }
                    // An item smaller than what is left is consumed whole, and only the rest of
                    // num is carried to the following items.
                    if (item.getNum() < num) {
                        // 尚未找到足够数量
                        num -= item.getNum();
                        OptionEffect.applyItemEffect(p, option, table,
                                order, item, optUser, optWorker, null);
                        continue;
                    }

                    // 将item拆分为两个.....
                    OrderDetail2 partial = OrderUtils2.splitItem(item, num);
                    if (OptionEffect.applyItemEffect(p, option, table,
                            order, partial, optUser, optWorker, null)) {
                        break;
                    }
                    order.addFood(partial);
                    p.getOrderModule().addDetail(partial);
                    break;
                }
            }
        }
    }

    /**
     * 检查order中的某个菜品是否满足需求。
     * 在实际操作前应执行此检查。
     *
     * @param order    所属订单
     * @param foodId   目的菜项ID
     * @param num      对目的菜项的所需数量
     * @param optionId 操作种类
     * @return 错误码
     */
    public static int checkFoodStock(ServerOrder order, String foodId,
                                      float num, int optionId) {
        // Synchronizing on the order means the sum is taken while no other code holding the same
        // order monitor can change it.
        synchronized (order) {
            float actualNum = sumFoodQuantity(
                    order.getFoods(), foodId, optionId);
            // Single items are summed first. The combo list is consulted only when no single item
            // matches, which mirrors the isCombo choice in cancelOneFood.
            if (Float.compare(actualNum, 0) == 0) {
                actualNum = sumFoodQuantity(
                        order.getComboFoods(), foodId, optionId);
            }
            if (Float.compare(actualNum, 0) == 0) {
                // No matching quantity in either list gives 10087.
                return 10087;
            } else if ((actualNum - num) < -0.001) {
                return 10116;
            }
            return 0;
        }
    }

    /**
     * @param items    订单详情列表
     * @param foodId   目标菜品ID
     * @param optionId 目标操作ID
     * @return 统计结果
     */
    public static float sumFoodQuantity(OrderDetail2[] items, String foodId,
                                         int optionId) {
        // Adds getNum of each item whose food id equals foodId and whose option shares at least
        // one bit with optionId; a null array gives 0. For optionId 4, options 4 and 6 match but
        // option 1 does not.
        float total = 0f;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].getFoodId().equals(foodId)
                        && (items[i].getOption() & optionId) > 0) {
                    total += items[i].getNum();
                }
            }
        }
        return total;
    }

    /**
     * Uses the same two-pass scheme as cancelOneFood, for set meals: first an exact quantity
     * match, then smaller combos are consumed whole and the one exceeding the rest of num is
     * split. Unlike the single-item path, an exact-match combo is not removed as a detail, and the
     * split part is always added to the order with its sub items registered as details.
     */
    public static void cancelComboFood(ModuleRegistry p,
                                        ServerOrder order, OrderInfo6 table,
                                        String foodId, float num, int option,
                                        User optUser, PrintSession optWorker) {
        // 处理套餐菜项
        ComboFood[] combos = order.getComboFoods();
        boolean appliedOption = false;

        for (int i = 0; i < combos.length; i++) {
            ComboFood cf = combos[i];
            if (cf.getFoodId().equals(foodId) && (cf.getOption() & option) > 0) {
                if (cf.isNumEqual(num)) {
                    OptionEffect.applyComboEffect(p, option,
                            table, order, cf, optUser, optWorker);
                    appliedOption = true;
                    break;
                }
            }
        }

        if (!appliedOption) {
            for (int i = 0; i < combos.length; i++) {
                ComboFood cf = combos[i];
                if (!cf.getFoodId().equals(foodId)) {
                    continue;
                }

                if ((cf.getOption() & option) > 0) {
                    if (cf.isNumEqual(num)) {
                        OptionEffect.applyComboEffect(p, option,
                                table, order, cf, optUser, optWorker);
                        break;
                    }

                    if (cf.getNum() < num) {
                        // Each smaller combo is consumed whole, and num shrinks by its quantity
                        // before the loop moves on.
                        num -= cf.getNum();
                        OptionEffect.applyComboEffect(p, option,
                                table, order, cf, optUser, optWorker);
                        continue;
                    }

                    // 拆分套餐
                    ComboFood partial = OrderUtils2.splitGroup(cf, num);
                    OptionEffect.applyComboEffect(p, option,
                            table, order, partial, optUser, optWorker);
                    order.addCombo(partial);
                    // Sub items are registered before the detail id is replaced, and that
                    // replacement reads the first sub item, so the split part needs at least one.
                    p.getOrderModule().addDetails(partial.getSubFoods());
                    // A non-null detail id on the split part is replaced by the detail id of its first
                    // sub item.
                    if (partial.getDetailId() != null) {
                        partial.setDetailId(partial.getSubFoods()[0].getDetailId());
                    }
                    break;
                }
            }
        }
    }

}
