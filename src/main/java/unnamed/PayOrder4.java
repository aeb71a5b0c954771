/*
 * A payment record with a binary form and a JSON form. read(DataReader) and write(DataWriter2) use
 * the same fixed order: time, money, type and tag, then four UTF strings, so the two must change
 * together. In JSON, money is stored multiplied by 1000. fromOrder builds a record from a
 * PayOrder3 and its payment info.
 */
package unnamed;

public class PayOrder4 extends Saveable2<PayOrder4> {

    public static final PayOrder4 prototype = new PayOrder4();

    public long payTime = 0;
    public int money = 0;
    public short payType = 0;
    public short payTag = 0;
    public String orderId = "";
    public String tradeSerialNo = "";
    public String payName = "";
    public String payOrderId = "";

    public PayOrder4() {
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setPayName(String name) {
        this.payName = name;
    }

    public int getMoney() {
        return this.money;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayOrderId() {
        return this.payOrderId;
    }

    @Override
    public boolean read(DataReader dr) {
        // Any exception returns false. Fields read before the failure keep their new values.
        try {

            this.payTime = dr.readLong();
            this.money = dr.readInt();
            this.payType = dr.readShort();
            this.payTag = dr.readShort();
            this.orderId = dr.readUTF();
            this.tradeSerialNo = dr.readUTF();
            this.payName = dr.readUTF();
            this.payOrderId = dr.readUTF();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeLong(this.payTime);
            dw.writeInt(this.money);
            dw.writeShort(this.payType);
            dw.writeShort(this.payTag);
            dw.writeUTF(this.orderId);
            dw.writeUTF(this.tradeSerialNo);
            dw.writeUTF(this.payName);
            dw.writeUTF(this.payOrderId);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setPayTag(short payTag) {
        this.payTag = payTag;
    }

    public short getPayType() {
        return payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public short getPayTag() {
        return payTag;
    }

    public static PayOrder4 fromOrder(PayOrder3 d, short payTag) {
        PayOrderItem d2 = d.getPayInfo();
        // The pay serial becomes orderId. Without pay info, orderId and tradeSerialNo are empty
        // strings. The int pay type is narrowed to short.
        PayOrder4 o = new PayOrder4(d.getRequestTime(), d.getMoney(), (short) d.getPayType(), payTag, d2 == null ? "" : d2.getPaySerial(), d2 != null ? d2.getTradeSerialNo() : "");
        PayItem2 d3 = d2 == null ? null : d2.getPayMethod();
        // payName is set only when both the pay info and its method exist; otherwise it stays
        // empty.
        if (d3 != null) {
            o.setPayName(d3.getName());
        }
        return o;
    }

    @Override
    public JsonObject2 read(JsonObject2 msg) {
        try {
            this.payTime = msg.getLong("payTime");
            // Undoes the times-1000 scaling from write, discarding any remainder: 12500 becomes
            // 12.
            this.money = (int) (msg.getLong("money") / 1000L);
            this.payType = msg.getShort("payType");
            this.payTag = msg.getShort("payTag");
            this.orderId = msg.getString("orderId");
            this.tradeSerialNo = msg.getString("tradeSerialNo");
            this.payName = msg.getString("payName");
            this.payOrderId = msg.getString("payOrderId");
            return msg;
        } catch (Throwable ex) {
            // On failure this returns null instead of msg, which lets a caller detect it.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 msg) {
        try {
            msg.putLong("payTime", this.payTime);
            // Multiplies by 1000L in long arithmetic, so large amounts do not overflow int: money
            // 12 is written as 12000.
            msg.putLong("money", this.money * 1000L);
            msg.putInt("payType", this.payType);
            msg.putInt("payTag", this.payTag);
            msg.putString("orderId", this.orderId);
            msg.putString("tradeSerialNo", this.tradeSerialNo);
            msg.putString("payName", this.payName);
            msg.putString("payOrderId", this.payOrderId);
            return msg;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * This int constructor stores money as given. Passing a double selects the other constructor,
     * which converts the amount.
     */
    public PayOrder4(long payTime, int money, short payType, short payTag, String orderId, String tradeSerialNo) {
        this.payTime = payTime;
        this.money = money;
        this.payType = payType;
        this.payTag = payTag;
        this.orderId = orderId;
        this.tradeSerialNo = tradeSerialNo;
    }

    /**
     * Sets the id and returns this, so the call can be chained after a constructor or fromOrder.
     */
    public PayOrder4 withPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
        return this;
    }

    public PayOrder4(long payTime, double money, short payType, short payTag, String orderId, String tradeSerialNo) {
        this.payTime = payTime;
        // The double amount goes through MoneyUtils.toWhole and is then cast to int.
        this.money = (int) MoneyUtils.toWhole(money);
        this.payType = payType;
        this.payTag = payTag;
        this.orderId = orderId;
        this.tradeSerialNo = tradeSerialNo;
    }

    @Override
    public PayOrder4 newObject() {
        return new PayOrder4();
    }

    @Override
    public PayOrder4[] newArray(int len) {
        return new PayOrder4[len];
    }

}
