/*
 * Models one receipt setting: its type and width, a raw data payload, arrays of extra blocks and
 * buttons, a timestamp and a last flag. It serializes to JSON and to two binary forms, and it
 * hands the nested exts and buttons arrays to their element types' READER prototypes. Identity and
 * ordering use different fields. equals and hashCode look only at type and width, while compareTo
 * sorts by time, newest first. So in a hash set, a second setting with the same type and width is
 * a duplicate even if its data, exts or time differ.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.util.Objects;

import unnamed.IoUtils;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * @Title PrintReceiptSettingTO
 */
public class PrintReceiptSettingTO extends Saveable2<PrintReceiptSettingTO> implements Comparable<PrintReceiptSettingTO> {
    public static final String TAG = "PrintReceiptSettingTO";
    
    public int type;
    public int width;
    /**
     * Opaque bytes moved through IoUtils.readBytes/writeBytes in binary and getBytes/putBytes in
     * JSON; this class never inspects them.
     */
    public byte[] data;
    public PrintReceiptSettingExtTO[] exts;
    public PrintReceiptButtonTO[] buttons;
    /**
     * Sole sort key used by compareTo.
     */
    public long time;
    public boolean last;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public PrintReceiptSettingExtTO[] getExts() {
        return exts;
    }

    public void setExts(PrintReceiptSettingExtTO[] exts) {
        this.exts = exts;
    }

    public PrintReceiptButtonTO[] getButtons() {
        return buttons;
    }

    public void setButtons(PrintReceiptButtonTO[] buttons) {
        this.buttons = buttons;
    }
    
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isLast() {
        return last;
    }
    
    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public void doRead(JsonObject2 json) {
        type = json.getInt("type");
        width = json.getInt("width");
        data = json.getBytes("data");
        // Arrays are rebuilt by the element types' READER prototypes and cast back to typed
        // arrays. Keys must match doWrite(JsonObject2).
        exts = (PrintReceiptSettingExtTO[]) json.readObjectArray("exts", PrintReceiptSettingExtTO.READER);
        buttons = (PrintReceiptButtonTO[]) json.readObjectArray("buttons", PrintReceiptButtonTO.READER);
        time = json.getLong("time");
        last = json.getBoolean("last");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putInt("type", type);
        json.putInt("width", width);
        json.putBytes("data", data);
        json.putObjectArray("exts", exts);
        json.putObjectArray("buttons", buttons);
        json.putLong("time", time);
        json.putBoolean("last", last);
    }


    @Override
    public PrintReceiptSettingTO[] newArray(int size) {
        return new PrintReceiptSettingTO[size];
    }

    @Override
    public PrintReceiptSettingTO newObject() {
        return new PrintReceiptSettingTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException {
        // Field order is the binary format and must mirror doWrite(DataWriter2). Nested exts and
        // buttons are read by their own READER prototypes.
        type = reader.readInt();
        width = reader.readInt();
        data = IoUtils.readBytes(reader);
        exts = PrintReceiptSettingExtTO.READER.readArray(reader);
        buttons = PrintReceiptButtonTO.READER.readArray(reader);
        time = reader.readLong();
        last = reader.readBoolean();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) {
        // Layout is type, width, data, exts, buttons, time, last. doRead(DataReader) reads them in
        // exactly this order.
        writer.writeInt(type);
        writer.writeInt(width);
        IoUtils.writeBytes(writer, data);
        writeSaveableArray(writer, exts);
        writeSaveableArray(writer, buttons);
        writer.writeLong(time);
        writer.writeBoolean(last);
    }

    /**
     * Prototype used to create and read instances of this type; it is not itself a meaningful
     * setting.
     */
    public static final PrintReceiptSettingTO READER = new PrintReceiptSettingTO();

    @Override
    public boolean doRead(DataReader reader, int readerVersion) throws EOFException {
        // Field order matches the unversioned read. The version reaches only the nested exts and
        // buttons arrays, so the top-level fields use one layout for every version.
        type = reader.readInt();
        width = reader.readInt();
        data = IoUtils.readBytes(reader);
        exts = com.px.print.api.to.PrintReceiptSettingExtTO.READER.readArray(reader, readerVersion);
        buttons = com.px.print.api.to.PrintReceiptButtonTO.READER.readArray(reader, readerVersion);
        time = reader.readLong();
        last = reader.readBoolean();
        return true;
    }
    @Override
    public void doWrite(DataWriter2 writer, int writerVersion) {
        // Mirrors doRead(DataReader, int). Swapping the two array writes would make the reader
        // parse button data as exts.
        writer.writeInt(type);
        writer.writeInt(width);
        IoUtils.writeBytes(writer, data);
        writeSaveableArray(writer, exts, writerVersion);
        writeSaveableArray(writer, buttons, writerVersion);
        writer.writeLong(time);
        writer.writeBoolean(last);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, which keeps equal objects at equal
        // hash codes. Changing one method without the other breaks hash-based collections.
        return Objects.hash(getType(), getWidth());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PrintReceiptSettingTO)) {
            return false;
        }
        PrintReceiptSettingTO receipt = (PrintReceiptSettingTO) object;
        // Width, data, exts, buttons, time and last are ignored. Two settings with type 1 and
        // width 58 are equal even if their times differ.
        return getType() == receipt.getType() && getWidth() == receipt.getWidth();
    }

    /**
     * Compares the argument's time to this one's, reversing the natural order. With this.time 100
     * and print.time 200, Long.compare(200, 100) returns 1, so this sorts after the newer setting.
     */
    @Override
    public int compareTo(PrintReceiptSettingTO print) {
        // newest first
        return Long.compare(print.getTime(), this.getTime());
    }


    @Override
    public String toString() {
        // Produces the Gson form of every field, including the raw data bytes.
        return GsonUtil.toString(this);
    }

}
