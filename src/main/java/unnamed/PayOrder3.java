/*
 * Holds one payment record and converts it to and from a binary form and a JSON object. Both
 * binary forms use the same field order: type, money, payType, requestTime, payTime, recvTime,
 * payData, payMethodId, and payInfo last. The versioned pair also passes the version on to
 * payInfo. JSON uses each field's name as its key. Each read and write method catches any
 * Throwable and then returns false or null, and fields assigned before the failure keep their new
 * values.
 */
package unnamed;

/**
 * Payment record, stored in versioned and unversioned binary form and as JSON. As a
 * DepositCallback it takes the deposited amount into money.
 */
public class PayOrder3 extends Saveable2<PayOrder3> implements DepositCallback {
    /**
     * Shared instance with all default field values; its fields are public and not final, so any
     * change to it is seen by every holder of EMPTY.
     */
    public static final PayOrder3 EMPTY = new PayOrder3();

    public long requestTime = 0L;
    public long recvTime = 0L;
    public long payTime = 0L;
    public int payType = 0;
    public String payData = "";
    public String payMethodId = "";
    /**
     * payInfo starts as null, while the string fields start as empty strings, so code that reads
     * payInfo on a new order must handle null.
     */
    public PayOrderItem payInfo;
    public int type = 0;
    /**
     * Held as a double in memory; only the versioned binary form at version 82 or below narrows it
     * to a float.
     */
    public double money = 0.0D;

    /**
     * payInfo must be set before this call. A null payInfo throws NullPointerException here, as it
     * does in isPayInfoValid.
     */
    public String getPayInfoText() {
        return payInfo.getOrderIds();
    }

    @Override
    public void onDeposit(double money) {
        // The deposited amount replaces money instead of being added, so a second deposit
        // overwrites the first.
        this.money = money;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public PayOrderItem getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayOrderItem payInfo) {
        this.payInfo = payInfo;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * payType 3 is the only type counted as card. isReady also accepts 2, and hasPendingPayInfo
     * requires 3.
     */
    public boolean isPayTypeCard() {
        return payType == 3;
    }

    public String getPayData() {
        return payData;
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            // If the stream ends or fails partway, the catch below returns false and leaves the
            // fields already read in place.
            type = reader.readInt();
            // versions up to 82 stored the amount as a float
            if (version > 82) {
                money = reader.readDouble();
            } else {
                money = reader.readFloat();
            }
            payType = reader.readInt();
            requestTime = reader.readLong();
            payTime = reader.readLong();
            recvTime = reader.readLong();
            payData = reader.readUTF();
            payMethodId = reader.readUTF();
            // Field order must match write(writer, version), including the float/double switch at
            // version 82.
            payInfo = PayOrderItem.EMPTY.readCheckObject(reader, version);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public int getType() {
        return type;
    }

    /**
     * The unversioned form always stores money as a double.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            type = reader.readInt();
            money = reader.readDouble();
            payType = reader.readInt();
            requestTime = reader.readLong();
            payTime = reader.readLong();
            recvTime = reader.readLong();
            payData = reader.readUTF();
            payMethodId = reader.readUTF();
            // The unversioned payInfo read pairs with writeSaveable(writer, payInfo) in
            // write(writer).
            payInfo = PayOrderItem.EMPTY.readCheckObject(reader);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(type);
            writer.writeDouble(money);
            writer.writeInt(payType);
            writer.writeLong(requestTime);
            writer.writeLong(payTime);
            writer.writeLong(recvTime);
            writer.writeUTF(payData);
            writer.writeUTF(payMethodId);
            // payInfo comes after all fixed-size and string fields, so a reader has consumed them
            // before it reaches the nested record.
            writeSaveable(writer, payInfo);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(type);
            // Versions up to 82 get a float, so precision is lost. For example, 12345678.9 is
            // written as 12345679.0, and above 16777216 not every whole amount survives.
            if (version > 82) {
                writer.writeDouble(money);
            } else {
                writer.writeFloat((float) money);
            }
            writer.writeInt(payType);
            writer.writeLong(requestTime);
            writer.writeLong(payTime);
            writer.writeLong(recvTime);
            writer.writeUTF(payData);
            writer.writeUTF(payMethodId);
            writeSaveable(writer, payInfo, version);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public PayOrder3[] newArray(int size) {
        return new PayOrder3[size];
    }

    @Override
    public PayOrder3 newObject() {
        return new PayOrder3();
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // Keys match the names used in write(JsonObject2); a failing getter makes this method
            // return null rather than the json passed in.
            type = json.getInt("type");
            money = json.getDouble("money");
            payType = json.getInt("payType");
            requestTime = json.getLong("requestTime");
            payTime = json.getLong("payTime");
            recvTime = json.getLong("recvTime");
            payData = json.getString("payData");
            payMethodId = json.getString("payMethodId");
            // readObject returns a general type, so it is cast to PayOrderItem, with
            // PayOrderItem.EMPTY passed as the prototype.
            payInfo = (PayOrderItem) json.readObject("payInfo", PayOrderItem.EMPTY);
            return json;
        } catch (Throwable e) {
        }
        return null;
    }

    public long getRequestTime() {
        return requestTime;
    }

    @Override
    public boolean isReady() {
        // The default payType 0 is not ready; only 2 or 3 count, so an order fresh from the
        // constructor reports false.
        return (payType == 2) || (payType == 3);
    }

    public boolean isPayInfoValid() {
        // Readiness here belongs to payInfo and does not depend on this order's own payType.
        return payInfo.isReady();
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("type", type);
            json.putDouble("money", money);
            json.putInt("payType", payType);
            json.putLong("requestTime", requestTime);
            json.putLong("payTime", payTime);
            json.putLong("recvTime", recvTime);
            json.putString("payData", payData);
            json.putString("payMethodId", payMethodId);
            // payInfo goes in under its field name and is read back by readObject with the same
            // key.
            json.putObject("payInfo", payInfo);
            return json;
        } catch (Throwable e) {
        }
        return null;
    }

    public boolean hasPendingPayInfo() {
        // The null check must stay before getPayMethod(), which relies on short-circuit
        // evaluation.
        return (payType == 3) && (payInfo != null) && (payInfo.getPayMethod().isRtypeThree());
    }

    public double getMoney() {
        return money;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }
}
