/*
 * Links a member to a label with a point count and a sys flag, and serializes these five fields to
 * binary streams and to JSON objects. The binary layout is the same with or without a version
 * argument: labelId, labelName, memberId, points, sys, in that order. The JSON form uses the field
 * names as keys. READER is a shared prototype for creating instances.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class VipLabelInfo extends Saveable<VipLabelInfo> {
    /**
     * Defaults are 0 for ids and points, an empty name and -1 for sys; an instance that was never
     * read or set carries these values.
     */
    private long labelId =0;
    private String labelName =""	;
    private long memberId =0;
    private long points =0;
    private int sys =-1;

    /**
     * Any Throwable makes this return false, and the stream may then hold only some of the fields.
     */
    @Override public boolean write(DataOutput dout) {
        boolean bret = false;
        try {
            dout.writeLong(labelId);
            dout.writeUTF(labelName);
            dout.writeLong(memberId);
            dout.writeLong(points);
            dout.writeInt(sys);
            bret = true;
        } catch (Throwable e) {

        }
        return bret;
    }

    @Override public boolean read(DataInput din) {
        boolean bret = false;
        try {
            labelId =din.readLong();
            labelName =din.readUTF();
            memberId =din.readLong();
            points =din.readLong();
            sys =din.readInt();
            bret = true;
        } catch (Throwable e) {

        }
        return bret;
    }

    /**
     * The version argument is not consulted, so every version uses the same layout; a layout
     * change has to be made in all four binary methods alike.
     */
    @Override public boolean write(DataOutput dout, int version) {
        boolean bret = false;
        try {
            dout.writeLong(labelId);
            dout.writeUTF(labelName);
            dout.writeLong(memberId);
            dout.writeLong(points);
            dout.writeInt(sys);
            bret = true;
        } catch (Throwable e) {

        }

        return bret;
    }

    @Override public boolean read(DataInput din, int version) {
        boolean bret = false;
        try {
            labelId =din.readLong();
            labelName =din.readUTF();
            memberId =din.readLong();
            points =din.readLong();
            sys =din.readInt();
            bret = true;
        } catch (Throwable e) {

        }
        return bret;
    }

    /**
     * Returns null instead of the object when any lookup throws; fields parsed before the failure
     * keep their new values.
     */
    @Override public JsonObject read(JsonObject din) {
        try {
            labelId =din.readLong("labelId");
            labelName =din.readUTF("labelName");
            memberId =din.readLong("memberId");
            points =din.readLong("points");
            sys =din.readInt("sys");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    /**
     * Returns null if any put throws; otherwise it returns the same object with the five keys
     * added.
     */
    @Override public JsonObject write(JsonObject dout) {
        try {
            dout.put("labelId", labelId);
            dout.put("labelName", labelName);
            dout.put("memberId", memberId);
            dout.put("points", points);
            dout.put("sys", sys);

        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public static final VipLabelInfo READER = new VipLabelInfo();

    @Override public VipLabelInfo newObject() {
        return new VipLabelInfo();
    }

    @Override public VipLabelInfo[] newArray(int size) {
        return new VipLabelInfo[size];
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

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }
}
