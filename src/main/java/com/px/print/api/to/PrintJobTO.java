/*
 * Describes one print job for listing: its id, creation time, status, the printer and receipt it
 * belongs to with their display names, the table, the order number and an error description.
 * Instances travel inside PrintJobListRsp, which decodes arrays of them through READER. Both
 * encodings list the ten fields in the same order, and each read method mirrors its write.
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

public class PrintJobTO extends Saveable2<PrintJobTO> {

    public static final String TAG = PrintJobTO.class.getSimpleName();

    /**
     * Prototype that PrintJobListRsp hands to readArray and readObjectArray when it decodes job
     * lists.
     */
    public static final PrintJobTO READER = new PrintJobTO();

    /**
     * 打印队列ID
     */
    public String jobId;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 打印状态.
     */
    public int status;
    /**
     * 打印机
     */
    public long printerId;
    /**
     * Printer display name, carried together with printerId in both encodings.
     */
    public String printerName;
    /**
     * 打印小票
     */
    public int receiptType;
    /**
     * Receipt display name paired with receiptType and encoded right after it.
     */
    public String receiptName;

    /**
     * 桌号
     */
    public String table;
    /**
     * 订单号
     */
    public String orderNo;

    /**
     * 异常信息
     */
    public String errorDesc;

    public PrintJobTO() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getJobId() {
        return jobId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getPrinterId() {
        return printerId;
    }

    public String getPrinterName() {
        return printerName;
    }

    public String getReceiptName() {
        return receiptName;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public int getStatus() {
        return status;
    }

    public String getTable() {
        return table;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPrinterId(long printerId) {
        this.printerId = printerId;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTable(String table) {
        this.table = table;
    }

    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }

    @Override
    public PrintJobTO[] newArray(int size) {
        return new PrintJobTO[size];
    }

    @Override
    public PrintJobTO newObject() {
        return new PrintJobTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // The binary layout is jobId (UTF), createTime (long), status (int), printerId (long),
        // printerName (UTF), receiptType (int), then receiptName, table, orderNo and errorDesc as
        // UTF strings. Reading a long where an int was written, or the reverse, misaligns every
        // field after it.
        jobId = reader.readUTF();
        createTime = reader.readLong();
        status = reader.readInt();
        printerId = reader.readLong();
        printerName = reader.readUTF();
        receiptType = reader.readInt();
        receiptName = reader.readUTF();
        table = reader.readUTF();
        orderNo = reader.readUTF();
        errorDesc = reader.readUTF();
        // Always returns true; failure surfaces only through the declared exceptions.
        return true;
    }

    @Override
    public void doWrite(JsonObject2 writer) {
        // The keys are the field names. doRead(JsonObject2) must use the same strings and matching
        // getter types: getLong for createTime and printerId, and getInt for status and
        // receiptType.
        writer.putString("jobId", jobId);
        writer.putLong("createTime", createTime);
        writer.putInt("status", status);
        writer.putLong("printerId", printerId);
        writer.putString("printerName", printerName);
        writer.putInt("receiptType", receiptType);
        writer.putString("receiptName", receiptName);
        writer.putString("table", table);
        writer.putString("orderNo", orderNo);
        writer.putString("errorDesc", errorDesc);
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        // The six String fields all go through writeUTF, and this method passes that call's
        // UTFDataFormatException on to the caller, leaving any later fields unwritten.
        writer.writeUTF(jobId);
        writer.writeLong(createTime);
        writer.writeInt(status);
        writer.writeLong(printerId);
        writer.writeUTF(printerName);
        writer.writeInt(receiptType);
        writer.writeUTF(receiptName);
        writer.writeUTF(table);
        writer.writeUTF(orderNo);
        writer.writeUTF(errorDesc);
    }

    @Override
    public void doRead(JsonObject2 reader) {
        jobId = reader.getString("jobId");
        createTime = reader.getLong("createTime");
        status = reader.getInt("status");
        printerId = reader.getLong("printerId");
        printerName = reader.getString("printerName");
        receiptType = reader.getInt("receiptType");
        receiptName = reader.getString("receiptName");
        table = reader.getString("table");
        orderNo = reader.getString("orderNo");
        errorDesc = reader.getString("errorDesc");
    }
}
