/*
 * A receipt button: an id string and a selected flag. It is saved to a binary stream and to JSON,
 * and it is compared and hashed on both fields plus superclass state.
 */
package com.px.print.domain;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;
import unnamed.Saveable2;

public class ReceiptButton extends Saveable2<ReceiptButton> {

	public static final String TAG = "ReceiptButton";
	/**
	 * A blank instance; ReceiptSetting uses it to read arrays of buttons from both binary and
	 * JSON.
	 */
	public static final ReceiptButton READER = new ReceiptButton();

	/**
	 * 按钮标识
	 */
	public String buttonId;
	/**
	 * 是否选中
	 */
	public boolean selected;

	public String getButtonId() {
		return this.buttonId;
	}

	public void setButtonId(String buttonId) {
		this.buttonId = buttonId;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean canEqual(Object o) {
		return o instanceof ReceiptButton;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ReceiptButton)) {
			return false;
		}
		ReceiptButton other = (ReceiptButton) o;
		// Calling the other object's canEqual keeps equality symmetric if a subclass narrows which
		// types it accepts.
		if (!other.canEqual(this)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		String thisButtonId = getButtonId();
		String otherButtonId = other.getButtonId();
		if (thisButtonId == null ? otherButtonId != null : !thisButtonId.equals(otherButtonId)) {
			return false;
		}
		// The last check compares the flags directly, so buttons with the same id but different
		// selection are unequal.
		return isSelected() == other.isSelected();
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		String thisButtonId = getButtonId();
		result = result * 59 + (thisButtonId == null ? 43 : thisButtonId.hashCode());
		// A boolean adds 79 or 97. With super hash h, a null id and selected true, the result is
		// (h * 59 + 43) * 59 + 79.
		result = result * 59 + (isSelected() ? 79 : 97);
		return result;
	}

	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}

	@Override
	public ReceiptButton[] newArray(int count) {
		return new ReceiptButton[count];
	}

	@Override
	public ReceiptButton newObject() {
		return new ReceiptButton();
	}

	@Override
	public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
		// Only this class's fields are read here, with no superclass call. The order buttonId then
		// selected must match doWrite.
		this.buttonId = reader.readUTF();
		this.selected = reader.readBoolean();
		return true;
	}

	@Override
	public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
		writer.writeUTF(this.buttonId);
		writer.writeBoolean(this.selected);
	}

	@Override
	public void doRead(JsonObject2 jsonObject) {
		// The JSON keys must match those written in doWrite.
		this.buttonId = jsonObject.getString("buttonId");
		this.selected = jsonObject.getBoolean("selected");
	}

	@Override
	public void doWrite(JsonObject2 jsonObject) {
		jsonObject.putString("buttonId", this.buttonId);
		jsonObject.putBoolean("selected", this.selected);
	}

}
