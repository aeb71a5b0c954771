/*
 * Clears the activity attached to an order line and recomputes its price. cancelSingle handles one
 * dish and cancelCombo a combo with its sub-dishes; both return 0 on success or an error code.
 * cancelOrderItem locks the table store, opens a database transaction, finds the line as a single
 * dish or else as a combo, and on success routes, saves and publishes the order.
 */
package unnamed;

public class OrderCancelHelper {
	/**
	 * Returns 10207 unchanged when isFlagOne is true and 10208 when no activity is set; otherwise
	 * need becomes num times the new amount over 100, e.g. num 2 and amount 1250 give 25.0.
	 */
	public static int cancelSingle(OrderDetail2 detail) {
		int errorCode = 0;
		ProductItem foodInfo = detail.getFoodInfo();
		if (foodInfo.isFlagOne()) {
			errorCode = 10207;
		} else {
			MealSlot foodActivity = detail.getFoodActivity();
			if (foodActivity == null) {
				errorCode = 10208;
			} else {
				detail.setFoodActivity((MealSlot)null);
				int newAmount = detail.calcAmountFromFood(foodInfo);
				detail.setNeed(detail.getNum() * newAmount / 100.0F);
				detail.setRealPrice(newAmount);
			}
		}
		return errorCode;
	}

	/**
	 * Price type 2 sums the recomputed sub-food totals; any other type uses num times (combo price
	 * plus item add prices plus practice markups) over 100, e.g. num 2, price 1500 and no add-ons
	 * give need 30.0.
	 */
	public static int cancelCombo(ComboFood food) {
		int errorCode = 0;
		MealSlot activity = food.getFoodActivity();
		if (activity == null) {
			errorCode = 10208;
		} else {
			DishInfo2 dishInfo = food.getComboInfo();
			food.setFoodActivity((MealSlot)null);
			int comboPrice = dishInfo.getPrice();
			int addPrice = 0;
			int addSpecPrice = 0;
			long cacheMoney = 0L;
			OrderDetail2[] datas = food.getSubFoods();
			if (datas != null) {
				for (int index = 0; index < datas.length; index++) {
					OrderDetail2 detail = datas[index];
					FoodItem8 orderItem = dishInfo.findItemByPrice(detail.getItemId());
					if (orderItem == null) {
						AppLog.error("ServiceFoodActivity", "comboOrder not found item");
						// With no matching combo item, a fallback item priced as the food itself
						// with num 100 keeps the loop going.
						orderItem = new FoodItem8();
						orderItem.setPrice(detail.getFoodInfo().getPrice());
						orderItem.setNum(100);
					}
					addPrice += orderItem.getAddPrice();
					int addMoneyPrice = (detail.getSpecification() != null) ? detail
							.getSpecPrice() : detail.getFoodInfo().getPrice();
					if (detail.getPractices() != null
							&& detail.getPractices().length > 0)
						for (int indexPractice = 0; indexPractice < detail
								.getPractices().length; indexPractice++) {
							MarkupOption practice = detail.getPractices()[indexPractice];
							switch (practice.getAddMoneyType()) {
							case 1:
								addSpecPrice += practice.getAddMoneyValue();
								break;
							case 2:
								// Type 2 adds value times base price over 10000, e.g. value 1000
								// on price 2500 adds 250; unknown types add nothing.
								addSpecPrice = (int)(addSpecPrice + practice
										.getAddMoneyValue() * addMoneyPrice / 10000L);
								break;
							}
						} 
					int newAmount = detail.calcAmountFromFood(detail.getFoodInfo());
					cacheMoney += (long) newAmount * MoneyUtil.doubleToUnits(detail.getNum()) / 100L;
					detail.setNeed(MoneyUtil.unitsToFloat((long) newAmount * MoneyUtil.doubleToUnits(detail.getNum()) / 100L));
					detail.setRealPrice(newAmount);
				}
			}
			switch (dishInfo.getPriceType()) {
			case 2:
				food.setNeed(MoneyUtil.unitsToFloat(cacheMoney));
				// Recovers a per-unit price from the total; a quantity of zero units throws
				// ArithmeticException.
				food.setRealPrice((int)(cacheMoney * 100L / MoneyUtil.doubleToUnits(food.getNum())));
				break;
			default:
				food.setNeed(food.getNum() 
					* (addPrice + comboPrice + addSpecPrice) / 100.0F);
				food.setRealPrice(comboPrice);
			} 
		} 
		return errorCode;
	}

	public static int cancelOrderItem(ModuleRegistry registry, PrintContext2 ctx, String tableName, String foodId) {
		int errorCode = 0;
		ResultPair pair = new ResultPair();
		TableManager tableStore = registry.getTableModule();
		SqliteDbManager dbManager = registry.getDbManager();
		tableStore.lockWrite();
		try {
			dbManager.beginTransaction("取消时段价");
			errorCode = TableOpenChecks.openOrder(registry, ctx, tableName, pair);
			if (errorCode == 0) {
				ServerOrder serverOrder = pair.getPrimary();
				ExtendedModule opCodes = registry.getOpModule();
				opCodes.recordFullDetail(ctx, 61, "取消时段价",
						serverOrder.getTableName(), serverOrder.getBillId());
				String orderId = foodId;
				OrderDetail2 detail = serverOrder.findSingleOrderDetail(orderId);
				if (detail == null) {
					// Ids matching no single dish are looked up as combos without their first five
					// characters; a shorter id throws StringIndexOutOfBoundsException.
					String comboDetailId = orderId.substring(5);
					ComboFood combo = serverOrder.findComboOrderDetail(comboDetailId);
					if (combo == null) {
						errorCode = 10122;
					} else {
						errorCode = cancelCombo(combo);
						if (errorCode == 0) {
							registry.getOrderModule().removeDetail(combo);
						}
					}
				} else {
					errorCode = cancelSingle(detail);
					if (errorCode == 0) {
						registry.getOrderModule().removeDetail(detail);
					}
				}
				if (errorCode == 0) {
					RouteHelper.route(registry, serverOrder);
					OrderUtils2.notifyPrePrintCancel(registry, serverOrder);
					registry.getOrderModule().saveOrder(serverOrder);
					registry.getEventModule().setPayData(5, pair.getSecondary());
				}
			}
			
		} finally {
			tableStore.unLockWrite();
			dbManager.commitTransaction("取消时段价");
		}
		return errorCode;
	}
}
