/*
 * Holds one combo line of a phone order: its id, code, name, float price, member price and
 * quantity, plus the dishes inside it as PhoneSingleOrder entries. It saves to and loads from a
 * binary stream, with an optional version that is passed only to the nested dish array. It also
 * saves to and loads from a JSON object. READER is a shared empty instance, matching how details
 * are read through PhoneSingleOrder.READER.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

//套餐菜品
public class PhoneComboOrder extends Saveable<PhoneComboOrder> {
    private static final String TAG = "PhoneComboOrder";
    private String id;
    private String comboCode;   //套餐编号
    private String comboName;   //套餐名称
    private float price;
    private float vipPrice;
    private float num;
    private PhoneSingleOrder[] details;

    /**
     * Strings start empty and numbers at 0; details stays null until it is set or read.
     */
    public PhoneComboOrder(){
        id = "";
        comboCode = "";
        comboName = "";
        price = 0;
        vipPrice = 0;
        num = 0;
        details = null;
    }

    @Override
    public PhoneComboOrder newObject() {
        return new PhoneComboOrder();
    }

    @Override
    public PhoneComboOrder[] newArray(int size) {
        return new PhoneComboOrder[size];
    }

    public final static PhoneComboOrder READER = new PhoneComboOrder();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComboCode() {
        return comboCode;
    }

    public void setComboCode(String comboCode) {
        this.comboCode = comboCode;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(float vipPrice) {
        this.vipPrice = vipPrice;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public PhoneSingleOrder[] getDetails() {
        return details;
    }

    public void setDetails(PhoneSingleOrder[] details) {
        this.details = details;
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(comboCode);
            dout.writeUTF(comboName);
            dout.writeFloat(price);
            dout.writeFloat(vipPrice);
            dout.writeFloat(num);
            writeSaveableArray(dout, details);
            ret = true;
        } catch (Throwable e) {

        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            id = din.readUTF();
            comboCode = din.readUTF();
            comboName = din.readUTF();
            price = din.readFloat();
            vipPrice =din.readFloat();
            num =din.readFloat();
            details = PhoneSingleOrder.READER.readArray(din);
            ret = true;
        } catch (Throwable e) {

        }
        return ret;
    }

    @Override
    public boolean read(DataInput din, int version) {
        boolean ret = false;
        try {
            id = din.readUTF();
            comboCode = din.readUTF();
            comboName = din.readUTF();
            price = din.readFloat();
            vipPrice =din.readFloat();
            num =din.readFloat();
            details = PhoneSingleOrder.READER.readArray(din,version);
            ret = true;
        } catch (Throwable e) {

        }
        return ret;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        boolean ret = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(comboCode);
            dout.writeUTF(comboName);
            dout.writeFloat(price);
            dout.writeFloat(vipPrice);
            dout.writeFloat(num);
            writeSaveableArray(dout, details,version);
            ret = true;
        } catch (Throwable e) {

        }
        return ret;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            id = din.readUTF("id");
            comboCode = din.readUTF("comboCode");
            comboName = din.readUTF("comboName");
            price = din.readFloat("price");
            vipPrice =din.readFloat("vipPrice");
            num =din.readFloat("num");
            details = din.readSaveableArray("details",PhoneSingleOrder.READER);
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("comboCode", comboCode);
            dout.put("comboName", comboName);
            dout.put("price", price);
            dout.put("vipPrice", vipPrice);
            dout.put("num", num);
            dout.put("details", details);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }
}
