/*
 * Carries ten values: hotel and card ids, a card number, a member id, an operator name and id, a
 * password, numeric source and type codes, and an operation uuid. It converts them to and from a
 * binary stream and a JSON object. The binary form uses its own fixed order, with hotelId before
 * cardId, and the revision-aware pair leaves out opUuid at revision 70 or lower. Every conversion
 * catches any Throwable and reports it by returning false or null.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudReportLossArg extends Saveable<CloudReportLossArg> {

    public static final CloudReportLossArg READER = new CloudReportLossArg();
    /**
     * Every field has a default of zero or an empty string, so none of them starts null.
     */
    private long cardId = 0;
    private long hotelId = 0;
    private String cardNo = "";
    private long memberId = 0;
    private String operator = "";
    private long operatorId = 0;
    private String password = "";
    private long source = 0;
    private long type = 0;
    private String opUuid = "";

    @Override
    public CloudReportLossArg newObject() {
        return new CloudReportLossArg();
    }

    @Override
    public CloudReportLossArg[] newArray(int size) {
        return new CloudReportLossArg[size];
    }


    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(hotelId);
            dout.writeLong(cardId);
            dout.writeUTF(cardNo);
            dout.writeLong(memberId);
            dout.writeUTF(operator);
            dout.writeLong(operatorId);
            dout.writeUTF(password);
            dout.writeLong(source);
            dout.writeLong(type);
            dout.writeUTF(opUuid);

        } catch (Throwable ex) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataOutput dout, int revision) {
        try {
            dout.writeLong(hotelId);
            dout.writeLong(cardId);
            dout.writeUTF(cardNo);
            dout.writeLong(memberId);
            dout.writeUTF(operator);
            dout.writeLong(operatorId);
            dout.writeUTF(password);
            dout.writeLong(source);
            dout.writeLong(type);

            // Revision 71 and up add opUuid as the tenth value; at revision 70 the stream ends
            // after type, and the reader must use the same revision.
            if (revision > 70) {
                dout.writeUTF(opUuid);
            }

        } catch (Throwable ex) {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            hotelId = din.readLong();
            cardId = din.readLong();
            cardNo = din.readUTF();
            memberId = din.readLong();
            operator = din.readUTF();
            operatorId = din.readLong();
            password = din.readUTF();
            source = din.readLong();
            type = din.readLong();
            opUuid = din.readUTF();

        } catch (Throwable ex) {
            return false;
        }
        return true;
    }



    @Override
    public JsonObject read(JsonObject din) {
        JsonObject json = din;
        try {
            hotelId = din.readLong("hotelId");
            cardId = din.readLong("cardId");
            cardNo = din.readUTF("cardNo");
            memberId = din.readLong("memberId");
            operator = din.readUTF("operator");
            operatorId = din.readLong("operatorId");
            password = din.readUTF("password");
            source = din.readLong("source");
            type = din.readLong("type");
            opUuid = din.readUTF("opUuid");

        } catch (Throwable ex) {
            json = null;
        }
        return json;
    }

    @Override
    public boolean read(DataInput din, int revision) {
        try {
            hotelId = din.readLong();
            cardId = din.readLong();
            cardNo = din.readUTF();
            memberId = din.readLong();
            operator = din.readUTF();
            operatorId = din.readLong();
            password = din.readUTF();
            source = din.readLong();
            type = din.readLong();
            if (revision > 70) {
                opUuid = din.readUTF();
            }

        } catch (Throwable ex) {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        JsonObject json = dout;
        try {
            json.put("hotelId", hotelId);
            json.put("cardId", cardId);
            json.put("cardNo", cardNo);
            json.put("memberId", memberId);
            json.put("operator", operator);
            json.put("operatorId", operatorId);
            json.put("password", password);
            json.put("source", source);
            json.put("type", type);
            json.put("opUuid", opUuid);
        } catch (Throwable ex) {
            json = null;
        }
        return json;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getSource() {
        return source;
    }

    public void setSource(long source) {
        this.source = source;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getOpUuid() {
        return opUuid;
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }
}
