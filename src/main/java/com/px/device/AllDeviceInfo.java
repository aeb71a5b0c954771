/*
 * Holds a setup's device counts, a Device array and a marketing-info string, and moves them
 * through a binary stream or a JsonObject. Each binary reader and writer handles the six counts
 * first, then the device array, then the string, so a read must mirror the write field for field.
 * The versioned pair drops the trailing string for version 75 or lower. Every method catches any
 * Throwable and reports failure only through a false or null result.
 */
package com.px.device;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 所有的设备
 */
public class AllDeviceInfo extends Saveable<AllDeviceInfo> {
    /**
     * Shared instance on which newObject and newArray can be called without an existing record.
     */
    public static final AllDeviceInfo READER = new AllDeviceInfo();
    /**
     * The versioned methods below gate on the version the caller passes, not on this constant.
     */
    public static final int VERSION = 71;
    /**
     * pc posNum 数量
     */
    private int pcPosNum = 0;
    /**
     * phone posNum 数量
     */
    private int phonePosNum = 0;
    /**
     * foodmachone Posnum 数量
     */
    private int foodPosNum = 0;
    /**
     * Printer count, stored fourth, between foodPosNum and balanceNum, in both the binary and JSON
     * forms.
     */
    private int printerNum = 0;
    /**
     * 电子称设备
     */
    private int balanceNum = 0;
    /**
     * 钱箱设备
     */
    private int cashBoxNum = 0;
    /**
     * 设备列表
     */
    private Device[]devices;
    /**
     * 营销系统 信息
     */
    private String marModelInfo="";

    public String getMarModelInfo() {
        return marModelInfo;
    }

    public void setMarModelInfo(String marModelInfo) {
        this.marModelInfo = marModelInfo;
    }

    @Override
    public boolean write(DataOutput dout) {
        // Stays false unless every field was written; a Throwable part-way leaves the stream
        // partly written and the method returns false.
        boolean can = false;
        try {
            dout.writeInt(pcPosNum);
            dout.writeInt(phonePosNum);
            dout.writeInt(foodPosNum);
            dout.writeInt(printerNum);
            dout.writeInt(balanceNum);
            dout.writeInt(cashBoxNum);
            writeSaveableArray(dout, devices);
            dout.writeUTF(marModelInfo);
            can = true;
        }catch (Throwable e){}
        return can;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        boolean can = false;
        try {
            dout.writeInt(pcPosNum);
            dout.writeInt(phonePosNum);
            dout.writeInt(foodPosNum);
            dout.writeInt(printerNum);
            dout.writeInt(balanceNum);
            dout.writeInt(cashBoxNum);
            writeSaveableArray(dout, devices, version);
            // The string is the only field gated here: at version 75 it is skipped, at 76 it is
            // written, so the reader must be given the same version to stay aligned.
            if (version >75) {
                dout.writeUTF(marModelInfo);
            }
            can = true;
        }catch (Throwable e){}
        return can;
    }

    @Override
    public boolean read(DataInput din) {
        // On failure the fields already read keep their new values; only the false result tells
        // the caller.
        boolean can = false;
        try {
            pcPosNum = din.readInt();
            phonePosNum = din.readInt();
            foodPosNum = din.readInt();
            printerNum = din.readInt();
            balanceNum = din.readInt();
            cashBoxNum = din.readInt();
            // Device.READER builds the array, so each element is read with Device's own field
            // order.
            devices = Device.READER.readArray(din);
            marModelInfo = din.readUTF();
            can = true;
        } catch (Throwable e) {
        }
        return can;
    }

    @Override
    public boolean read(DataInput din, int version) {
        boolean can = false;
        try {
            pcPosNum = din.readInt();
            phonePosNum = din.readInt();
            foodPosNum = din.readInt();
            printerNum = din.readInt();
            balanceNum = din.readInt();
            cashBoxNum = din.readInt();
            // Passing version down lets each Device skip or read its fields by the same version
            // the writer used.
            devices = Device.READER.readArray(din, version);
            // For version 75 or lower marModelInfo keeps its current value, the empty string on a
            // new object.
            if (version >75){
                marModelInfo = din.readUTF();
            }
            can = true;
        } catch (Throwable e) {
        }
        return can;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            // Keys must match those used by the JSON write below; a missing or bad key makes the
            // catch return null.
            pcPosNum = din.readInt("pcPosNum");
            phonePosNum = din.readInt("phonePosNum");
            foodPosNum = din.readInt("foodPosNum");
            printerNum = din.readInt("printerNum");
            balanceNum = din.readInt("balanceNum");
            cashBoxNum = din.readInt("cashBoxNum");
            devices = din.readSaveableArray("devices", Device.READER);
            marModelInfo=din.readUTF("marModelInfo");
        } catch (Throwable e) {
            din = null;
        }
        // Returns the same JsonObject on success, null on failure; fields set before the failure
        // stay set.
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("pcPosNum",pcPosNum);
            dout.put("phonePosNum",phonePosNum);
            dout.put("foodPosNum",foodPosNum);
            dout.put("printerNum",printerNum);
            dout.put("balanceNum",balanceNum);
            dout.put("cashBoxNum",cashBoxNum);
            // The raw Device array is stored here, and the JSON read rebuilds it through
            // readSaveableArray with Device.READER.
            dout.put("devices",devices);
            dout.put("marModelInfo",marModelInfo);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    @Override
    public AllDeviceInfo newObject() {
        return new AllDeviceInfo();
    }

    @Override
    public AllDeviceInfo[] newArray(int i) {
        return new AllDeviceInfo[i];
    }

    public int getPcPosNum() {
        return pcPosNum;
    }

    public void setPcPosNum(int pcPosNum) {
        this.pcPosNum = pcPosNum;
    }

    public int getPhonePosNum() {
        return phonePosNum;
    }

    public void setPhonePosNum(int phonePosNum) {
        this.phonePosNum = phonePosNum;
    }

    public int getFoodPosNum() {
        return foodPosNum;
    }

    public void setFoodPosNum(int foodPosNum) {
        this.foodPosNum = foodPosNum;
    }

    public int getPrinterNum() {
        return printerNum;
    }

    public void setPrinterNum(int printerNum) {
        this.printerNum = printerNum;
    }

    public int getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
    }

    public int getCashBoxNum() {
        return cashBoxNum;
    }

    public void setCashBoxNum(int cashBoxNum) {
        this.cashBoxNum = cashBoxNum;
    }

    public Device[] getDevices() {
        return devices;
    }

    public void setDevices(Device[] devices) {
        this.devices = devices;
    }
}
