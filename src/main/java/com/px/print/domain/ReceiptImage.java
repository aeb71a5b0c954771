/*
 * Holds one image for a receipt type, with its width, an image id and the raw image bytes. All of
 * these, bytes included, go through the plain binary, versioned binary and JSON paths, each of
 * which handles the superclass first and then the four fields in one fixed order. toString renders
 * the object through GsonUtil, and equality and hashing cover every field plus base state.
 */
package com.px.print.domain;

import com.px.print.common.constant.GsonIgnore;
import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;

public class ReceiptImage extends BaseDomain<ReceiptImage> {

	public static final String TAG = "ReceiptImage";
	/**
	 * A blank instance; newObject and newArray on it give fresh instances and arrays of this type.
	 */
	public static final ReceiptImage READER = new ReceiptImage();

	/**
	 * 小票类型
	 */
	public int receiptType;
	/**
	 * 图片宽度
	 */
	public int width;
	/**
	 * 图片标识
	 */
	public String imageId;
	/**
	 * 图片数据
	 */
	@GsonIgnore
	public byte[] image;

	public int getReceiptType() {
		return this.receiptType;
	}

	public void setReceiptType(int receiptType) {
		this.receiptType = receiptType;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getImageId() {
		return this.imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public byte[] getImage() {
		return this.image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	@Override
	public boolean canEqual(Object o) {
		return o instanceof ReceiptImage;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ReceiptImage)) {
			return false;
		}
		ReceiptImage other = (ReceiptImage) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		if (getReceiptType() != other.getReceiptType()) {
			return false;
		}
		if (getWidth() != other.getWidth()) {
			return false;
		}
		String thisImageId = getImageId();
		String otherImageId = other.getImageId();
		if (thisImageId == null ? otherImageId != null : !thisImageId.equals(otherImageId)) {
			return false;
		}
		// Image bytes are compared by content, so distinct arrays holding the same bytes are
		// equal, and two nulls are equal.
		if (!Arrays.equals(getImage(), other.getImage())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = result * 59 + getReceiptType();
		// Each field is folded in with a multiplier of 59, as in equals.
		result = result * 59 + getWidth();
		String thisImageId = getImageId();
		result = result * 59 + (thisImageId == null ? 43 : thisImageId.hashCode());
		// Content-based hashing that agrees with Arrays.equals above; a null array contributes 0.
		result = result * 59 + Arrays.hashCode(getImage());
		return result;
	}

	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}

	@Override
	public ReceiptImage[] newArray(int count) {
		return new ReceiptImage[count];
	}

	@Override
	public ReceiptImage newObject() {
		return new ReceiptImage();
	}

	@Override
	public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
		// When the superclass rejects the record, nothing more is read and the fields keep their
		// previous values.
		if (!super.doRead(reader)) {
			return false;
		}
		// The order int, int, UTF, bytes must match doWrite.
		this.receiptType = reader.readInt();
		this.width = reader.readInt();
		this.imageId = reader.readUTF();
		// The byte array is read with IoUtils.readBytes, the partner of the IoUtils.writeBytes
		// call in doWrite.
		this.image = IoUtils.readBytes(reader);
		return true;
	}

	@Override
	public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
		super.doWrite(writer);
		writer.writeInt(this.receiptType);
		writer.writeInt(this.width);
		writer.writeUTF(this.imageId);
		IoUtils.writeBytes(writer, this.image);
	}

	@Override
	public boolean doRead(DataReader reader, int version) throws EOFException, UnsupportedEncodingException {
		// The version goes only to the superclass; this class reads its own fields the same way
		// for every version.
		if (!super.doRead(reader, version)) {
			return false;
		}
		this.receiptType = reader.readInt();
		this.width = reader.readInt();
		this.imageId = reader.readUTF();
		this.image = IoUtils.readBytes(reader);
		return true;
	}

	@Override
	public void doWrite(DataWriter2 writer, int version) throws UTFDataFormatException {
		super.doWrite(writer, version);
		writer.writeInt(this.receiptType);
		writer.writeInt(this.width);
		writer.writeUTF(this.imageId);
		IoUtils.writeBytes(writer, this.image);
	}

	@Override
	public void doRead(JsonObject2 jsonObject) {
		super.doRead(jsonObject);
		this.receiptType = jsonObject.getInt("receiptType");
		this.width = jsonObject.getInt("width");
		this.imageId = jsonObject.getString("imageId");
		// The getBytes/putBytes pair carries the image under the key "image"; both sides must use
		// the same key.
		this.image = jsonObject.getBytes("image");
	}

	@Override
	public void doWrite(JsonObject2 jsonObject) {
		super.doWrite(jsonObject);
		jsonObject.putInt("receiptType", this.receiptType);
		jsonObject.putInt("width", this.width);
		jsonObject.putString("imageId", this.imageId);
		jsonObject.putBytes("image", this.image);
	}

}
