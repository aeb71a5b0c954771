/*
 * Pairs a button id with a selected flag and encodes the pair either as a binary record, a UTF
 * string followed by a boolean, or as a JsonObject2 with keys "buttonId" and "selected".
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

public class PrintReceiptButtonTO extends Saveable2<PrintReceiptButtonTO> {

    public static final String TAG = PrintReceiptButtonTO.class.getSimpleName();

    /**
     * Shared instance used, like PrintJobTO.READER, as the prototype for decoding.
     */
    public static final PrintReceiptButtonTO READER = new PrintReceiptButtonTO();

    /**
     * 按钮ID.
     */
    public String buttonId;
    /**
     * 是否选中.
     */
    public boolean selected;

    public PrintReceiptButtonTO() {
    }

    public String getButtonId() {
        return buttonId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setButtonId(String buttonId) {
        this.buttonId = buttonId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }

    @Override
    public PrintReceiptButtonTO[] newArray(int size) {
        return new PrintReceiptButtonTO[size];
    }

    @Override
    public PrintReceiptButtonTO newObject() {
        return new PrintReceiptButtonTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // The string comes first and the boolean second. doWrite(DataWriter2) writes the same
        // order, and a stream written with the two swapped would be misread.
        buttonId = reader.readUTF();
        selected = reader.readBoolean();
        // Always returns true; errors arise only as the declared exceptions.
        return true;
    }

    @Override
    public void doWrite(JsonObject2 writer) {
        writer.putString("buttonId", buttonId);
        writer.putBoolean("selected", selected);
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        // If writeUTF throws UTFDataFormatException, the exception propagates before the selected
        // flag is written.
        writer.writeUTF(buttonId);
        writer.writeBoolean(selected);
    }

    @Override
    public void doRead(JsonObject2 reader) {
        buttonId = reader.getString("buttonId");
        selected = reader.getBoolean("selected");
    }
}
