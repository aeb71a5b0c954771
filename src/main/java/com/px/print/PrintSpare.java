/*
 * Links one printer id to a list of spare printer ids and serializes both through Saveable2 in
 * binary and JSON. The add, remove and lookup operations delegate to ArrayUtils3 and replace the
 * array instead of editing it in place. Binary read and write use the order printId, then the id
 * array.
 */
package com.px.print;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.ArrayUtils3;
import unnamed.Saveable2;

public class PrintSpare extends Saveable2<PrintSpare> {
    /**
     * Defaults to 0 until set or read.
     */
    public long printId = 0;

    /**
     * May be null; isEmpty treats null and a zero-length array the same way.
     */
    public long[] sparePrintIds;

    public static final PrintSpare READER = new PrintSpare();

    public void addSparePrint(long pid) {
        // Reassigns the field with the result, and an id that is already present is not added a
        // second time.
        sparePrintIds = ArrayUtils3.appendLongIfAbsent(sparePrintIds, pid);
    }

    public long getPrintId() {
        return printId;
    }

    public long[] getSparePrintIds() {
        return sparePrintIds;
    }

    public boolean haveSparePrint(long pid) {
        // A null or missing id gives a negative index here and so returns false.
        return ArrayUtils3.indexOfLong(sparePrintIds, pid) >= 0;
    }

    public boolean isEmpty() {
        return sparePrintIds == null || sparePrintIds.length < 1;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Must mirror write: the long first, then the array.
            printId = reader.readLong();
            sparePrintIds = IoUtils.readLongArray(reader);
            return true;
        } catch (Throwable e) {
            // printId may already hold the new value when the array read fails and false is
            // returned.
            return false;
        }
    }

    public void removeSparePrint(long pid) {
        sparePrintIds = ArrayUtils3.removeLong(sparePrintIds, pid);
    }

    public void setPrintId(long printId) {
        this.printId = printId;
    }

    public void setSparePrintIds(long[] sparePrintIds) {
        this.sparePrintIds = sparePrintIds;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(printId);
            IoUtils.writeLongArray(writer, sparePrintIds);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public PrintSpare[] newArray(int arraySize) {
        return new PrintSpare[arraySize];
    }

    @Override
    public PrintSpare newObject() {
        return new PrintSpare();
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            printId = json.getLong("printId");
            sparePrintIds = json.getLongArray("sparePrintIds");
            return json;
        } catch (Throwable e) {
            // Returns null on any error instead of the json passed in, which callers can use as a
            // failure signal.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("printId", printId);
            json.putLongArray("sparePrintIds", sparePrintIds);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
