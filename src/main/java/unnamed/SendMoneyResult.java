/*
 * Holds a success flag, an integer error code, a message and a float amount, and copies these four
 * fields to and from a binary stream and a JSON object. The binary read and write pair depends on
 * both sides using the same field order. The JSON pair instead uses the fixed keys "success",
 * "errorCode", "errorMsg" and "preSendMoney". None of the conversions throws: binary failure gives
 * false and JSON failure gives null.
 */
package unnamed;

/**
 * Result with the same four fields in binary and JSON form.
 */
public class SendMoneyResult extends Saveable2<SendMoneyResult> {
    /**
     * Shared instance holding the defaults: false, 0, an empty message and 0.
     */
    public static final SendMoneyResult EMPTY = new SendMoneyResult();
    public boolean success = false;
    public int errorCode = 0;
    /**
     * Starts as an empty string rather than null.
     */
    public String errorMsg = "";
    public float preSendMoney = 0;


    /**
     * Returns a new instance that has the default field values.
     */
    @Override
    public SendMoneyResult newObject() {
        return new SendMoneyResult();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }


    public boolean isSuccess() {
        return this.success;
    }

    /**
     * Fields are read in exactly the order write() emits them; reordering either side breaks
     * stored data. Any failure returns false, possibly after some fields were already overwritten.
     */
    public boolean read(final DataReader br) { // 二进制存储
        try {
            this.success = br.readBoolean();
            this.errorCode = br.readInt();
            this.errorMsg = br.readUTF();
            this.preSendMoney = br.readFloat();
            return true;
        } catch (final Throwable t) {
            return false;
        }
    }

    /**
     * On failure it returns false, and the fields written before the error stay in bw.
     */
    public boolean write(DataWriter2 bw) {
        try {
            bw.writeBoolean(this.success);
            bw.writeInt(this.errorCode);
            bw.writeUTF(this.errorMsg);
            bw.writeFloat(this.preSendMoney);
            return true;
        } catch (final Throwable t) {
            return false;
        }
    }

    @Override
    public SendMoneyResult[] newArray(int size) {
        return new SendMoneyResult[size];
    }


    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public float getPreSendMoney() {
        return this.preSendMoney;
    }

    public void setPreSendMoney(float preSendMoney) {
        this.preSendMoney = preSendMoney;
    }


    /**
     * Returns null on any failure; fields read before it keep their new values.
     */
    public JsonObject2 read(JsonObject2 jo) {
        try {
            this.success = jo.getBoolean("success");
            this.errorCode = jo.getInt("errorCode");
            this.errorMsg = jo.getString("errorMsg");
            this.preSendMoney = jo.getFloat("preSendMoney");
            // On success it returns the same jo passed in, so a null result is the only failure
            // signal.
            return jo;
        } catch (final Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {

        try {
            // These keys must match the ones read(JsonObject2) looks up, or a round trip fails.
            jo.putBoolean("success", this.success);
            jo.putInt("errorCode", this.errorCode);
            jo.putString("errorMsg", this.errorMsg);
            jo.putFloat("preSendMoney", this.preSendMoney);
            return jo;
        } catch (final Throwable t) {
            return null;
        }
    }
}
