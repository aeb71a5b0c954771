package com.px.service.order;

import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

/**
 * An operation on one order line picked by its detail id (as the gift and return jobs do): a combo
 * ("combo" followed by its detail id, or the detail id itself), a food of the order, or a food
 * inside a combo. processOrder finds the line and hands it to the matching method; 10201 means no
 * line has that id. unnamed.BaseOperation is the same in the program's version.
 */
public abstract class OrderDetailProcess {

	protected abstract int onFindComboOrder(ServerOrder order, ComboOrder comboOrder);

	protected abstract int onFindSingleOrder(ServerOrder order, SingleOrder singleOrder);

	/**
	 * A food inside a combo, found on its own.
	 */
	protected abstract int onFindComboSingleOrder(ServerOrder order, SingleOrder singleOrder);

	public int processOrder(ServerOrder order, String detailId) {
		if (order == null || detailId == null || detailId.isEmpty()) {
			return 10201;
		}
		String comboId = detailId.startsWith("combo") ? detailId.substring(5) : null;
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null) {
			// a combo shares its first food's detail id, so combos are matched before their foods
			for (ComboOrder combo : combos) {
				if (combo != null && (detailId.equals(combo.getDetailId())
						|| (comboId != null && comboId.equals(combo.getDetailId())))) {
					return onFindComboOrder(order, combo);
				}
			}
		}
		if (comboId != null) {
			return 10201;
		}
		SingleOrder[] foods = order.getFoods();
		if (foods != null) {
			for (SingleOrder food : foods) {
				if (food != null && detailId.equals(food.getDetailId())) {
					return onFindSingleOrder(order, food);
				}
			}
		}
		if (combos != null) {
			for (ComboOrder combo : combos) {
				SingleOrder[] items = combo == null ? null : combo.getDetails();
				if (items != null) {
					for (SingleOrder item : items) {
						if (item != null && detailId.equals(item.getDetailId())) {
							return onFindComboSingleOrder(order, item);
						}
					}
				}
			}
		}
		return 10201;
	}
}
