/*
 * Holds a cash drawer entry that links a device identifier to the printer driving the drawer,
 * serialized to JSON and to a binary stream. Each binary form writes the base id first, then
 * deviceId as a UTF string, then printerId as a long. The versioned pair ignores the version, so
 * its bytes match the unversioned ones, and readers must use the same order.
 */
package com.px.print.domain;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;

/**
 * 钱箱
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MoneyBox extends BaseDomain<MoneyBox> {
    public static final String TAG = "MoneyBox";
    public static final MoneyBox READER = new MoneyBox();

    public String deviceId;// 设备标识
    public long printerId;// 钱箱打印机标识

    @Override
    public boolean canEqual(Object o) {
	return o instanceof MoneyBox;
    }

    @Override
    public void doRead(JsonObject2 json) {
	super.doRead(json);
	setDeviceId(json.getString("deviceId"));
	setPrinterId(json.getLong("printerId"));
    }

    @Override
    public void doWrite(DataWriter2 os)
	    throws UTFDataFormatException {
	super.doWrite(os);
	os.writeUTF(getDeviceId());
	os.writeLong(getPrinterId());
    }

    @Override
    public String toString() {
	return GsonUtil.toString(this);
    }

    @Override
    public MoneyBox[] newArray(int length) {
	return new MoneyBox[length];
    }

    @Override
    public MoneyBox newObject() {
	return new MoneyBox();
    }

    @Override
    public boolean doRead(DataReader is) throws EOFException,
	    UnsupportedEncodingException {
	// If the base read reports failure, stops without reading the drawer fields and leaves them
	// unchanged.
	if (!super.doRead(is)) {
	    return false;
	}
	setDeviceId(is.readUTF());
	setPrinterId(is.readLong());
	return true;
    }

    @Override
    public void doWrite(DataWriter2 os, int version)
	    throws UTFDataFormatException {
	super.doWrite(os, version);
	os.writeUTF(getDeviceId());
	os.writeLong(getPrinterId());
    }

    @Override
    public boolean doRead(DataReader is,
	    int version) throws EOFException,
	    UnsupportedEncodingException {
	if (!super.doRead(is, version)) {
	    return false;
	}
	setDeviceId(is.readUTF());
	setPrinterId(is.readLong());
	return true;
    }

    @Override
    public void doWrite(JsonObject2 json) {
	super.doWrite(json);
	// These keys are the ones read back in doRead(JsonObject2), so the names must change together.
	json.putString("deviceId", deviceId);
	json.putLong("printerId", printerId);
    }
}
