/*
 * Gives away or takes back (voids) items on an open table's order, chosen by whether the type or
 * option equals 4 (gift) or not (return). batchOpFood and opFood are the entry points. Each takes
 * the table store's write lock, begins a database transaction, opens the table through
 * TableOpenChecks.tryOpenTable, changes the order, and only on a zero result routes, saves,
 * redisplays, notifies a joined table, marks the table changed and uploads. The lock is released
 * and the transaction committed in finally. The by-food-id helpers match items by food id, skip
 * items with any 0xc option bit set, and split an item when only part of its quantity is affected.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoodOpService {
   /**
    * Returns 0 when every id succeeds, otherwise the first nonzero code. Ids starting with "combo"
    * name combo details; all others name single detail ids.
    */
   public static int batchOpFood(ModuleRegistry modules, PrintContext2 context, int type, String tableName, String[] foodIds, String extra) {
        User operator = context.getRootNode();
        User selected = context.getSelectedNode();
        boolean isGift = type == 4;
        String actionName = isGift ? "批量赠菜" : "批量退菜";
        AppLog.verboseFormat("ServiceOpFood", "%s %s %s", operator.getName(), actionName, Arrays.toString(foodIds));
        ResultPair result = new ResultPair();
        SqliteDbManager dbManager = modules.getDbManager();
        TableManager tableStore = modules.getTableModule();
        // The lock is taken before the try, so the finally block below always pairs it with
        // unLockWrite.
        tableStore.lockWrite();
        int code;
        try {
            dbManager.beginTransaction(actionName);
            code = TableOpenChecks.tryOpenTable(modules, context, tableName, result, false);
            if (code == 0) {
                ServerOrder order = result.getPrimary();
                // The copy keeps the order as it was before any change. Detail lookups,
                // addItemFlagged and the before/after display below all read this copy.
                ServerOrder originalOrder = order.copy();
                OrderInfo6 tableInfo = result.getSecondary();

                // The loop condition ends the batch at the first nonzero code, and the rest of the
                // ids are left untouched.
                for(int idx = 0; idx < foodIds.length && code == 0; ++idx) {
                    String foodId = foodIds[idx];
                    OrderDetail2 detail;
                    float quantity;
                    if (TextUtils2.isNotEmpty(foodId) && foodId.startsWith("combo")) {
                        ComboFood[] comboFoods = order.getComboFoods();
                        if (comboFoods != null) {
                            for(int comboIdx = 0; comboIdx < comboFoods.length; ++comboIdx) {
                                // substring(5) drops the five-character "combo" prefix, so
                                // "combo42" is compared with detail id "42". An id with no
                                // matching combo leaves code unchanged.
                                if (foodId.substring(5).equals(comboFoods[comboIdx].getDetailId())) {
                                    quantity = comboFoods[comboIdx].getNum();
                                    code = new FoodPrintOperation(modules, type, tableInfo, quantity, extra, operator, selected, context).apply(order, foodId);
                                    if (code == 0 && !isGift) {
                                        modules.getCxtModule().addItemFlagged(originalOrder, true, foodId, comboFoods[comboIdx].getNum());
                                    }
                                }
                            }
                        }
                    } else {
                        // The lookup runs against the unchanged copy, so items changed earlier in
                        // this batch are still found. The whole quantity of the detail is then
                        // acted on.
                        detail = originalOrder.findSingleOrderDetail(foodId);
                        if (detail == null) {
                            code = 10087;
                            // Setting code before continue makes the loop condition stop the batch
                            // on the next check.
                            continue;
                        }
                        quantity = detail.getNum();
                        code = new FoodPrintOperation(modules, type, tableInfo, quantity, extra, operator, selected, context).apply(order, foodId);
                        if (code == 0 && !isGift) {
                            modules.getCxtModule().addItemFlagged(originalOrder, true, foodId, detail.getNum());
                        }
                    }
                }

                // Persistence, notifications and upload run only when every id in the batch
                // succeeded.
                if (code == 0) {
                    RouteHelper.route(modules, order);
                    OrderUtils2.notifyPrePrintCancel(modules, order);
                    modules.getOrderModule().saveOrder(order);
                    modules.getOrderModule().getCallback().displayWithExtra(actionName, originalOrder, order);
                    ServerOrder joinOrder = modules.getOrderModule().findByTable(tableInfo.getName());
                    // A joined table's order that has join info gets an onItemRemoved event.
                    if (joinOrder != null && joinOrder.isJoinTable()) {
                        if (joinOrder.getJoinTableInfo() != null) {
                            modules.getEventModule().onItemRemoved(302, 5, joinOrder.getJoinTableInfo());
                        }
                    }

                    TableOpenChecks.markTableChanged(modules, order);
                    modules.getCloudUploadModule().upload(3, order);
                }
            }

        } finally {
            tableStore.unLockWrite();
            dbManager.commitTransaction(actionName);
        }

        return code;
    }

    /**
     * Applies the option to num units of foodId. The first pass looks for one eligible item whose
     * quantity equals num exactly. If no item carries this food id at all, combos are tried
     * instead. Otherwise a second pass walks eligible items in order. It consumes whole items
     * smaller than the remainder and stops at an exact match, or it splits off the remainder from
     * a larger item. Example: items of 2 and 3 and num 4. No item holds exactly 4, so the 2-item
     * is applied and the remainder becomes 2. splitItem then carves 2 units from the 3-item.
     */
    public static void opFoodByFoodId(ModuleRegistry modules, ServerOrder order, OrderInfo6 table, String foodId, float num, String reason, int option, User node, User privilege, PrintContext2 context) {
        OrderDetail2[] foods = order.getFoods();
        boolean flag = true;
        boolean flag1 = false;
        if (foods != null) {
            int i = 0;
            do {
                if (i >= foods.length)
                    break;
                OrderDetail2 orderfood = foods[i];
                if (orderfood.getFoodId().equals(foodId)) {
                    // Any item with this food id clears flag, even one excluded by the 0xc check.
                    // In that case combos are not searched.
                    flag = false;
                    if ((0xc & orderfood.getOption()) == 0 && orderfood.isNumEqual(num)) {
                        flag1 = true;
                        FoodPrintOperation.applyFoodOption(modules, option, reason, table, order, null, orderfood, node, privilege, context);
                        break;
                    }
                }
                i++;
            } while (true);
        }
        if (flag) {
            opComboByFoodId(modules, order, table, foodId, num, reason, option, node, privilege, context);
            return;
        }
        if (!flag1 && foods != null) {
            int j = 0;
            do {
                if (j >= foods.length)
                    break;
                OrderDetail2 orderfood1 = foods[j];
                if (orderfood1.getFoodId().equals(foodId) && (0xc & orderfood1.getOption()) == 0) {
                    if (orderfood1.isNumEqual(num)) {
                        FoodPrintOperation.applyFoodOption(modules, option, reason, table, order, null, orderfood1, node, privilege, context);
                        return;
                    }
                    if (orderfood1.getNum() < num) {
                        num -= orderfood1.getNum();
                        FoodPrintOperation.applyFoodOption(modules, option, reason, table, order, null, orderfood1, node, privilege, context);
                    } else {
                        // The split-off detail is a new item, so it is added to the order and
                        // registered with the order module after the option is applied.
                        OrderDetail2 orderfood2 = OrderUtils2.splitItem(orderfood1, num);
                        FoodPrintOperation.applyFoodOption(modules, option, reason, table, order, null, orderfood2, node, privilege, context);
                        order.addFood(orderfood2);
                        modules.getOrderModule().addDetail(orderfood2);
                        return;
                    }
                }
                j++;
            } while (true);
        }
    }

   /**
    * Handles one request in one of three modes: by detail with id "all" (the whole order), by a
    * single detail id, or by food id after checkNum confirms enough quantity.
    */
   public static int opFood(ModuleRegistry modules, PrintContext2 context, OpFoodArg opArgs) {

            // Quantities below 0.001 are rejected before the lock or transaction is taken.
            if (opArgs.getNum() < 0.001)
                return 10115;
            User operator = context.getRootNode();
            User selected = context.getSelectedNode();
            int option = opArgs.getOption();
            float quantity = opArgs.getNum();
            String extra = opArgs.getReason();
            String tableName = opArgs.getBillId();
            boolean isGift = option == 4;
            String opType = isGift ? "赠菜" : "退菜";
            AppLog.verboseFormat("ServiceOpFood", "opFood user:%s, privilege:%s", operator, selected);
            AppLog.verboseFormat("ServiceOpFood", "%s %s %s", operator.getName(), opType, opArgs);
            int err;
            ResultPair result = new ResultPair();
            SqliteDbManager dbManager = modules.getDbManager();
            TableManager tableStore = modules.getTableModule();
            tableStore.lockWrite();
            try {
                dbManager.beginTransaction(opType);
                err = TableOpenChecks.tryOpenTable(modules, context, tableName, result, opArgs.isByTable());
                AppLog.debugFormat("ServiceOpFood", "opFood checkOrder err:%d,arg table:%s, order:%s", err, result.getSecondary(), result.getPrimary());
                if (err == 0) {
                    ServerOrder order = result.getPrimary();
                    ServerOrder original = order.copy();
                    OrderInfo6 tableInfo = result.getSecondary();
                    String foodId = opArgs.getFoodId();
                    ExtendedModule opModule = modules.getOpModule();
                    int foodType = isGift ? 8 : 7;
                    // From here tableName holds the opened table's name, not the bill id passed in
                    // the request.
                    tableName = tableInfo.getName();
                    String billId = order.getBillId();
                                   opModule.recordFullDetail(context, foodType, opType, tableName, billId);
                    if (opArgs.isByDetail()){
                      // opAllFoods returns nothing, so err stays 0 on this path.
                      if(foodId.equals("all")){             // 整单退菜或赠菜
                        opAllFoods(modules, order, tableInfo, extra, option, operator, selected, context);
                        if (!isGift)
                        {
                          modules.getCxtModule().addItemWithCount(order, 0);
                        }
                      }else {    // 按明细部分退菜或赠菜
                        // This copy is taken before op.apply and is what addItemFlagged compares
                        // against for returns.
                        ServerOrder orderForChange = order.copy();
                        FoodPrintOperation op = new FoodPrintOperation(modules, option, tableInfo, quantity, extra, operator, selected, context);
                        err = op.apply(order, foodId);
                        if(err==0 && isGift == false){    // 与修改前的订单比较，记录改变。
                          modules.getCxtModule().addItemFlagged(orderForChange, true, foodId, quantity);
                        }
                      }
                    } 
                    else{   // 按菜品id赠菜或退菜
                      // The quantity is checked first. When it is short, err becomes nonzero, the
                      // order is not changed and the save block below is skipped.
                      err = checkNum(order, foodId, quantity);     // 检查可操作数量，不足时返回错误码
                      if (err == 0){
                        ServerOrder orderForChange = order.copy();
                        opFoodByFoodId(modules, order, tableInfo, foodId, quantity, extra, option, operator, selected, context);
                        if (!isGift)
                        {
                          AppLog.infoFormat("ServiceOpFood", "退菜  foodId = %s,num = %s ,isByDetail = %s", foodId,quantity, opArgs.isByDetail());
                          // Unlike the detail path, this passes false to addItemFlagged along with
                          // the requested quantity rather than a detail's quantity.
                          modules.getCxtModule().addItemFlagged(orderForChange, false, foodId, quantity);
                        }
                      }                                                                    
                    }                                 
          	        // Shared tail for all three modes, run only when err is 0.
          	        if (err == 0){
                      AppLog.debugFormat("ServiceOpFood", "after opFood order:%s", order);
                      RouteHelper.route(modules, order);
                      OrderUtils2.notifyPrePrintCancel(modules, order);
                      modules.getOrderModule().saveOrder(order);
                      modules.getOrderModule().getCallback().displayWithExtra(opType, original, order);
                      ServerOrder joinOrder = modules.getOrderModule().findByTable(tableInfo.getName());
                      if (joinOrder != null && joinOrder.isJoinTable()){
                        if (joinOrder.getJoinTableInfo() != null)
                        {
                          modules.getEventModule().onItemRemoved(302, 5, joinOrder.getJoinTableInfo());
                        }
                      }
            
                      TableOpenChecks.markTableChanged(modules, order);
                      modules.getCloudUploadModule().upload(3, order);
                    }
                } 
            } finally {
                tableStore.unLockWrite();
                dbManager.commitTransaction(opType);
            }
            return err;
    }




 /**
*检查赠菜或退菜的数量是否有问题。
* @return    错误码，数量正确时为 0
 */
   public static int checkNum(ServerOrder order, String foodId, float quantity) {
        // Locks on the order object while reading its items. Available quantity sums eligible
        // regular and combo items with this food id. An exact total of 0 gives 10087. A shortfall
        // of more than 0.001 gives 10116. Example: with 2.0 available, a request of 2.0005 passes
        // (difference -0.0005), while a request of 3 fails (difference -1).
        synchronized (order) {
            float cur = sumNum(order.getFoods(), foodId) + sumNum(order.getComboFoods(), foodId);
            if (Float.compare(cur, 0.0F) == 0) {
                return 10087;
            } else if (cur - quantity < -0.001) {
                return 10116;
            } else {
                return 0;
            }
        }
    }

    /**
     * Adds the quantities of items whose food id matches and whose option has no 0xc bit set; a
     * null array gives 0. Combo arrays are passed here as well, so ComboFood arrays are assignable
     * to OrderDetail2 arrays.
     */
    public static float sumNum(OrderDetail2[] foods, String foodId) {
        float sum = 0.0F;
        if (foods != null)
            for (int i = 0; i < foods.length; i++)
                if (foods[i].getFoodId().equals(foodId) && (0xc & foods[i].getOption()) == 0)
                    sum += foods[i].getNum();

        return sum;
    }
   /**
    * Applies the option to every food and combo whose option has none of the 0x10000C bits set,
    * and stores each changed one through updateDetail. Whatever the apply calls put into the two
    * lists is then printed together on one merged refund receipt.
    */
   public static void opAllFoods(ModuleRegistry modules, ServerOrder order, OrderInfo6 seated, String reason, int option, User operator, User privilege, PrintContext2 context) {
		OrderDetail2[] foods = order.getFoods();
		List<OrderDetail2> foodWithDish = new ArrayList<OrderDetail2>();
		if (foods != null) {
			for (OrderDetail2 food : foods) {
				AppLog.debugFormat("ServiceOpFood", "opFood food option:%s",
						food.getOption());
				if ((0x10000C & food.getOption()) == 0) {
					FoodPrintOperation.applyFoodWithList(modules, option,
							reason, seated, order, null, food, operator,
							privilege, context, foodWithDish);
					modules.getOrderModule().updateDetail(food);
				}
				AppLog.debugFormat("ServiceOpFood", "opFood food:%s", food);
			}
		}

		ComboFood[] wholeFood = order.getComboFoods();
		List<ComboFood> comboPrint = new ArrayList<ComboFood>();
		if (wholeFood != null) {
			for (ComboFood group : wholeFood) {
				AppLog.debugFormat("ServiceOpFood", "opFood combo option:%s",
						group.getOption());
				if ((0x10000C & group.getOption()) == 0) {
					FoodPrintOperation.applyComboWithList(modules, option,
							reason, seated, order, group, operator, privilege,
							context, comboPrint);
					modules.getOrderModule().updateDetail(group);
				}
				AppLog.debugFormat("ServiceOpFood", "opFood combo:%s", group);
			}
		}

		// No receipt is printed when both lists are empty.
		if (foodWithDish.size() > 0 || comboPrint.size() > 0) {
			printRefundMerge(modules, order, foodWithDish, comboPrint, context);
		}
	}
    /**
     * Prints a merged refund receipt. Any Throwable, including one from building the print
     * context, is logged and swallowed, so printing never fails the caller.
     */
    public static void printRefundMerge(ModuleRegistry modules, ServerOrder order, List<OrderDetail2> foods,
                                           List<ComboFood> combos, PrintContext2 context) {
        try {
            PrintContext printContext;
            // Takeout orders read the type and device id from the context settings. When there are
            // no settings they fall back to 0 and "", and the noPrint flag is passed as true.
            if (order.isOut())
            {
                int type = context.getSettings() == null ? 0 : context.getSettings().getType();
                String id = context.getSettings() == null ? "" : context.getSettings().getDevId();
                boolean noPrint = context.getSettings() == null;
                printContext = new PrintContext(type, id, PrintType.TAKEOUT, order.getBillId(), noPrint, false);
            }
            else
            {
                printContext = new PrintContext(PrintOrderBuilder.getDevType(context, order), context.getSettings() == null ? "0" : context.getSettings().getDevId(), PrintType.OREDER, order.getBillId());
            }

            // Prints from a copy of the order whose foods and combos are replaced by the given
            // lists.
            ServerOrder orderForPrint = order.copy();
            orderForPrint.setFoods(foods.toArray(new OrderDetail2[foods.size()]));
            orderForPrint.setComboFoods(combos.toArray(new ComboFood[combos.size()]));
            modules.getPrintServerModule().print(printContext, new ReceiptType[]{ReceiptType.ORDER_REFUND_MERGE},
                    PrintOrderBuilder.convertWholeTableOrder(modules, orderForPrint, false, order.getWaiterName()));
        } catch (Throwable t) {
            AppLog.error("ServiceOpFood", "PrintFail", t);
        }
    }
   /**
    * Combo counterpart of opFoodByFoodId's two passes. It first tries an exact-quantity match,
    * then consumes smaller combos and splits the remainder off a larger one. It is reached only
    * when no regular item carries foodId.
    */
   public static void opComboByFoodId(ModuleRegistry modules, ServerOrder order, OrderInfo6 seated, String foodId, float num, String reason, int option, User operator, User privilege, PrintContext2 context) {
		ComboFood[] groups = order.getComboFoods();
		boolean flag1 = false;
		for (int i = 0; i < groups.length; i++) {
			ComboFood group = groups[i];
			if (group.getFoodId().equals(foodId)
					&& (group.getOption() & 0xc) == 0 && group.isNumEqual(num)) {
				flag1 = true;
				FoodPrintOperation.applyComboOption(modules, option,
						reason, seated, order, group, operator, privilege,
						context);
				break;
			}
		}

		if (!flag1) {
			for (int j = 0; j < groups.length; j++) {
				ComboFood group1 = groups[j];
				if (group1.getFoodId().equals(foodId)
						&& (group1.getOption() & 0xc) == 0) {
					if (group1.isNumEqual(num)) {
						FoodPrintOperation.applyComboOption(modules, option,
								reason, seated, order, group1, operator,
								privilege, context);
						return;
					}
					if (group1.getNum() < num) {
						num -= group1.getNum();
						FoodPrintOperation.applyComboOption(modules, option,
								reason, seated, order, group1, operator,
								privilege, context);
					} else {
						// The split-off group is added to the order, and its sub-foods are
						// registered as details.
						ComboFood group2 = OrderUtils2.splitGroup(group1, num);
						FoodPrintOperation.applyComboOption(modules, option,
								reason, seated, order, group2, operator,
								privilege, context);
						order.addCombo(group2);
						modules.getOrderModule().addDetails(
								group2.getSubFoods());
						// A split group that has a detail id takes the detail id of its first
						// sub-food.
						if (group2.getDetailId() != null)
							group2.setDetailId(group2.getSubFoods()[0].getDetailId());
						return;
					}
				}
			}

		}
	}
}
