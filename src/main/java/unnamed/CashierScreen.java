package unnamed;

/**
 * Cashier screen contract; receipts come and go as IconLabel items.
 */
public abstract interface CashierScreen extends Selectable, RadioItem {
	
	public abstract void setSelectChangeListener(SelectChangeListener d);
	
	public abstract void setUncheckedIcon(IconLabel i);

	public abstract void removeReceipt(IconLabel i);

	public abstract boolean isChecked();

	public abstract void setCheckedIcon(IconLabel i);

	public abstract void setChecked(boolean l);
}
