package com.px.order;

/**
 * One ordered food waiting for the kitchen's quick finish (快速划菜), under its quick finish id: the
 * order, the food line and the combo it is part of (or null), linked to the next and previous food
 * of the same id. unnamed.FinishFoodItem is the same in the program's version.
 */
public class FinishFoodItem {
	private ServerOrder serverOrder;
	private SingleOrder singleOrder;
	private ComboOrder comboOrder;
	private FinishFoodItem next;
	private FinishFoodItem prev;

	public FinishFoodItem(ServerOrder serverOrder, SingleOrder singleOrder, ComboOrder comboOrder) {
		this.serverOrder = serverOrder;
		this.singleOrder = singleOrder;
		this.comboOrder = comboOrder;
	}

	public ServerOrder getServerOrder() {
		return serverOrder;
	}

	public void setServerOrder(ServerOrder serverOrder) {
		this.serverOrder = serverOrder;
	}

	public SingleOrder getSingleOrder() {
		return singleOrder;
	}

	public void setSingleOrder(SingleOrder singleOrder) {
		this.singleOrder = singleOrder;
	}

	public ComboOrder getComboOrder() {
		return comboOrder;
	}

	public void setComboOrder(ComboOrder comboOrder) {
		this.comboOrder = comboOrder;
	}

	public FinishFoodItem getNext() {
		return next;
	}

	public void setNext(FinishFoodItem next) {
		this.next = next;
	}

	public FinishFoodItem getPrev() {
		return prev;
	}

	public void setPrev(FinishFoodItem prev) {
		this.prev = prev;
	}

	/** Appends the food at the end of the chain. */
	public void appendNext(FinishFoodItem nextFood) {
		FinishFoodItem item = this;
		while (item.next != null) {
			item = item.next;
		}
		item.next = nextFood;
	}

	/** Finished once its finished quantity reaches its quantity, or once it is returned. */
	public boolean isFinish() {
		return singleOrder.getFinishNum() >= singleOrder.getNum() || singleOrder.isCancel();
	}

	@Override
	public String toString() {
		return "FinishFoodItem{quickFinishId=" + singleOrder.getQuickFinishId() + "}";
	}
}
