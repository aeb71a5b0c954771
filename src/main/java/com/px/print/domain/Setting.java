/*
 * Holds application print settings: which receipt types go through the out-print flow, the
 * out-print and scan-order printer ids, and the spare printers. defaultSet builds the starting
 * configuration, while findPrintSpare and addPrinterSpare look up and extend the spare list.
 * equals and hashCode compare every stored field plus the base class. The doRead/doWrite pairs
 * save the same five fields in one fixed order, to binary streams with or without a version and to
 * JSON.
 */
package com.px.print.domain;

import com.px.print.common.constant.ReceiptType;
import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

/**
 * 应用配置
 * <p>
 * 暂为：出品类型、出品打印机、H5扫码订单打印机、备打
 */
public class Setting extends Saveable2<Setting> {

    /**
     * 日志标签
     */
    public static final String TAG = "Setting";

    /**
     * 合并相同菜品
     */
    @Deprecated
    @Getter
    @Setter
    public boolean mergeSameFood = false;

    /**
     * 会经过出品流程的打印类型
     * <p>
     * 参照{@link ReceiptType#getValue()}
     */
    @Getter
    @Setter
    public int[] outPrintTypes;

    /**
     * 出品单打印机
     */
    @Getter
    @Setter
    public long[] outPrints;

    /**
     * 扫码点单打印机
     */
    @Getter
    @Setter
    public long[] h5Prints;

    /**
     * 备打打印机
     */
    @Getter
    @Setter
    public PrinterSpare[] sparePrints;

    /**
     * Starts with four receipt types routed through the out-print flow and empty printer id
     * arrays; sparePrints stays null and mergeSameFood stays false.
     */
    public static Setting defaultSet() {
        Setting setting = new Setting();
        setting.setOutPrintTypes(new int[]{
                ReceiptType.TAKEOUT.getValue(),
                ReceiptType.ORDER_ADD_MERGE.getValue(),
                ReceiptType.ORDER_ADD_SPLIT.getValue(),
                ReceiptType.ORDER_REFUND_MERGE.getValue()
        });
        setting.setOutPrints(new long[0]);
        setting.setH5Prints(new long[0]);
        return setting;
    }

    /**
     * 获得备打。
     */
    public PrinterSpare findPrintSpare(long printId) {
        // Returns the first spare whose print id matches, found by a linear scan; the result is
        // null when the array is null or empty or has no match.
        if (getSparePrints() == null) {
            return null;
        }
        for (PrinterSpare spare : getSparePrints()) {
            if (printId == spare.getPrintId()) {
                return spare;
            }
        }
        return null;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Setting)) {
            return false;
        }
        Setting setting = (Setting) o;
        // The other object must also accept this one through canEqual, so a subclass that narrows
        // canEqual never equals a plain Setting.
        if (!setting.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        if (this.isMergeSameFood() != setting.isMergeSameFood()) {
            return false;
        }
        // Arrays are compared by content, and spares element by element through deepEquals, so two
        // settings with separately built but identical arrays are equal.
        if (!Arrays.equals(this.getOutPrintTypes(), setting.getOutPrintTypes())) {
            return false;
        }
        if (!Arrays.equals(this.getOutPrints(), setting.getOutPrints())) {
            return false;
        }
        if (!Arrays.equals(this.getH5Prints(), setting.getH5Prints())) {
            return false;
        }
        if (!Arrays.deepEquals(this.getSparePrints(), setting.getSparePrints())) {
            return false;
        }
        return true;
    }


    public void addPrinterSpare(PrinterSpare spare) {
        // Builds an array one longer, puts the new spare last and copies the old entries before
        // it; two existing spares give a length-3 array with the new one at index 2. No check is
        // made for an existing spare with the same print id, so findPrintSpare keeps returning the
        // earlier one.
        PrinterSpare[] sparePrints = new PrinterSpare[getSparePrints() == null ? 1 : getSparePrints().length + 1];
        sparePrints[sparePrints.length - 1] = spare;
        if (getSparePrints() != null) {
            for (int i = 0; i < this.sparePrints.length; i++) {
                sparePrints[i] = this.sparePrints[i];
            }
        }
        this.sparePrints = sparePrints;
    }

    public boolean canEqual(Object other) {
        return other instanceof Setting;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same fields as equals, so equal objects hash alike; the boolean contributes 79
        // or 97, and each step multiplies the running result by 59.
        result = result * 59 + (this.isMergeSameFood() ? 79 : 97);
        result = result * 59 + Arrays.hashCode(this.getOutPrintTypes());
        result = result * 59 + Arrays.hashCode(this.getOutPrints());
        result = result * 59 + Arrays.hashCode(this.getH5Prints());
        result = result * 59 + Arrays.deepHashCode(this.getSparePrints());
        return result;
    }

    /**
     * Shared instance through which the read methods are called, as PrinterSpare.READER is used
     * below.
     */
    public static final Setting READER = new Setting();

    @Override
    public boolean doRead(DataReader reader) throws EOFException {
        // Order must match doWrite: flag, receipt types, out-print printers, scan-order printers,
        // then spares.
        mergeSameFood = reader.readBoolean();
        outPrintTypes = IoUtils.readIntArray(reader);
        outPrints = IoUtils.readLongArray(reader);
        h5Prints = IoUtils.readLongArray(reader);
        sparePrints = PrinterSpare.READER.readArray(reader);
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) {
        writer.writeBoolean(mergeSameFood);
        IoUtils.writeIntArray(writer, outPrintTypes);
        IoUtils.writeLongArray(writer, outPrints);
        IoUtils.writeLongArray(writer, h5Prints);
        writeSaveableArray(writer, sparePrints);
    }

    @Override
    public Setting newObject() {
        return new Setting();
    }

    @Override
    public Setting[] newArray(int size) {
        return new Setting[size];
    }

    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }

    @Override
    public boolean doRead(DataReader reader, int version) throws EOFException {
        // Same layout as the unversioned read; the version reaches only the spare printer entries.
        mergeSameFood = reader.readBoolean();
        outPrintTypes = IoUtils.readIntArray(reader);
        outPrints = IoUtils.readLongArray(reader);
        h5Prints = IoUtils.readLongArray(reader);
        sparePrints = PrinterSpare.READER.readArray(reader, version);
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer, int version) {
        writer.writeBoolean(mergeSameFood);
        IoUtils.writeIntArray(writer, outPrintTypes);
        IoUtils.writeLongArray(writer, outPrints);
        IoUtils.writeLongArray(writer, h5Prints);
        writeSaveableArray(writer, sparePrints, version);
    }

    @Override
    public void doRead(JsonObject2 json) {
        // JSON keys are the field names and must stay in step with doWrite(JsonObject2).
        mergeSameFood = json.getBoolean("mergeSameFood");
        outPrintTypes = json.getIntArray("outPrintTypes");
        outPrints = json.getLongArray("outPrints");
        h5Prints = json.getLongArray("h5Prints");
        sparePrints = json.readObjectArray("sparePrints", PrinterSpare.READER);
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putBoolean("mergeSameFood", mergeSameFood);
        json.putIntArray("outPrintTypes", outPrintTypes);
        json.putLongArray("outPrints", outPrints);
        json.putLongArray("h5Prints", h5Prints);
        json.putObjectArray("sparePrints", sparePrints);
    }
}
