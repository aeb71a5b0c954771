/*
 * Holds a hotel id and a count of points to use, and copies both longs to and from a binary stream
 * or a JSON object. Each conversion catches any Throwable and reports it as false or a null
 * result.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudPointsAsMoneyArg extends Saveable<CloudPointsAsMoneyArg> {
    public static final CloudPointsAsMoneyArg READER = new CloudPointsAsMoneyArg();
    /**
     * Both fields default to zero, which is what an object that was never set or read sends.
     */
    private long hotelId = 0;
    private long usePointsNum = 0;


    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public long getUsePointsNum() {
        return usePointsNum;
    }

    public void setUsePointsNum(long usePointsNum) {
        this.usePointsNum = usePointsNum;
    }

    @Override
    public boolean write(DataOutput dout){
        try {
            dout.writeLong(hotelId);
            dout.writeLong(usePointsNum);

        }catch (Throwable ex){
            return false;
        }
        return true;
    }
    @Override
    public boolean read(DataInput din){
        try {
            hotelId = din.readLong();
            usePointsNum = din.readLong();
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
            hotelId = din.readLong("hotelId");
            usePointsNum = din.readLong("usePointsNum");
        }catch (Throwable ex){
            json = null;
        }
        return json;
    }

    @Override
    public JsonObject write(JsonObject dout){
        JsonObject json = dout;
        try {
            json.put("hotelId",hotelId);
            json.put("usePointsNum",usePointsNum);

        }catch (Throwable ex){
            json = null;
        }
        return json;
    }

    @Override
    public CloudPointsAsMoneyArg newObject() {
        return new CloudPointsAsMoneyArg();
    }

    @Override
    public CloudPointsAsMoneyArg[] newArray(int size) {
        return new CloudPointsAsMoneyArg[size];
    }

}
