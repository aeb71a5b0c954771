/*
 * Describes one device that a printer is bound to: its bind type, id, display name and tag. It
 * serializes to JSON and to one unversioned binary form. compareTo moves any device whose bindName
 * equals NAME_MASTER ahead of all others and treats every other pair as equal. With a stable sort
 * such as List.sort, the master device comes first and the rest keep their original order.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.ObjectUtils2;
import unnamed.Saveable2;

/**
 * @Title PrinterBindDeviceTO
 */
public class PrinterBindDeviceTO extends Saveable2<PrinterBindDeviceTO> implements Comparable<PrinterBindDeviceTO> {

    /**
     * compareTo tests bindName against this value by exact string match.
     */
    public static final String NAME_MASTER = "主收银";
    public static final String NAME_SLAVE = "副收银";
    public static final String TAG = "PrinterBindDeviceTO";

    public int bindType;
    public String bindId;
    public String bindName;
    public String bindTag;
    
    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }
    
    public String getBindTag() {
        return bindTag;
    }

    public void setBindTag(String bindTag) {
        this.bindTag = bindTag;
    }

    @Override
    public void doRead(JsonObject2 json) {
        // Keys must match doWrite(JsonObject2). The strings are copied as-is.
        bindType = json.getInt("bindType");
        bindId = json.getString("bindId");
        bindName = json.getString("bindName");
        bindTag = json.getString("bindTag");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putInt("bindType", bindType);
        json.putString("bindId", bindId);
        json.putString("bindName", bindName);
        json.putString("bindTag", bindTag);
    }

    @Override
    public PrinterBindDeviceTO[] newArray(int size) {
        return new PrinterBindDeviceTO[size];
    }

    @Override
    public PrinterBindDeviceTO newObject() {
        return new PrinterBindDeviceTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // Field order is the binary format and must mirror doWrite(DataWriter2). Three UTF strings
        // follow one int.
        bindType = reader.readInt();
        bindId = reader.readUTF();
        bindName = reader.readUTF();
        bindTag = reader.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        // Layout is one int followed by three UTF strings, matching the read order in
        // doRead(DataReader).
        writer.writeInt(bindType);
        writer.writeUTF(bindId);
        writer.writeUTF(bindName);
        writer.writeUTF(bindTag);
    }

    /**
     * Prototype used to create and read instances of this type.
     */
    public static final PrinterBindDeviceTO READER = new PrinterBindDeviceTO();

    @Override
    public int compareTo(PrinterBindDeviceTO device) {
        // Worked cases: if this is master and the other is not, the result is -1. If both are
        // master, it is 0. If only the other is master, it is 1. If neither is master, it is 0, so
        // non-master devices are never reordered against each other.
        if (ObjectUtils2.equalsSafe(bindName, NAME_MASTER)) {
            return ObjectUtils2.equalsSafe(device.bindName, NAME_MASTER) ? 0 : -1;
        }
        if (ObjectUtils2.equalsSafe(device.bindName, NAME_MASTER)) {
            return 1;
        }
        return 0;
    }
    

    @Override
    public String toString() {
        // Returns the Gson form of all four bind fields.
        return GsonUtil.toString(this);
    }
}
