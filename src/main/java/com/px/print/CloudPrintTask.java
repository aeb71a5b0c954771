/*
 * Persistable print job holding a printer address, type, option, copy count and raw content bytes.
 * write and read handle the fields in the same order, ip, type, option, count, data, so changing
 * one without the other breaks stored jobs. READER serves as the prototype whose newObject and
 * newArray make fresh instances, and copy turns any ICloudPrintTask into this class.
 */
package com.px.print;

import unnamed.AppLog;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.Saveable2;

public class CloudPrintTask extends Saveable2<CloudPrintTask> implements ICloudPrintTask {

    public static final String TAG = "CloudPrintTask";

    public static final CloudPrintTask READER = new CloudPrintTask();

    public String ip = "";     //打印机地址
    public int type = 0;       //打印类型
    public int option = 0;     //打印选项
    public int count = 0;      //打印次数
    public byte[] data;        //打印内容

    /**
     * Returns null for a null array and keeps null elements as null; any error is logged and the
     * whole result becomes null rather than a partial array.
     */
    public static CloudPrintTask[] copy(ICloudPrintTask s[]) {
        if (s == null) return null;
        try {
            CloudPrintTask d[] = new CloudPrintTask[s.length];
            for (int i = 0; i < d.length; i++) {
                d[i] = copy(s[i]);
            }
            return d;
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return null;
    }

    /**
     * setData keeps the reference it is given, so the copy and its source share one content array.
     */
    public static CloudPrintTask copy(ICloudPrintTask s) {
        if (s != null) {
            CloudPrintTask d = new CloudPrintTask();
            d.setIp(s.getIp());
            d.setType(s.getType());
            d.setOption(s.getOption());
            d.setCount(s.getCount());
            d.setData(s.getData());
            return d;
        }
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getOption() {
        return option;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * On failure it logs and returns false, keeping fields already read; e.g. a stream ending
     * after ip leaves the new ip with the old type.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            ip = in.readUTF();
            type = in.readInt();
            option = in.readInt();
            count = in.readInt();
            data = IoUtils.readBytes(in);
            return true;
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return false;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * data prints as the array's type and hash, not its bytes.
     */
    @Override
    public String toString() {
        return "CloudPrintTask{" +
                "ip=" + ip +
                ", type=" + type +
                ", option=" + option +
                ", count=" + count +
                ", data=" + data +
                '}';
    }

    /**
     * Returns false after logging if writing fails partway, so the stream may already hold a
     * partial record.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(ip);
            out.writeInt(type);
            out.writeInt(option);
            out.writeInt(count);
            IoUtils.writeBytes(out, data);
            return true;
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return false;
    }

    @Override
    public CloudPrintTask[] newArray(int size) {
        return new CloudPrintTask[size];
    }

    @Override
    public CloudPrintTask newObject() {
        return new CloudPrintTask();
    }
}
