package com.px.more.view.device;

import com.px.print.Print;

/**
 * A cash box on the cash box page: the printer that opens it, its number on the page and whether
 * the page is in manage mode (the item then shows its delete button).
 */
public class CashBoxItemData {
	private final CashBoxView cashBoxView;
	private int index;
	private boolean inManage;
	private Print print;

	public CashBoxItemData(CashBoxView cashBoxView) {
		this.cashBoxView = cashBoxView;
	}

	public CashBoxView getCashBoxView() {
		return cashBoxView;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isInManage() {
		return inManage;
	}

	public void setInManage(boolean inManage) {
		this.inManage = inManage;
	}

	public Print getPrint() {
		return print;
	}

	public void setPrint(Print print) {
		this.print = print;
	}
}
