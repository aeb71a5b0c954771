/*
 * Bundles a list of devices and a list of bindings into one response and carries both through
 * keyed JSON and positional binary encodings. The element layout is left to PrinterBindDeviceTO
 * and PrinterBindTO. Their elements are read through the READER prototypes of those classes and
 * written by the array helper.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * @Title PrinterBindDeviceRsp
 */
public class PrinterBindDeviceRsp extends Saveable2<PrinterBindDeviceRsp> {

    public static final String TAG = "PrinterBindDeviceRsp";

    /**
     * Kept in the order received. PrinterBindDeviceTO.compareTo ranks the NAME_MASTER device
     * first, but this class never sorts the array.
     */
    public PrinterBindDeviceTO[] devices;
    public PrinterBindTO[] binds;


    public PrinterBindDeviceTO[] getDevices() {
        return devices;
    }

    public void setDevices(PrinterBindDeviceTO[] devices) {
        this.devices = devices;
    }

    public PrinterBindTO[] getBinds() {
        return binds;
    }

    public void setBinds(PrinterBindTO[] binds) {
        this.binds = binds;
    }

    @Override
    public void doRead(JsonObject2 json) {
        // Devices and bindings are separate lists. Nothing here links an entry in one to an entry
        // in the other.
        devices = (PrinterBindDeviceTO[]) json.readObjectArray("devices", PrinterBindDeviceTO.READER);
        binds = (PrinterBindTO[]) json.readObjectArray("binds", PrinterBindTO.READER);
    }

    /**
     * Writes devices before binds, though the JSON lookup by key does not depend on that order.
     */
    @Override
    public void doWrite(JsonObject2 json) {
        json.putObjectArray("devices", devices);
        json.putObjectArray("binds", binds);
    }


    @Override
    public PrinterBindDeviceRsp[] newArray(int size) {
        return new PrinterBindDeviceRsp[size];
    }

    /**
     * Returns an instance with both arrays null.
     */
    @Override
    public PrinterBindDeviceRsp newObject() {
        return new PrinterBindDeviceRsp();
    }

    @Override
    public boolean doRead(DataReader reader) {
        // devices must be read before binds, the same order doWrite(DataWriter2) writes them.
        devices = PrinterBindDeviceTO.READER.readArray(reader);
        binds = PrinterBindTO.READER.readArray(reader);
        return true;
    }

    /**
     * Must keep devices ahead of binds to match the positional reads in doRead(DataReader).
     */
    @Override
    public void doWrite(DataWriter2 writer) {
        writeSaveableArray(writer, devices);
        writeSaveableArray(writer, binds);
    }

    public static final PrinterBindDeviceRsp READER = new PrinterBindDeviceRsp();

    @Override
    public boolean doRead(DataReader reader, int readerVersion) {
        // The version is passed to both element types, so each can change its own layout.
        devices = com.px.print.api.to.PrinterBindDeviceTO.READER.readArray(reader, readerVersion);
        binds = com.px.print.api.to.PrinterBindTO.READER.readArray(reader, readerVersion);
        return true;
    }
    /**
     * Uses the same order as the unversioned write. writerVersion goes to both arrays, matching
     * the versioned doRead.
     */
    @Override
    public void doWrite(DataWriter2 writer, int writerVersion) {
        writeSaveableArray(writer, devices, writerVersion);
        writeSaveableArray(writer, binds, writerVersion);
    }


    /**
     * Builds its text with GsonUtil, a separate path from doWrite(JsonObject2).
     */
    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }
}
