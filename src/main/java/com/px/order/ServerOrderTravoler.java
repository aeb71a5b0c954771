package com.px.order;

/**
 * Visits the dishes of one order (as the urge jobs do): startOrder first (false stops), then each
 * single dish, then each combo; when processComboFood gives true, the combo's own dishes are
 * visited too. The id given is the dish's index in its array. getRet is the result of the visit.
 */
public abstract class ServerOrderTravoler {
	protected final ServerOrder order;

	public ServerOrderTravoler(ServerOrder order) {
		this.order = order;
	}

	public abstract boolean startOrder();

	public abstract void processFood(int id, SingleOrder food);

	public abstract boolean processComboFood(int id, ComboOrder comboOrder);

	public abstract void processComboDetail(ComboOrder comboOrder, int id, SingleOrder food);

	public abstract int getRet();

	public void processOrder() {
		if (order == null || !startOrder()) {
			return;
		}
		SingleOrder[] foods = order.getFoods();
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				if (foods[i] != null) {
					processFood(i, foods[i]);
				}
			}
		}
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null) {
			for (int i = 0; i < combos.length; i++) {
				ComboOrder combo = combos[i];
				if (combo != null && processComboFood(i, combo)) {
					SingleOrder[] details = combo.getDetails();
					if (details != null) {
						for (int j = 0; j < details.length; j++) {
							if (details[j] != null) {
								processComboDetail(combo, j, details[j]);
							}
						}
					}
				}
			}
		}
	}
}
