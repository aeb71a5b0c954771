/*
 * Print settings record that Saveable2 serializes to binary and to JSON. The binary forms write
 * mergeSameFood, outPrintTypes, outPrints, h5Prints and sparePrints in that fixed order, and read
 * must follow the same order. The versioned overloads pass objectVersion only to the PrintSpare
 * array. Errors are caught: binary methods return false and JSON methods return null.
 */
package com.px.print;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

/**
 * 打印设置
 */
public class PrintSet extends Saveable2<PrintSet> {
    /**
     * Not read by any code in this class.
     */
    public static final int VERSION = 1;

    /**
     * 外卖打印-门店id
     */
    public long[] outPrints;

    /**
     * 打印机类型, 对应outPrints
     */
    public int[] outPrintTypes;

    /**
     * h5点菜开关-门店id
     */
    public long[] h5Prints;

    /**
     * 上菜后重新打印-打印机
     */
    public PrintSpare[] sparePrints;

    /**
     * 合并打印
     */
    public boolean mergeSameFood = false;


    /**
     * Prototype instance used as a factory through newObject and newArray, the same way
     * PrintSpare.READER is used below.
     */
    public static final PrintSet READER = new PrintSet();

    public long[] getH5Prints() {
        return h5Prints;
    }

    public int[] getOutPrintTypes() {
        return outPrintTypes;
    }

    public long[] getOutPrints() {
        return outPrints;
    }

    public PrintSpare[] getSparePrints() {
        return sparePrints;
    }

    public boolean isMergeSameFood() {
        return mergeSameFood;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Field order must match write exactly; reordering either side would make stored data
            // decode into the wrong fields.
            mergeSameFood = reader.readBoolean();
            outPrintTypes = IoUtils.readIntArray(reader);
            outPrints = IoUtils.readLongArray(reader);
            h5Prints = IoUtils.readLongArray(reader);
            sparePrints = PrintSpare.READER.readArray(reader);
            return true;
        } catch (Throwable e) {
            // Fields read before the failure keep their new values, so the object may be partly
            // overwritten when this returns false.
            return false;
        }
    }

    public void setH5Prints(long[] h5Prints) {
        this.h5Prints = h5Prints;
    }

    public void setMergeSameFood(boolean mergeSameFood) {
        this.mergeSameFood = mergeSameFood;
    }

    public void setOutPrintTypes(int[] outPrintTypes) {
        this.outPrintTypes = outPrintTypes;
    }

    public void setOutPrints(long[] outPrints) {
        this.outPrints = outPrints;
    }

    public void setSparePrints(PrintSpare[] sparePrints) {
        this.sparePrints = sparePrints;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeBoolean(mergeSameFood);
            IoUtils.writeIntArray(writer, outPrintTypes);
            IoUtils.writeLongArray(writer, outPrints);
            IoUtils.writeLongArray(writer, h5Prints);
            Saveable2.writeSaveableArray(writer, sparePrints);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public PrintSet[] newArray(int arraySize) {
        return new PrintSet[arraySize];
    }

    @Override
    public PrintSet newObject() {
        return new PrintSet();
    }

    @Override
    public boolean read(DataReader reader, int objectVersion) {
        try {
            mergeSameFood = reader.readBoolean();
            outPrintTypes = IoUtils.readIntArray(reader);
            outPrints = IoUtils.readLongArray(reader);
            h5Prints = IoUtils.readLongArray(reader);
            // Only the spare-printer array sees objectVersion; the other four fields are read the
            // same way for every version.
            sparePrints = PrintSpare.READER.readArray(reader, objectVersion);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int objectVersion) {
        try {
            writer.writeBoolean(mergeSameFood);
            IoUtils.writeIntArray(writer, outPrintTypes);
            IoUtils.writeLongArray(writer, outPrints);
            IoUtils.writeLongArray(writer, h5Prints);
            Saveable2.writeSaveableArray(writer, sparePrints, objectVersion);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            mergeSameFood = json.getBoolean("mergeSameFood");
            outPrintTypes = json.getIntArray("outPrintTypes");
            outPrints = json.getLongArray("outPrints");
            h5Prints = json.getLongArray("h5Prints");
            // readObjectArray returns a general array type that is cast to PrintSpare[] here.
            sparePrints = (PrintSpare[]) json.readObjectArray("sparePrints", PrintSpare.READER);
            return json;
        } catch (Throwable e) {
            // Like the binary read, fields assigned before the exception stay changed even though
            // null is returned.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putBoolean("mergeSameFood", mergeSameFood);
            json.putIntArray("outPrintTypes", outPrintTypes);
            json.putLongArray("outPrints", outPrints);
            json.putLongArray("h5Prints", h5Prints);
            // Each PrintSpare is written through its own JSON write, using the printId and
            // sparePrintIds keys.
            json.putObjectArray("sparePrints", sparePrints);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
