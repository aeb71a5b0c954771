/*
 * Holds two results, a gift money amount and a gift points count, and converts them to and from a
 * binary stream or a JSON object. The binary order is giftMoney then giftPoints on both sides, and
 * JSON uses the field names as keys. Conversions catch any Throwable and report it by returning
 * false or null, and toString prints both values.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudRechargeRuleGiftRet extends Saveable<CloudRechargeRuleGiftRet> {
    public static final CloudRechargeRuleGiftRet READER = new CloudRechargeRuleGiftRet();
    private long giftMoney = 0;
    private long giftPoints = 0;


    @Override
    public CloudRechargeRuleGiftRet newObject() {
        return new CloudRechargeRuleGiftRet();
    }

    @Override
    public CloudRechargeRuleGiftRet[] newArray(int size) {
        return new CloudRechargeRuleGiftRet[size];
    }


    public long getGiftMoney() {
        return giftMoney;
    }

    public void setGiftMoney(long giftMoney) {
        this.giftMoney = giftMoney;
    }

    public long getGiftPoints() {
        return giftPoints;
    }

    public void setGiftPoints(long giftPoints) {
        this.giftPoints = giftPoints;
    }

    @Override
    public boolean write(DataOutput dout){
        try {
            dout.writeLong(giftMoney);
            dout.writeLong(giftPoints);

        }catch (Throwable ex){
            return false;
        }
        return true;
    }
    @Override
    public boolean read(DataInput din){
        try {
            giftMoney = din.readLong();
            giftPoints = din.readLong();
        }catch (Throwable ex){
            return false;
        }
        return true;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        JsonObject json = din;
        try {
            giftMoney = din.readLong("giftMoney");
            giftPoints = din.readLong("giftPoints");
        }catch (Throwable ex){
            json = null;
        }
        return json;
    }

    @Override
    public JsonObject write(JsonObject dout){
        JsonObject json = dout;
        try {
            json.put("giftMoney",giftMoney);
            json.put("giftPoints",giftPoints);
        }catch (Throwable ex){
            json = null;
        }
        return json;
    }

    @Override
    public String toString() {
        return "CloudRechargeRuleGiftRet{" +
                "giftMoney=" + giftMoney +
                ", giftPoints=" + giftPoints +
                '}';
    }
}
