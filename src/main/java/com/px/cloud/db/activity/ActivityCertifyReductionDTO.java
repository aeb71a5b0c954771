/*
 * Holds a reduction-style activity rule (a suitable flag, a reduction type and two money amounts
 * kept as strings) and converts it to and from a binary stream and a JsonObject. Each form handles
 * this class's four fields first, then passes the same stream or object to the base type for its
 * own fields. Each reader must therefore consume fields in exactly the write order.
 * readObjectWithVersion expects a leading version int before the fields and passes it to the
 * inherited versioned read.
 */
package com.px.cloud.db.activity;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;

import java.io.IOException;

public class ActivityCertifyReductionDTO extends ActivityCertifyBaseDTO{
    private static final String TAG = ActivityCertifyReductionDTO.class.getSimpleName();
    /**
     * Defaults to 1, while reductionType starts as null. Until setReductionType is called,
     * write(DataOutput) returns false because unboxing null for writeInt throws.
     */
    private Integer suitable = 1;
    private Integer reductionType;
    private String reachMoney;//金额
    private String reductionMoney;//金额

    public void setSuitable(Integer suitable) {
        this.suitable = suitable;
    }

    public void setReductionType(Integer reductionType) {
        this.reductionType = reductionType;
    }

    public void setReachMoney(String reachMoney) {
        this.reachMoney = reachMoney;
    }

    public void setReductionMoney(String reductionMoney) {
        this.reductionMoney = reductionMoney;
    }

    public Integer getSuitable() {
        return suitable;
    }

    public Integer getReductionType() {
        return reductionType;
    }

    public String getReachMoney() {
        return reachMoney;
    }

    public String getReductionMoney() {
        return reductionMoney;
    }

    @Override
    public ActivityCertifyReductionDTO newObject() {
        return new ActivityCertifyReductionDTO();
    }

    @Override
    public boolean write(DataOutput dout) {
        try{
            // Binary layout is suitable, reductionType, reachMoney, reductionMoney, then the base
            // fields, and read(DataInput) must mirror it.
            dout.writeInt(this.suitable);
            dout.writeInt(this.reductionType);
            dout.writeUTF(this.reachMoney);
            dout.writeUTF(this.reductionMoney);
            super.write(dout);
            return true;
        }catch (Throwable e){
            // Any failure, including a null Integer, gives false, and bytes already written before
            // the failure stay in the stream.
            return false;
        }
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeInt(this.suitable);
            dout.writeInt(this.reductionType);
            dout.writeUTF(this.reachMoney);
            dout.writeUTF(this.reductionMoney);
            super.write(dout, version);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try{
            // intValue() throws on a null field, and the catch turns that into a null return with
            // the map partly filled.
            dout.put("suitable",this.suitable.intValue());
            dout.put("reductionType",this.reductionType.intValue());
            dout.put("reachMoney",this.reachMoney);
            dout.put("reductionMoney",this.reductionMoney);
            super.write(dout);
             return dout;
        }catch (Throwable e){
            return null;
        }
    }

    @Override
    public ActivityCertifyReductionDTO readObjectWithVersion(DataInput din) {
        if (din==null) return null;
        int version=0;
        try {
            // The version is the first int in the stream and is recorded in the inherited
            // PREV_VERSION before any field is read.
            version = din.readInt();
            PREV_VERSION=version;
        } catch (IOException e) {
            return null;
        }
        ActivityCertifyReductionDTO activityCertifyReductionDTO=new ActivityCertifyReductionDTO();
        // Fields are read into a new instance rather than this one, and null means that read
        // failed.
        if (activityCertifyReductionDTO.read(din,version)){
            return activityCertifyReductionDTO;
        }
        return null;
    }

    @Override
    public boolean read(DataInput din) {
        try{
            this.suitable=din.readInt();
            this.reductionType=din.readInt();
            this.reachMoney=din.readUTF();
            this.reductionMoney=din.readUTF();
            // Fields assigned before a failure keep their new values even though false is
            // returned.
            super.read(din);
            return true;
        }catch (Throwable e){
            return false;
        }
    }

    @Override
    public JsonObject read(JsonObject din) {
        try{
            this.suitable=din.readInt("suitable");
            this.reductionType=din.readInt("reductionType");
            this.reachMoney=din.readUTF("reachMoney");
            this.reductionMoney=din.readUTF("reductionMoney");
            super.read(din);
            return din;
        }catch (Throwable e){
            return null;
        }
    }

    @Override
    public ActivityCertifyReductionDTO[] newArray(int size) {
        return new ActivityCertifyReductionDTO[size];
    }
}
