/*
 * Holds the result of a consume request: a hotel id, a card id and an array of ConsumePayment
 * records, which can be written to and read from either a binary stream or a JSON object. The
 * success, code and message fields are set through their setters, but neither format writes or
 * reads them, so after a read they keep their defaults. getPaymentAmounts turns the loaded
 * payments into one total per payment.
 */
package unnamed;

public class ConsumeCrmPropertyResult extends Saveable2<ConsumeCrmPropertyResult> {

    /**
     * 定义一个实体的空对象
     */
    public static final ConsumeCrmPropertyResult EMPTY = new ConsumeCrmPropertyResult();
    /**
     * 酒店id
     */
    public long hotelId;
    /**
     * 是否成功
     */
    public boolean success = false;
    /**
     * 失败编码
     */
    public int code = 0;
    /**
     * 失败信息
     */
    public String message = "";
    /**
     * 会员卡id
     */
    public String cardId = "";

    public ConsumePayment[] payments;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean read(DataReader is) {
        try {
            // The binary layout is hotelId, cardId, then the payment array, and it must stay in
            // the same order as write. On failure the error is logged, false is returned, and any
            // fields already read keep their new values.
            hotelId = is.readLong();
            cardId = is.readUTF();
            payments = ConsumePayment.prototype.readArray(is);
            return true;
        } catch (Exception e) {
            AppLog.error("ConsumeCrmPropertyRet", e);
        }
        return false;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public boolean write(DataWriter2 os) {
        try {
            os.writeLong(hotelId);
            os.writeUTF(cardId);
            // The payment array is written through Saveable2.writeSaveableArray so that
            // ConsumePayment.prototype.readArray can read it back in read.
            Saveable2.writeSaveableArray(os, payments);
            return true;
        } catch (Exception e) {
            AppLog.error("ConsumeCrmPropertyRet", e);
        }
        return false;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ConsumePayment[] getPayments() {
        return payments;
    }

    @Override
    public ConsumeCrmPropertyResult newObject() {
        return new ConsumeCrmPropertyResult();
    }

    @Override
    public ConsumeCrmPropertyResult[] newArray(int len) {
        return new ConsumeCrmPropertyResult[len];
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        // Failure here returns null instead of the passed object, so callers can tell a failed
        // parse from a successful one.
        try {
            hotelId = jo.getLong("hotelId");
            cardId = jo.getString("cardId");
            payments = jo.readObjectArray("payments", ConsumePayment.prototype);
            return jo;
        } catch (Exception e) {
            AppLog.error("ConsumeCrmPropertyRet", e);
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putLong("hotelId", hotelId);
            jo.putString("cardId", cardId);
            // The JSON keys match the field names and those used by the JSON read; renaming one
            // side breaks the round trip.
            jo.putObjectArray("payments", payments);
            return jo;
        } catch (Exception e) {
            AppLog.error("ConsumeCrmPropertyRet", e);
        }
        return null;
    }

    public long[] getPaymentAmounts() {
        // Produces one total per payment, in array order. Payments with totals 100 and 250 give
        // [100, 250]. When ArrayUtils3.isNotEmptyArray rejects payments, a new empty array is
        // returned, never null.
        if (ArrayUtils3.isNotEmptyArray(payments)) {
            long[] paymentAmounts = new long[payments.length];
            for (int i = 0; i < payments.length; i++){
                paymentAmounts[i] = payments[i].getTotal();
            }
            return paymentAmounts;
        }
        return new long[]{};
    }
}
