/*
 * Matches a requested quantity of one food id first against the order's plain items, then against
 * its combo groups, and passes each matched item to getCxtModule().addItemOptions when sendToCXT
 * is 8. Entries with option bit 8 set are skipped. A first pass looks for a single entry whose
 * quantity equals the request. Otherwise entries are used in order until the remainder fits, and
 * the entry that overshoots is split with OrderUtils2, with the returned part added to the order
 * and to the order module.
 */
package unnamed;

public class FoodOrderHelper {

	public static void addComboFood(ModuleRegistry rg, ServerOrder order, OrderInfo6 orderInfo, 
			String foodId,
			float num, int sendToCXT, CxtTaskRunnable cxtTask,
			CxtModule cxtModule) {
		ComboFood[] comofoods = order.getComboFoods();

		boolean done = false;
		int i;
		for (i = 0; !done && i < comofoods.length; i++) {
			if (comofoods[i].getFoodId().equals(foodId)
					&& (comofoods[i].getOption() & 8) == 0
					&& comofoods[i].isNumEqual(num)) {
				done = true;
				printComboItems(rg, sendToCXT, orderInfo, order,
						comofoods[i], false);
			}
		}

		if (!done) {
			for (i = 0; i < comofoods.length; i++) {
				if (comofoods[i].getFoodId().equals(foodId)
						&& (comofoods[i].getOption() & 8) == 0) {
					if (comofoods[i].isNumEqual(num)) {
						printComboItems(rg, sendToCXT, orderInfo,
								order, comofoods[i], false);
						return;
					}
					// Reached only when this group's quantity is not smaller than the remainder.
					// For example, groups of 2 and 4 against num 5: the 2-group is sent and num
					// drops to 3, then the 4-group is split.
					if (!(comofoods[i].getNum() < num)) {
						// split off the remaining quantity as a new group
						ComboFood newGroup = OrderUtils2
								.splitGroup(comofoods[i],
										num);
						printComboItems(rg, sendToCXT, orderInfo,
								order, newGroup, true);
						order.addCombo(newGroup);
						rg.getOrderModule().addDetails(
								newGroup.getSubFoods());

						if (newGroup.getDetailId() != null)
							newGroup.setDetailId(newGroup
									.getSubFoods()[0].getDetailId());
						return;
					}
					num -= comofoods[i].getNum();
					printComboItems(rg, sendToCXT, orderInfo,
							order, comofoods[i], false);
				}
			}
		}
	}

	public static void addFood(ModuleRegistry rg, ServerOrder order, OrderInfo6 orderInfo,
			String foodId, float num, int sendToCXT, CxtTaskRunnable cxtTask,
			CxtModule cxtModule) {
		OrderDetail2[] foods = order.getFoods();

		boolean done = false;
		boolean hasFood = false;

		if (foods != null) {
			for (int i = 0; !done && i < foods.length; i++) {
				if (foods[i].getFoodId().equals(foodId)) {
					hasFood = true;
					if (((foods[i].getOption() & 8) == 0)
							&& foods[i].isNumEqual(num)) {
						done = true;
						printFood(rg, sendToCXT, orderInfo, order, null,
								foods[i], 0f);
					}
				}
			}
		}

		// A food id present only with option bit 8 set still counts as found, so the combo search
		// is skipped for it.
		if (!hasFood) {
			addComboFood(rg, order, orderInfo, foodId, num, sendToCXT, cxtTask, cxtModule);
		} else if (!done && foods != null) {
			for (int i = 0; i < foods.length; i++) {
				if (foods[i].getFoodId().equals(foodId)
						&& (foods[i].getOption() & 8) == 0) {
					// After earlier entries are subtracted, the remainder can match exactly, for
					// example entries of 2 then 3 against num 5.
					if (foods[i].isNumEqual(num)) {
						printFood(rg, sendToCXT, orderInfo, order, null,
								foods[i], 0f);
						return;
					}
					if (!(foods[i].getNum() < num)) {
						// split off the remaining quantity as a new item
						OrderDetail2 newItem = OrderUtils2.splitItem(foods[i], num);
						// The original item is sent with its quantity after the split, whereas
						// matched whole items are sent with 0.
						printFood(rg, sendToCXT, orderInfo, order, null,
								foods[i], foods[i].getNum());
						order.addFood(newItem);
						rg.getOrderModule().addDetail(newItem);
						return;
					}
					num -= foods[i].getNum();
					printFood(rg, sendToCXT, orderInfo, order, null,
							foods[i], 0f);
				}
			}
		}
	}

	public static void printFood(ModuleRegistry rg, int sendToCXT, OrderInfo6 orderInfo,
			ServerOrder order, ComboFood comboFood, OrderDetail2 item,
			float num) {
		if (item == null)
			return;

		printSingleFood(rg, sendToCXT, order, comboFood, item, num);
	}

	public static void printSingleFood(ModuleRegistry rg, int sendToCXT, ServerOrder order,
			ComboFood comboFood, OrderDetail2 item, float num) {
		// Other sendToCXT values send nothing; the item supplies only its detail id, and num is
		// passed through unchanged.
		if (sendToCXT == 8) {
			ServerOrder newOrder = order.copy();
			rg.getCxtModule().addItemOptions(newOrder, true,
					false, false, item.getDetailId(), num);
		}
	}

	public static void printComboItems(ModuleRegistry rg, int sendToCXT, OrderInfo6 orderInfo,
			ServerOrder order, ComboFood comboFood, boolean newGroup) {
		OrderDetail2[] subFoods = comboFood.getSubFoods();

		if (subFoods == null)
			return;

		for (int j = 0; j < subFoods.length; ++j) {
			if (subFoods[j] == null)
				continue;

			printComboItem(rg, sendToCXT, order, comboFood,
					subFoods[j], newGroup);
		}
	}

	public static void printComboItem(ModuleRegistry rg, int sendToCXT, ServerOrder order,
			ComboFood group, OrderDetail2 item, boolean newGroup) {

		// Unlike printSingleFood, this sends the sub-item's own quantity, and newGroup marks items
		// of a freshly split group.
		if (sendToCXT == 8) {
			ServerOrder newOrder = order.copy();

			rg.getCxtModule()
					.addItemOptions(newOrder, true, true,
							newGroup, item.getDetailId(),
							item.getNum());

		}
	}

}
