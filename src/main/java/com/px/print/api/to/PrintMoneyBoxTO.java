/*
 * Describes a cash drawer: its id, its index on a printer, and that printer's id and name. It is
 * encoded in binary and JSON with mirrored read and write methods. It also implements Comparable
 * so that sorting moves drawers whose printerId is 0 ahead of the rest.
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
 * 钱箱信息
 */
public class PrintMoneyBoxTO extends Saveable2<PrintMoneyBoxTO> implements Comparable<PrintMoneyBoxTO> {
    public static final String TAG = PrintMoneyBoxTO.class.getSimpleName();

    public static final PrintMoneyBoxTO READER = new PrintMoneyBoxTO();

    /**
     * 钱箱ID
     */
    public long id;
    /**
     * 钱箱在打印机上的序号.
     */
    public int index;
    /**
     * 打印机
     */
    public long printerId;
    /**
     * Printer display name, encoded right after printerId in both forms.
     */
    public String printerName;


    public PrintMoneyBoxTO() {
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public long getPrinterId() {
        return printerId;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPrinterId(long printerId) {
        this.printerId = printerId;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }

    /**
     * Only the zero or non-zero split of printerId matters: any two drawers with printerId 0
     * compare equal, as do any two with non-zero ids, and neither id nor index is consulted. A
     * stable sort such as Collections.sort therefore keeps the input order within each group, so
     * [A(5), B(0), C(7), D(0)] becomes [B, D, A, C]. A null argument throws NullPointerException
     * at getPrinterId.
     */
    @Override
    public int compareTo(PrintMoneyBoxTO another) {
        // 打印机ID为0的钱箱排在前面
        if (this.getPrinterId() == 0) {
            return another.getPrinterId() == 0 ? 0 : -1;
        } else if (another.getPrinterId() == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public PrintMoneyBoxTO[] newArray(int size) {
        return new PrintMoneyBoxTO[size];
    }

    @Override
    public PrintMoneyBoxTO newObject() {
        return new PrintMoneyBoxTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // The binary order is id, index, printerId, printerName, and doWrite(DataWriter2) must
        // keep it.
        id = reader.readLong();
        index = reader.readInt();
        printerId = reader.readLong();
        printerName = reader.readUTF();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 writer) {
        writer.putLong("id", id);
        writer.putInt("index", index);
        writer.putLong("printerId", printerId);
        writer.putString("printerName", printerName);
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeLong(id);
        writer.writeInt(index);
        writer.writeLong(printerId);
        writer.writeUTF(printerName);
    }

    @Override
    public void doRead(JsonObject2 reader) {
        id = reader.getLong("id");
        index = reader.getInt("index");
        printerId = reader.getLong("printerId");
        printerName = reader.getString("printerName");
    }
}
