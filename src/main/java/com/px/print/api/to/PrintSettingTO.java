/*
 * Holds three primitive arrays and two boolean flags and moves them through keyed JSON and
 * positional binary encodings. The binary pair writes the arrays first and the flags last, and
 * doRead(DataReader) consumes them in the same sequence. It defines no version-taking doRead or
 * doWrite of its own. It has no nested Saveable2 objects, so it delegates nothing to other
 * classes.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;

import unnamed.IoUtils;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * @Title PrintSettingTO
 */
public class PrintSettingTO extends Saveable2<PrintSettingTO> {

    public static final String TAG = "PrintSettingTO";

    /**
     * outPrintTypes, outPrints and h5Prints are stored independently. Nothing here keeps their
     * lengths equal or ties an element of one to an element of another.
     */
    public int[] outPrintTypes;
    public long[] outPrints;
    public long[] h5Prints;
    public boolean mergeFoodGlobal;
    public boolean missingCode;
    

    /**
     * The array getters and setters share the array with the caller and do not copy it.
     */
    public int[] getOutPrintTypes() {
        return outPrintTypes;
    }
    public void setOutPrintTypes(int[] outPrintTypes) {
        this.outPrintTypes = outPrintTypes;
    }
    public long[] getOutPrints() {
        return outPrints;
    }
    public void setOutPrints(long[] outPrints) {
        this.outPrints = outPrints;
    }
    public long[] getH5Prints() {
        return h5Prints;
    }
    public void setH5Prints(long[] h5Prints) {
        this.h5Prints = h5Prints;
    }
    public boolean isMergeFoodGlobal() {
        return mergeFoodGlobal;
    }
    public void setMergeFoodGlobal(boolean mergeFoodGlobal) {
        this.mergeFoodGlobal = mergeFoodGlobal;
    }
    public boolean isMissingCode() {
        return missingCode;
    }
    public void setMissingCode(boolean missingCode) {
        this.missingCode = missingCode;
    }
    

    @Override
    public void doRead(JsonObject2 json) {
        // These keys must match the ones written in doWrite(JsonObject2).
        outPrintTypes = json.getIntArray("outPrintTypes");
        outPrints = json.getLongArray("outPrints");
        h5Prints = json.getLongArray("h5Prints");
        mergeFoodGlobal = json.getBoolean("mergeFoodGlobal");
        missingCode = json.getBoolean("missingCode");
    }

    /**
     * The int array and the two long arrays each use their own typed helper, and
     * doRead(JsonObject2) must use the matching typed getter for each key.
     */
    @Override
    public void doWrite(JsonObject2 json) {
        json.putIntArray("outPrintTypes", outPrintTypes);
        json.putLongArray("outPrints", outPrints);
        json.putLongArray("h5Prints", h5Prints);
        json.putBoolean("mergeFoodGlobal", mergeFoodGlobal);
        json.putBoolean("missingCode", missingCode);
    }


    @Override
    public PrintSettingTO[] newArray(int size) {
        return new PrintSettingTO[size];
    }

    /**
     * Returns a new instance with all three arrays null and both flags false.
     */
    @Override
    public PrintSettingTO newObject() {
        return new PrintSettingTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException {
        // Field order is the binary format and must mirror doWrite(DataWriter2). The two booleans
        // come last, after the three arrays.
        outPrintTypes = IoUtils.readIntArray(reader);
        outPrints = IoUtils.readLongArray(reader);
        h5Prints = IoUtils.readLongArray(reader);
        mergeFoodGlobal = reader.readBoolean();
        missingCode = reader.readBoolean();
        return true;
    }

    /**
     * Declares no checked exception, unlike the classes here that write UTF strings, because it
     * writes only arrays and booleans.
     */
    @Override
    public void doWrite(DataWriter2 writer) {
        IoUtils.writeIntArray(writer, outPrintTypes);
        IoUtils.writeLongArray(writer, outPrints);
        IoUtils.writeLongArray(writer, h5Prints);
        writer.writeBoolean(mergeFoodGlobal);
        writer.writeBoolean(missingCode);
    }

    /**
     * Shared prototype used to read and create PrintSettingTO instances.
     */
    public static final PrintSettingTO READER = new PrintSettingTO();
    
    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }
    
}
