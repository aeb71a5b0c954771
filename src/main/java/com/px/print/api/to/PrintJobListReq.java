/*
 * Carries a paged query for print jobs: a device id, status, printer id and type, receipt type,
 * page number and size, and a query-all flag. It is encoded either as a fixed-order binary record
 * or as a JsonObject2 keyed by the field names, each with a mirrored read and write. Nothing here
 * checks the values, so a pageSize of 0 or a negative pageNo is stored and sent exactly as given.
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

public class PrintJobListReq extends Saveable2<PrintJobListReq> {

    public static final String TAG = PrintJobListReq.class.getSimpleName();

    /**
     * Shared instance used as the prototype when decoding requests, exposing the newObject and
     * newArray overrides below.
     */
    public static final PrintJobListReq READER = new PrintJobListReq();

    /**
     * 设备ID
     */
    public String deviceId;
    /**
     * 打印状态.
     */
    public int status;
    /**
     * 打印机ID
     */
    public int printerId;
    /**
     * 要打印的机器类型.
     */
    public int printerType;
    /**
     * 小票类型.
     */
    public int receiptType;
    /**
     * 分页参数.
     */
    public int pageNo;
    /**
     * Pairs with pageNo. PrintJobListRsp derives totalPage from a page size and leaves totalPage
     * at 0 when that size is not positive.
     */
    public int pageSize;
    /**
     * 是否查询所有.
     */
    public boolean queryAll;

    public PrintJobListReq() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPrinterId() {
        return printerId;
    }

    public int getPrinterType() {
        return printerType;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public int getStatus() {
        return status;
    }

    public boolean isQueryAll() {
        return queryAll;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPrinterId(int printerId) {
        this.printerId = printerId;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    public void setQueryAll(boolean queryAll) {
        this.queryAll = queryAll;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }

    @Override
    public PrintJobListReq[] newArray(int size) {
        return new PrintJobListReq[size];
    }

    @Override
    public PrintJobListReq newObject() {
        return new PrintJobListReq();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // The binary layout is one UTF string, then six ints in the order status, printerId,
        // printerType, receiptType, pageNo, pageSize, then a boolean. doWrite(DataWriter2) writes
        // exactly this sequence.
        deviceId = reader.readUTF();
        status = reader.readInt();
        printerId = reader.readInt();
        printerType = reader.readInt();
        receiptType = reader.readInt();
        pageNo = reader.readInt();
        pageSize = reader.readInt();
        queryAll = reader.readBoolean();
        // Always returns true; read failures come only through the declared exceptions.
        return true;
    }

    @Override
    public void doWrite(JsonObject2 writer) {
        // The key names are the field names and must equal those in doRead(JsonObject2), or a
        // round trip drops the renamed field.
        writer.putString("deviceId", deviceId);
        writer.putInt("status", status);
        writer.putInt("printerId", printerId);
        writer.putInt("printerType", printerType);
        writer.putInt("receiptType", receiptType);
        writer.putInt("pageNo", pageNo);
        writer.putInt("pageSize", pageSize);
        writer.putBoolean("queryAll", queryAll);
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        // The order must stay identical to doRead(DataReader). The stream carries no field tags,
        // so swapping two int writes would silently swap their values on the reading side.
        writer.writeUTF(deviceId);
        writer.writeInt(status);
        writer.writeInt(printerId);
        writer.writeInt(printerType);
        writer.writeInt(receiptType);
        writer.writeInt(pageNo);
        writer.writeInt(pageSize);
        writer.writeBoolean(queryAll);
    }

    @Override
    public void doRead(JsonObject2 reader) {
        deviceId = reader.getString("deviceId");
        status = reader.getInt("status");
        printerId = reader.getInt("printerId");
        printerType = reader.getInt("printerType");
        receiptType = reader.getInt("receiptType");
        pageNo = reader.getInt("pageNo");
        pageSize = reader.getInt("pageSize");
        queryAll = reader.getBoolean("queryAll");
    }
}
