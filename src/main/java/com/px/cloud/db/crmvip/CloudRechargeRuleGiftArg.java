/*
 * Carries a card id, hotel id and recharge amount, all longs starting at zero, and converts them
 * to and from a binary stream or a JSON object. The binary order is cardId, hotelId, rechargeMoney
 * in both write and read, and JSON uses the field names as keys. Every conversion catches any
 * Throwable and signals it through a false or null return.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudRechargeRuleGiftArg extends Saveable<CloudRechargeRuleGiftArg> {
    public static final CloudRechargeRuleGiftArg READER = new CloudRechargeRuleGiftArg();
    private long cardId = 0;
    private long hotelId = 0;
    private long rechargeMoney = 0;

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(long rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    @Override
    public boolean write(DataOutput dout){
        try {
            dout.writeLong(cardId);
            dout.writeLong(hotelId);
            dout.writeLong(rechargeMoney);
        }catch (Throwable ex){
            return false;
        }
        return true;
    }
    @Override
    public boolean read(DataInput din){
        try {
            cardId = din.readLong();
            hotelId = din.readLong();
            rechargeMoney = din.readLong();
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
            cardId = din.readLong("cardId");
            hotelId = din.readLong("hotelId");
            rechargeMoney = din.readLong("rechargeMoney");
        }catch (Throwable ex){
            json = null;
        }
        return json;
    }

    @Override
    public JsonObject write(JsonObject dout){
        JsonObject json = dout;
        try {
            json.put("cardId",cardId);
            json.put("hotelId",hotelId);
            json.put("rechargeMoney",rechargeMoney);
        }catch (Throwable ex){
            json = null;
        }
        return json;
    }

    @Override
    public CloudRechargeRuleGiftArg newObject() {
        return new CloudRechargeRuleGiftArg();
    }

    @Override
    public CloudRechargeRuleGiftArg[] newArray(int size) {
        return new CloudRechargeRuleGiftArg[size];
    }

}
