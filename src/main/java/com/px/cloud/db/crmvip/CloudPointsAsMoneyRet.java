/*
 * Holds a single money amount as a long and converts it to and from a binary stream, or a JSON
 * object under the key money. Failures in any conversion are caught and come back as false or a
 * null result rather than an exception.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudPointsAsMoneyRet extends Saveable<CloudPointsAsMoneyRet> {
    public static final CloudPointsAsMoneyRet READER = new CloudPointsAsMoneyRet();
    private long money = 0;


    @Override
    public CloudPointsAsMoneyRet newObject() {
        return new CloudPointsAsMoneyRet();
    }

    @Override
    public CloudPointsAsMoneyRet[] newArray(int size) {
        return new CloudPointsAsMoneyRet[size];
    }


    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    @Override
    public boolean write(DataOutput dout){
        try {
            dout.writeLong(money);

        }catch (Throwable ex){
            return false;
        }
        return true;
    }
    @Override
    public boolean read(DataInput din){
        try {
            money = din.readLong();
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
            money = din.readLong("money");
        }catch (Throwable ex){
            json = null;
        }
        return json;
    }

    @Override
    public JsonObject write(JsonObject dout){
        JsonObject json = dout;
        try {
            json.put("money",money);
        }catch (Throwable ex){
            json = null;
        }
        return json;
    }

    @Override
    public String toString() {
        return "CloudPointsAsMoneyRet{" +
                "money=" + money +
                '}';
    }
}
