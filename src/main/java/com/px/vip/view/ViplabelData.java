package com.px.vip.view;

/**
 * A member label as the label pages show it: its id and name, and whether it is on the member
 * (the selected page) or offered to be added. The pages move a copy from one side to the other.
 */
public class ViplabelData implements Cloneable {
	private final long labelId;
	private final String labelName;
	private boolean selected;

	public ViplabelData(long labelId, String labelName, boolean selected) {
		this.labelId = labelId;
		this.labelName = labelName;
		this.selected = selected;
	}

	public long getLabelId() {
		return labelId;
	}

	/** The label's name, the text of its view. */
	public String getContent() {
		return labelName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
