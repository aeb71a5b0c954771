/*
 * Carries the fields of a payment request: a hotel id, a source tag, a trade number, body text, a
 * total fee, an auth code, a keep-connection flag and a source number. It converts them to and
 * from a binary stream and a JSON object. The JSON form uses snake_case keys such as out_trade_no,
 * while the binary form relies only on the field order that read and write share.
 */
package unnamed;

public class PosPayRequest extends Saveable2<PosPayRequest> {
    /**
     * The string fields default to empty strings and src defaults to "SM", so every string field
     * holds non-null text on a new object.
     */
    public String authCode = "";
    public String body = "";
    public long hotelId = 0;
    public String outTradeNo = "";
    public String src = "SM";
    public int totalFee = 0;
    public int source;
    public boolean posConnectKeep = false;

    static {
        new PosPayRequest();
    }

    /**
     * Returns a new object with the declared defaults, not a copy of this one.
     */
    @Override
    public PosPayRequest newObject() {
        return new PosPayRequest();
    }

    public PosPayRequest() {

    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public int getSource() {
        return source;
    }

    public int getTotalFee() {
        return totalFee;
    }

    /**
     * Reads eight values in the order hotelId, src, outTradeNo, body, totalFee, authCode,
     * posConnectKeep, source, matching write below. Any Throwable gives false without logging and
     * leaves the earlier fields overwritten.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            hotelId = dataReader.readLong();
            src = dataReader.readUTF();
            outTradeNo = dataReader.readUTF();
            body = dataReader.readUTF();
            totalFee = dataReader.readInt();
            authCode = dataReader.readUTF();
            posConnectKeep = dataReader.readBoolean();
            source = dataReader.readInt();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer2) {
        try {
            writer2.writeLong(hotelId);
            writer2.writeUTF(src);
            writer2.writeUTF(outTradeNo);
            writer2.writeUTF(body);
            writer2.writeInt(totalFee);
            writer2.writeUTF(authCode);
            writer2.writeBoolean(posConnectKeep);
            writer2.writeInt(source);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public PosPayRequest[] newArray(int length) {
        return new PosPayRequest[length];
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Reads each key by name, so key order does not matter. On any Throwable it returns null,
     * again with the earlier fields already replaced.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            hotelId = jsonObject2.getLong("hotel_id");
            src = jsonObject2.getString("src");
            outTradeNo = jsonObject2.getString("out_trade_no");
            body = jsonObject2.getString("body");
            totalFee = jsonObject2.getInt("total_fee");
            authCode = jsonObject2.getString("auth_code");
            posConnectKeep = jsonObject2.getBoolean("pos_connect_keep");
            source = jsonObject2.getInt("source");
        } catch (Throwable e) {
            return null;
        }
        return jsonObject2;
    }

    /**
     * Writes the same eight keys that read expects and returns the passed object, or null if any
     * put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putLong("hotel_id", hotelId);
            jsonObject2.putString("src", src);
            jsonObject2.putString("out_trade_no", outTradeNo);
            jsonObject2.putString("body", body);
            jsonObject2.putInt("total_fee", totalFee);
            jsonObject2.putString("auth_code", authCode);
            jsonObject2.putBoolean("pos_connect_keep", posConnectKeep);
            jsonObject2.putInt("source", source);
        } catch (Throwable e) {
            return null;
        }
        return jsonObject2;
    }
}
