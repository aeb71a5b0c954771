/*
 * Binds a device, given by its type and id, to a receipt type and a bind target, given by a bind
 * type and bind id. The record is persisted three ways: a binary stream, a versioned binary stream
 * and JSON. Each read and write calls the superclass first and then handles the five fields in one
 * fixed order. Equality and hashing also start from the superclass, so base-class state takes part
 * in both.
 */
package com.px.print.domain;

import com.px.print.common.constant.ReceiptType;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;

public class PrinterBind extends BaseDomain<PrinterBind> {

	/**
	 * Holds the numeric values of four receipt types, in the order listed, taken from the
	 * ReceiptType constants when the class loads.
	 */
	public static final int[] RECEIPT_TYPES = new int[] {
		ReceiptType.ORDER_CUSTOMER.getValue(),
		ReceiptType.ORDER_PREPAY.getValue(),
		ReceiptType.ORDER_PAY.getValue(),
		ReceiptType.VIP_CONSUME.getValue()
	};

	public static final String TAG = "PrinterBind";
	/**
	 * A blank instance made with the no-argument constructor; newObject and newArray on it give
	 * fresh instances and arrays of this type.
	 */
	public static final PrinterBind READER = new PrinterBind();
	/**
	 * All five fields are public and also exposed through getters and setters; equals, hashCode
	 * and every read/write pair cover all five.
	 */
	public int deviceType;
	public String deviceId;
	public int receiptType;
	public int bindType;
	public String bindId;

	public PrinterBind() {
		super();
	}

	/**
	 * 构造打印机绑定关系实例
	 *
	 * @param deviceType  设备类型
	 * @param deviceId    设备 id
	 * @param receiptType 小票类型
	 * @param bindType    绑定类型
	 * @param bindId      绑定 id
	 */
	public PrinterBind(int deviceType, String deviceId, int receiptType, int bindType, String bindId) {
		super();
		this.deviceType = deviceType;
		this.deviceId = deviceId;
		this.receiptType = receiptType;
		this.bindType = bindType;
		this.bindId = bindId;
	}

	public int getDeviceType() {
		return this.deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getReceiptType() {
		return this.receiptType;
	}

	public void setReceiptType(int receiptType) {
		this.receiptType = receiptType;
	}

	public int getBindType() {
		return this.bindType;
	}

	public void setBindType(int bindType) {
		this.bindType = bindType;
	}

	public String getBindId() {
		return this.bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	@Override
	public boolean canEqual(Object o) {
		return o instanceof PrinterBind;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof PrinterBind)) {
			return false;
		}
		PrinterBind other = (PrinterBind) o;
		// Asking the other object's canEqual keeps equality symmetric when a subclass narrows
		// canEqual, since either side can then refuse.
		if (!other.canEqual(this)) {
			return false;
		}
		// Superclass state must match as well, so two binds with identical fields but different
		// base data are unequal.
		if (!super.equals(o)) {
			return false;
		}
		if (getDeviceType() != other.getDeviceType()) {
			return false;
		}
		String thisDeviceId = getDeviceId();
		String otherDeviceId = other.getDeviceId();
		// Null-tolerant comparison: two null ids count as equal, while null against non-null does
		// not.
		if (thisDeviceId == null ? otherDeviceId != null : !thisDeviceId.equals(otherDeviceId)) {
			return false;
		}
		if (getReceiptType() != other.getReceiptType()) {
			return false;
		}
		if (getBindType() != other.getBindType()) {
			return false;
		}
		String thisBindId = getBindId();
		String otherBindId = other.getBindId();
		if (thisBindId == null ? otherBindId != null : !thisBindId.equals(otherBindId)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running value by 59 and adds the next field, and a null string
		// adds 43. With super hash 0, deviceType 1, deviceId null, receiptType 2, bindType 3 and
		// bindId null the steps give 1, 102, 6020, 355183 and finally 20955840. Larger values wrap
		// silently in int arithmetic.
		int result = super.hashCode();
		result = result * 59 + getDeviceType();
		String thisDeviceId = getDeviceId();
		result = result * 59 + (thisDeviceId == null ? 43 : thisDeviceId.hashCode());
		result = result * 59 + getReceiptType();
		result = result * 59 + getBindType();
		String thisBindId = getBindId();
		result = result * 59 + (thisBindId == null ? 43 : thisBindId.hashCode());
		return result;
	}

	@Override
	public PrinterBind[] newArray(int count) {
		return new PrinterBind[count];
	}

	@Override
	public PrinterBind newObject() {
		return new PrinterBind();
	}

	@Override
	public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
		// When the superclass rejects the record, no field is read and they keep their previous
		// values.
		if (!super.doRead(reader)) {
			return false;
		}
		// The read order int, UTF, int, int, UTF must mirror doWrite exactly, or later fields will
		// be misread from the stream.
		this.deviceType = reader.readInt();
		this.deviceId = reader.readUTF();
		this.receiptType = reader.readInt();
		this.bindType = reader.readInt();
		this.bindId = reader.readUTF();
		return true;
	}

	@Override
	public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
		// The base data is written first so that doRead, which reads the superclass first, finds
		// it at the start.
		super.doWrite(writer);
		writer.writeInt(this.deviceType);
		writer.writeUTF(this.deviceId);
		writer.writeInt(this.receiptType);
		writer.writeInt(this.bindType);
		writer.writeUTF(this.bindId);
	}

	@Override
	public boolean doRead(DataReader reader, int version) throws EOFException, UnsupportedEncodingException {
		// The version is handed only to the superclass; this class reads its own fields the same
		// way for every version.
		if (!super.doRead(reader, version)) {
			return false;
		}
		this.deviceType = reader.readInt();
		this.deviceId = reader.readUTF();
		this.receiptType = reader.readInt();
		this.bindType = reader.readInt();
		this.bindId = reader.readUTF();
		return true;
	}

	@Override
	public void doWrite(DataWriter2 writer, int version) throws UTFDataFormatException {
		super.doWrite(writer, version);
		writer.writeInt(this.deviceType);
		writer.writeUTF(this.deviceId);
		writer.writeInt(this.receiptType);
		writer.writeInt(this.bindType);
		writer.writeUTF(this.bindId);
	}

	@Override
	public void doRead(JsonObject2 jsonObject) {
		// The JSON keys must stay identical to those used in doWrite so that a written object
		// reads back.
		super.doRead(jsonObject);
		this.deviceType = jsonObject.getInt("deviceType");
		this.deviceId = jsonObject.getString("deviceId");
		this.receiptType = jsonObject.getInt("receiptType");
		this.bindType = jsonObject.getInt("bindType");
		this.bindId = jsonObject.getString("bindId");
	}

	@Override
	public void doWrite(JsonObject2 jsonObject) {
		super.doWrite(jsonObject);
		jsonObject.putInt("deviceType", this.deviceType);
		jsonObject.putString("deviceId", this.deviceId);
		jsonObject.putInt("receiptType", this.receiptType);
		jsonObject.putInt("bindType", this.bindType);
		jsonObject.putString("bindId", this.bindId);
	}

}
