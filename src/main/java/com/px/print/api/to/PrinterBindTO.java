/*
 * Records which device, given by bindType and bindId, a receipt type is bound to. It is a flat
 * record that serializes to JSON and to one unversioned binary form, with a READER prototype for
 * deserialization. newObject relies on the no-argument constructor, and the three-argument
 * constructor builds a complete binding in one call.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * @Title PrinterBindTO
 */
public class PrinterBindTO extends Saveable2<PrinterBindTO> {

    public static final String TAG = "PrinterBindTO";

    public int receiptType;
    public int bindType;
    public String bindId;

    /**
     * Used by newObject and the READER prototype. It leaves receiptType and bindType at 0 and
     * bindId null until a read or the setters fill them.
     */
    public PrinterBindTO() {

    }
    
    public PrinterBindTO(int receiptType, int bindType, String bindId) {
        this.receiptType = receiptType;
        this.bindType = bindType;
        this.bindId = bindId;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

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

    @Override
    public void doRead(JsonObject2 json) {
        // Keys must match doWrite(JsonObject2) exactly. Any renamed key here must also change
        // there.
        receiptType = json.getInt("receiptType");
        bindType = json.getInt("bindType");
        bindId = json.getString("bindId");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putInt("receiptType", receiptType);
        json.putInt("bindType", bindType);
        json.putString("bindId", bindId);
    }

    @Override
    public PrinterBindTO[] newArray(int size) {
        return new PrinterBindTO[size];
    }

    @Override
    public PrinterBindTO newObject() {
        return new PrinterBindTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // Field order is the binary format and must mirror doWrite(DataWriter2).
        receiptType = reader.readInt();
        bindType = reader.readInt();
        bindId = reader.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        // Layout is two ints followed by one UTF string. doRead(DataReader) reads them in the same
        // order.
        writer.writeInt(receiptType);
        writer.writeInt(bindType);
        writer.writeUTF(bindId);
    }

    /**
     * Shared prototype for creating and reading instances; it holds default values only.
     */
    public static final PrinterBindTO READER = new PrinterBindTO();

    @Override
    public String toString() {
        // Returns the Gson form of the three binding fields.
        return GsonUtil.toString(this);
    }
}
