/*
 * Bundles a hotel id, a member id and name, and an array of CRMModifyLabel entries, and moves them
 * to and from a binary stream and a JsonObject. The label array is written through the inherited
 * writeSaveableArray and read back through CRMModifyLabel.READER, so the element type and that
 * READER must stay in step. Binary read expects exactly the write order: hotelId, labels,
 * memberId, memberName.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CRMModifyLabelArg extends Saveable<CRMModifyLabelArg> {

    public static final CRMModifyLabelArg READER =new CRMModifyLabelArg();

    private long hotelId;

    /**
     * getLabels returns this same array reference, so changes by a caller show up in the next
     * write.
     */
    private CRMModifyLabel []labels;

    private long memberId;

    private String memberName;

    @Override
    public boolean write(DataOutput dout) {
        boolean __success__=false;
        try{
            dout.writeLong(this.hotelId);
            // The array sits between the two longs, so a reader cannot reach memberId without
            // first parsing every label.
            writeSaveableArray(dout,this.labels);
            dout.writeLong(this.memberId);
            dout.writeUTF(this.memberName);
            __success__=true;
        }catch(Throwable e){}
        return __success__;
    }

    @Override
    public boolean read(DataInput din) {
        boolean __success__=false;
        try{
            this.hotelId=din.readLong();
            // READER acts as the element factory, and if readArray throws, the read returns false
            // with hotelId already holding its new value.
            this.labels=CRMModifyLabel.READER.readArray(din);
            this.memberId=din.readLong();
            this.memberName=din.readUTF();
            __success__=true;
        }catch(Throwable t){ }
        return __success__;
    }

    @Override
    public CRMModifyLabelArg newObject() {
        return new CRMModifyLabelArg();
    }

    @Override
    public CRMModifyLabelArg[] newArray(int size) {
        return new CRMModifyLabelArg[size];
    }

    @Override
    public JsonObject read(JsonObject din) {
        try{
            this.hotelId=din.readLong("hotelId");
            this.labels=din.readSaveableArray("labels",CRMModifyLabel.READER);
            this.memberId=din.readLong("memberId");
            this.memberName=din.readUTF("memberName");
        }catch(Throwable t){
            return null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject map) {
            try {
                map.put("hotelId",this.hotelId);
                // The array is handed to the JsonObject as is, while read(JsonObject) parses it
                // back with readSaveableArray and CRMModifyLabel.READER.
                map.put("labels",this.labels);
                map.put("memberId",this.memberId);
                map.put("memberName",this.memberName);
            } catch (Throwable t) {
                return null;
            }
            return map;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public CRMModifyLabel[] getLabels() {
        return labels;
    }

    public void setLabels(CRMModifyLabel[] labels) {
        this.labels = labels;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
