/*
 * Stores one table reservation entry and writes or reads it in a fixed binary order: order id,
 * slot index, operation time, user, slot label, reservation time and party size. Both write
 * methods and both read methods ignore the version and use the same layout, so any change to field
 * order has to be made in all four. Each method logs a failure under TAG and returns false instead
 * of throwing.
 */
package com.px.preordain;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;

/**
 * @description 桌台信息
 */
public class TablePreInfo extends Saveable<TablePreInfo> {
    private static final String TAG = "TablePreInfo";
    /**
     * Shared instance for creating and reading TablePreInfo objects, as PreordainInfo.READER is
     * for its own type.
     */
    public static final TablePreInfo READER = new TablePreInfo();
    /**
     * None of the read or write methods compare against this value.
     */
    public static final int VERSION = 76;
    /**
     * The String fields have no initial value, unlike the empty-string defaults in PreordainInfo,
     * so a new object holds null in them until they are set or read.
     */
    private String preOrderId;
    /**
     * QuanTumUtil.isHave compares this with QuanTumUtil.getQuanTum, so it holds a slot index into
     * QuanTumUtil's arrays, or -1.
     */
    private int preQuantum;//预定时间段
    private long opTime;
    private String user;
    private String quantumStr;
    private long preOrderTime;
    private int prePeopleNum;

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(preOrderId);
            dout.writeInt(preQuantum);
            dout.writeLong(opTime);
            dout.writeUTF(user);
            dout.writeUTF(quantumStr);
            dout.writeLong(preOrderTime);
            dout.writeInt(prePeopleNum);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    /**
     * version is not used; this makes exactly the same calls as write(DataOutput), so the two
     * outputs are identical.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeUTF(preOrderId);
            dout.writeInt(preQuantum);
            dout.writeLong(opTime);
            dout.writeUTF(user);
            dout.writeUTF(quantumStr);
            dout.writeLong(preOrderTime);
            dout.writeInt(prePeopleNum);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    /**
     * Reads in the same order the writers emit; a read that fails midway leaves earlier fields
     * already assigned and the rest at their old values.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            preOrderId = din.readUTF();
            preQuantum = din.readInt();
            opTime = din.readLong();
            user = din.readUTF();
            quantumStr = din.readUTF();
            preOrderTime = din.readLong();
            prePeopleNum = din.readInt();
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    /**
     * version is not used, matching write(DataOutput, int), so data from either writer reads back
     * the same way.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            preOrderId = din.readUTF();
            preQuantum = din.readInt();
            opTime = din.readLong();
            user = din.readUTF();
            quantumStr = din.readUTF();
            preOrderTime = din.readLong();
            prePeopleNum = din.readInt();
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    @Override
    public TablePreInfo newObject() {
        return new TablePreInfo();
    }

    @Override
    public TablePreInfo[] newArray(int size) {
        return new TablePreInfo[size];
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public int getPreQuantum() {
        return preQuantum;
    }

    public void setPreQuantum(int preQuantum) {
        this.preQuantum = preQuantum;
    }

    public long getOpTime() {
        return opTime;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getQuantumStr() {
        return quantumStr;
    }

    public void setQuantumStr(String quantumStr) {
        this.quantumStr = quantumStr;
    }

    public long getPreOrderTime() {
        return preOrderTime;
    }

    public void setPreOrderTime(long preOrderTime) {
        this.preOrderTime = preOrderTime;
    }

    public int getPrePeopleNum() {
        return prePeopleNum;
    }

    public void setPrePeopleNum(int prePeopleNum) {
        this.prePeopleNum = prePeopleNum;
    }
}
