/*
 * A receipt setting for one receipt type: width, raw data, an array of extension entries, an array
 * of buttons and a long time value. It is persisted as binary, as versioned binary and as JSON,
 * with the superclass first and the fields in one fixed order. The nested arrays are delegated to
 * the READER instances of ReceiptSettingExt and ReceiptButton on reading and to array helpers on
 * writing. Two helpers scan the extensions: one reports whether any is an image or text, the other
 * collects the ids of image extensions.
 */
package com.px.print.domain;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

public class ReceiptSetting extends BaseDomain<ReceiptSetting> {

	public static final String TAG = "ReceiptSetting";
	public static final ReceiptSetting READER = new ReceiptSetting();

	/**
	 * 小票类型
	 */
	public int type;
	/**
	 * 小票宽度
	 */
	public int width;
	/**
	 * 小票数据
	 */
	public byte[] data;
	/**
	 * 扩展内容
	 */
	public ReceiptSettingExt[] exts;
	/**
	 * 按钮列表
	 */
	public ReceiptButton[] buttons;
	/**
	 * Takes part in equals and hashCode and is stored last in every format.
	 */
	public long time;

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public ReceiptSettingExt[] getExts() {
		return this.exts;
	}

	public void setExts(ReceiptSettingExt[] exts) {
		this.exts = exts;
	}

	public ReceiptButton[] getButtons() {
		return this.buttons;
	}

	public void setButtons(ReceiptButton[] buttons) {
		this.buttons = buttons;
	}

	public long getTime() {
		return this.time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public boolean canEqual(Object o) {
		return o instanceof ReceiptSetting;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ReceiptSetting)) {
			return false;
		}
		ReceiptSetting other = (ReceiptSetting) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		if (getType() != other.getType()) {
			return false;
		}
		if (getWidth() != other.getWidth()) {
			return false;
		}
		if (!Arrays.equals(getData(), other.getData())) {
			return false;
		}
		// Arrays.deepEquals compares the elements with their own equals, so ReceiptSettingExt and
		// ReceiptButton equality decide the result; order and length must match.
		if (!Arrays.deepEquals(getExts(), other.getExts())) {
			return false;
		}
		if (!Arrays.deepEquals(getButtons(), other.getButtons())) {
			return false;
		}
		return getTime() == other.getTime();
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = result * 59 + getType();
		result = result * 59 + getWidth();
		result = result * 59 + Arrays.hashCode(getData());
		// deepHashCode agrees with the deepEquals checks in equals, so equal settings hash alike.
		result = result * 59 + Arrays.deepHashCode(getExts());
		result = result * 59 + Arrays.deepHashCode(getButtons());
		long thisTime = getTime();
		// Folds the 64-bit time into an int by XOR-ing its high and low halves.
		result = result * 59 + (int) (thisTime ^ thisTime >>> 32);
		return result;
	}

	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}

	@Override
	public ReceiptSetting[] newArray(int count) {
		return new ReceiptSetting[count];
	}

	@Override
	public ReceiptSetting newObject() {
		return new ReceiptSetting();
	}

	@Override
	public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
		if (!super.doRead(reader)) {
			return false;
		}
		this.type = reader.readInt();
		this.width = reader.readInt();
		this.data = IoUtils.readBytes(reader);
		// The nested arrays are read through the element types' READER instances. They must come
		// in the same order that doWrite writes them: exts first, then buttons.
		this.exts = ReceiptSettingExt.READER.readArray(reader);
		this.buttons = ReceiptButton.READER.readArray(reader);
		// The time value is last in the stream, after both arrays.
		this.time = reader.readLong();
		return true;
	}

	@Override
	public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
		super.doWrite(writer);
		writer.writeInt(this.type);
		writer.writeInt(this.width);
		IoUtils.writeBytes(writer, this.data);
		// Saveable2's static helper writes each array in the form readArray expects on the read
		// side.
		Saveable2.writeSaveableArray(writer, this.exts);
		Saveable2.writeSaveableArray(writer, this.buttons);
		writer.writeLong(this.time);
	}

	@Override
	public boolean doRead(DataReader reader, int version) throws EOFException, UnsupportedEncodingException {
		if (!super.doRead(reader, version)) {
			return false;
		}
		this.type = reader.readInt();
		this.width = reader.readInt();
		this.data = IoUtils.readBytes(reader);
		// The version is passed down to both nested arrays, so their elements use their versioned
		// reads too.
		this.exts = ReceiptSettingExt.READER.readArray(reader, version);
		this.buttons = ReceiptButton.READER.readArray(reader, version);
		this.time = reader.readLong();
		return true;
	}

	@Override
	public void doWrite(DataWriter2 writer, int version) throws UTFDataFormatException {
		super.doWrite(writer, version);
		writer.writeInt(this.type);
		writer.writeInt(this.width);
		IoUtils.writeBytes(writer, this.data);
		Saveable2.writeSaveableArray(writer, this.exts, version);
		Saveable2.writeSaveableArray(writer, this.buttons, version);
		writer.writeLong(this.time);
	}

	@Override
	public void doRead(JsonObject2 jsonObject) {
		super.doRead(jsonObject);
		this.type = jsonObject.getInt("type");
		this.width = jsonObject.getInt("width");
		this.data = jsonObject.getBytes("data");
		// Each element is built from its JSON entry through the READER instance of its type, under
		// the same keys doWrite uses.
		this.exts = jsonObject.readObjectArray("exts", ReceiptSettingExt.READER);
		this.buttons = jsonObject.readObjectArray("buttons", ReceiptButton.READER);
		this.time = jsonObject.getLong("time");
	}

	@Override
	public void doWrite(JsonObject2 jsonObject) {
		super.doWrite(jsonObject);
		jsonObject.putInt("type", this.type);
		jsonObject.putInt("width", this.width);
		jsonObject.putBytes("data", this.data);
		jsonObject.putObjectArray("exts", this.exts);
		jsonObject.putObjectArray("buttons", this.buttons);
		jsonObject.putLong("time", this.time);
	}

	public boolean hasExt() {
		// With no extension array there can be no image or text extension.
		if (this.exts == null) {
			return false;
		}
		// Returns true on the first extension that is either an image or text, without scanning
		// the rest.
		for (ReceiptSettingExt ext : this.exts) {
			if (ext.isImage()
				|| ext.isText()) {
				return true;
			}
		}
		return false;
	}

	public List<String> getImageIds() {
		// The result is never null: it is empty when exts is null or has no image entries, and
		// otherwise it follows the order of exts and keeps duplicate ids.
		List<String> imageIds = new ArrayList<>();
		if (this.exts != null) {
			for (ReceiptSettingExt ext : this.exts) {
				if (ext.isImage()) {
					imageIds.add(ext.getImageId());
				}
			}
		}
		return imageIds;
	}

}
