package unnamed;

/**
 * Check box contract: checked state, change listener, and its checked, unchecked and disabled icons.
 */
public abstract interface CashierScreen extends Selectable, RadioItem {
	
	public abstract void setSelectChangeListener(SelectChangeListener d);
	
	public abstract void setUncheckedIcon(IconLabel i);

	public abstract void setDisabledIcon(IconLabel i);

	public abstract boolean isChecked();

	public abstract void setCheckedIcon(IconLabel i);

	public abstract void setChecked(boolean l);
}
