/*
 * Pairs a label id with its name and converts the pair to and from a binary stream and a
 * JsonObject. Failures are swallowed and reported through the return value: false for the binary
 * methods, null for the JSON ones. READER is the shared instance CRMModifyLabelArg uses to read
 * arrays of labels.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CRMModifyLabel extends Saveable<CRMModifyLabel> {

    public static final CRMModifyLabel READER =new CRMModifyLabel();

    private long labelId;

    private String labelName;

    @Override
    public boolean write(DataOutput dout) {
        // Becomes true only once both fields are written, and a partial write can still have
        // reached the stream.
        boolean __success__=false;
        try{
            dout.writeLong(this.labelId);
            dout.writeUTF(this.labelName);
            __success__=true;
        }catch(Throwable e){}
        return __success__;
    }

    @Override
    public boolean read(DataInput din) {
        boolean __success__=false;
        try{
            // Order must match write: the long id first, then the name.
            this.labelId=din.readLong();
            this.labelName=din.readUTF();
            __success__=true;
        }catch(Throwable t){ }
        return __success__;
    }

    @Override
    public CRMModifyLabel newObject() {
        return new CRMModifyLabel();
    }

    @Override
    public CRMModifyLabel[] newArray(int size) {
        return new CRMModifyLabel[size];
    }

    @Override
    public JsonObject read(JsonObject din) {
        try{
            // If reading the name fails, labelId has already been overwritten and null is
            // returned.
            this.labelId=din.readLong("labelId");
            this.labelName=din.readUTF("labelName");
        }catch(Throwable t){
            return null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject map) {
            try {
                map.put("labelId",this.labelId);
                map.put("labelName",this.labelName);
            } catch (Throwable t) {
                return null;
            }
            return map;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
