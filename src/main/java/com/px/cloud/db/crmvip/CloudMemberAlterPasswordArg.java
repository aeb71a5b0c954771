/*
 * Holds a card id, hotel id, new and current password and an operation uuid, and converts them to
 * and from a binary stream or a JSON object. The binary form writes the two longs and then the
 * strings in one fixed order that each read must mirror. The revision-aware pair drops opUuid at
 * revision 70 or lower. Each conversion catches any Throwable and reports it as false or null
 * instead of throwing.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudMemberAlterPasswordArg extends Saveable<CloudMemberAlterPasswordArg>{

    public static final CloudMemberAlterPasswordArg READER = new CloudMemberAlterPasswordArg();

    private long cardId;
    private long hotelId;
    private String newPwd;
    private String pwd;

    /**
     * Only opUuid has an initializer; newPwd and pwd stay null until set or read. A fresh object
     * read at revision 70 or lower keeps this empty opUuid.
     */
    private String opUuid="";

    @Override
    public CloudMemberAlterPasswordArg newObject() {
        return new CloudMemberAlterPasswordArg();
    }


    @Override
    public CloudMemberAlterPasswordArg[] newArray(int size) {
        return new CloudMemberAlterPasswordArg[size];
    }


    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(cardId);
            dout.writeLong(hotelId);
            dout.writeUTF(newPwd);
            dout.writeUTF(pwd);
            dout.writeUTF(opUuid);

        }catch (Throwable ex){
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataOutput dout,int revision) {
        try {
            dout.writeLong(cardId);
            dout.writeLong(hotelId);
            dout.writeUTF(newPwd);
            dout.writeUTF(pwd);

            // Revision 71 and up include opUuid; at revision 70 only four values are written, so
            // the reader must use the same revision.
            if(revision>70) {
                dout.writeUTF(opUuid);
            }

        }catch (Throwable ex){
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            cardId = din.readLong();
            hotelId = din.readLong();
            newPwd = din.readUTF();
            pwd = din.readUTF();
            opUuid = din.readUTF();
        }catch (Throwable ex){
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din,int revision) {
        try {
            cardId = din.readLong();
            hotelId = din.readLong();
            newPwd = din.readUTF();
            pwd = din.readUTF();

            // At revision 70 or lower opUuid is not read and keeps whatever this object already
            // held.
            if(revision >70){
                opUuid = din.readUTF();
            }
        }catch (Throwable ex){
            return false;
        }
        return true;
    }

    @Override
    public JsonObject read(JsonObject din) {
        JsonObject json = din;
        try {
            cardId = din.readLong("cardId");
            hotelId = din.readLong("hotelId");
            newPwd = din.readUTF("newPwd");
            pwd = din.readUTF("pwd");
            opUuid = din.readUTF("opUuid");
        }catch (Throwable ex){
            return null;
        }

        return json;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        JsonObject json = dout;

        try {
            json.put("cardId",cardId);
            json.put("hotelId",hotelId);
            json.put("newPwd",newPwd);
            json.put("pwd",pwd);
            json.put("opUuid",opUuid);

        }catch (Throwable ex){
            return null;
        }

        return json;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getOpUuid() {
        return opUuid;
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }
}
