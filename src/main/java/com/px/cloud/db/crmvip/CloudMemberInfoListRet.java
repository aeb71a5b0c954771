/*
 * Carries a reply's status code, message and MemberInfoData through the Saveable stream format.
 * write emits code, message, then data, and read consumes them in that same order, so both must
 * change together. readObject on the shared READER builds a fresh object and fills it from the
 * stream.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * Reply wrapper holding a status code, a message and a MemberInfoData. code starts at 500 and data
 * at null until they are set.
 */
public class CloudMemberInfoListRet extends Saveable<CloudMemberInfoListRet> {

    /**
     * Shared instance used to call readObject and newObject; its own fields are not filled by
     * readObject.
     */
    public static final CloudMemberInfoListRet READER = new CloudMemberInfoListRet();
    private int code = 500;
    private MemberInfoData data = null;
    private String message;

    public CloudMemberInfoListRet(){
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MemberInfoData getData() {
        return data;
    }

    public void setData(MemberInfoData data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeInt(code);
            dout.writeUTF(message);
            writeSaveable(dout,data);
        }catch (Throwable ex){
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            code = din.readInt();
            message = din.readUTF();
            // Pairs with writeSaveable in write.
            data = MemberInfoData.READER.readCheckObject(din);
        }catch (Throwable ex){
            return false;
        }
        return true;
    }

    @Override
    public CloudMemberInfoListRet readObject(DataInput din) {
        CloudMemberInfoListRet t = null;
        if(din!=null){
            t = newObject();
            // A failed read or a null din returns null rather than a partly filled object.
            if(!t.read(din)){
                t = null;
            }
        }
        return t;
    }

    @Override
    public CloudMemberInfoListRet newObject() {
        return new CloudMemberInfoListRet();
    }

    @Override
    public CloudMemberInfoListRet[] newArray(int size) {
        return new CloudMemberInfoListRet[size];
    }
}
