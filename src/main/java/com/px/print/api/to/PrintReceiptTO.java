/*
 * Carries a receipt's printer type, type, name, count, raw document bytes, a buttons string and an
 * array of PrintReceiptSettingTO, and moves them through three encodings. The JSON pair looks
 * values up by key, so key spelling matters but order does not. The binary pairs write fields in
 * one fixed sequence and read them back by position, so reader and writer must change together.
 * Nested settings are read and written by PrintReceiptSettingTO itself.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.IoUtils;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * 小票打印
 * 
 */
public class PrintReceiptTO extends Saveable2<PrintReceiptTO> {
    public static final String TAG = "PrintReceiptTO";
    
    public int printerType;
    public int type;
    public String name;
    public int count;
    /**
     * Carried as raw bytes in both encodings, through putBytes and getBytes in JSON and
     * IoUtils.writeBytes and readBytes in binary. This class never looks inside them.
     */
    public byte[] document;
    /**
     * Unlike PrintReceiptSettingTO, buttons here is a single string, not a PrintReceiptButtonTO
     * array.
     */
    public String buttons;
    /**
     * Every element is written by the array helper and read through PrintReceiptSettingTO.READER,
     * so the element layout lives in that class.
     */
    public PrintReceiptSettingTO[] settings;
    
    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the stored array, not a copy, so edits made by the caller show up in later writes.
     */
    public byte[] getDocument() {
        return document;
    }

    public void setDocument(byte[] document) {
        this.document = document;
    }

    public String getButtons() {
        return buttons;
    }

    public void setButtons(String buttons) {
        this.buttons = buttons;
    }
    
    public PrintReceiptSettingTO[] getSettings() {
        return settings;
    }

    public void setSettings(PrintReceiptSettingTO[] settings) {
        this.settings = settings;
    }

    /**
     * Reads by key, so the order here need not follow doWrite(JsonObject2), but every key name
     * must.
     */
    @Override
    public void doRead(JsonObject2 json) {
        printerType = json.getInt("printerType");
        type = json.getInt("type");
        name = json.getString("name");
        count = json.getInt("count");
        document = json.getBytes("document");
        buttons = json.getString("buttons");
        // Each element is read through the PrintReceiptSettingTO prototype. Those elements compare
        // equal by type and width only.
        settings = (PrintReceiptSettingTO[]) json.readObjectArray("settings", PrintReceiptSettingTO.READER);
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putInt("printerType", printerType);
        json.putInt("type", type);
        json.putString("name", name);
        json.putInt("count", count);
        json.putBytes("document", document);
        json.putString("buttons", buttons);
        json.putObjectArray("settings", settings);
    }


    /**
     * Supplies a correctly typed array of the requested size. The size is used as given.
     */
    @Override
    public PrintReceiptTO[] newArray(int size) {
        return new PrintReceiptTO[size];
    }

    /**
     * Returns a fresh instance with every field at its Java default: zero ints and null
     * references.
     */
    @Override
    public PrintReceiptTO newObject() {
        return new PrintReceiptTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // Field order is the binary format and must mirror doWrite(DataWriter2). name and buttons
        // are UTF strings between fixed-size ints, so a mismatch garbles everything after them.
        printerType = reader.readInt();
        type = reader.readInt();
        name = reader.readUTF();
        count = reader.readInt();
        document = IoUtils.readBytes(reader);
        buttons = reader.readUTF();
        settings = PrintReceiptSettingTO.READER.readArray(reader);
        return true;
    }

    /**
     * Writes int, int, UTF, int, bytes, UTF and then the settings array, the sequence
     * doRead(DataReader) consumes. A UTFDataFormatException from writing name or buttons is passed
     * to the caller, not caught.
     */
    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeInt(printerType);
        writer.writeInt(type);
        writer.writeUTF(name);
        writer.writeInt(count);
        IoUtils.writeBytes(writer, document);
        writer.writeUTF(buttons);
        writeSaveableArray(writer, settings);
    }

    /**
     * Shared prototype used to read and create PrintReceiptTO instances.
     */
    public static final PrintReceiptTO READER = new PrintReceiptTO();

    @Override
    public boolean doRead(DataReader reader, int readerVersion) throws EOFException, UnsupportedEncodingException {
        // Same order as the unversioned form. The version only reaches the nested settings array.
        printerType = reader.readInt();
        type = reader.readInt();
        name = reader.readUTF();
        count = reader.readInt();
        document = IoUtils.readBytes(reader);
        buttons = reader.readUTF();
        settings = com.px.print.api.to.PrintReceiptSettingTO.READER.readArray(reader, readerVersion);
        return true;
    }
    /**
     * The top-level bytes are the same as in the unversioned doWrite, and only the settings array
     * receives writerVersion. Read this output back with the versioned doRead and a matching
     * version.
     */
    @Override
    public void doWrite(DataWriter2 writer, int writerVersion) throws UTFDataFormatException {
        writer.writeInt(printerType);
        writer.writeInt(type);
        writer.writeUTF(name);
        writer.writeInt(count);
        IoUtils.writeBytes(writer, document);
        writer.writeUTF(buttons);
        writeSaveableArray(writer, settings, writerVersion);
    }

    /**
     * Builds its text with GsonUtil, a separate path from doWrite(JsonObject2).
     */
    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }
}
