/*
 * Holds one payment entry of six numeric fields and converts it to and from a binary stream and a
 * JsonObject2. The two binary methods use the same field order, and the two JSON methods use the
 * same keys. Every converter catches its own exceptions, logs them under "ConsumePayment" and
 * reports failure through its return value instead of throwing. The static prototype is an empty
 * instance, and its newObject and newArray make fresh instances and arrays.
 */
package unnamed;

public class ConsumePayment extends Saveable2<ConsumePayment> {
    public static final ConsumePayment prototype = new ConsumePayment();

    public long paymentId;
    public int payType;
    public long total;
    public long mainMoney;
    public long giftMoney;
    public int payStatus;

    public long getPaymentId() {
        return paymentId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getGiftMoney() {
        return giftMoney;
    }

    public int getPayStatus() {
        return payStatus;
    }


    @Override
    public ConsumePayment newObject() {
        return new ConsumePayment();
    }

    @Override
    public ConsumePayment[] newArray(int length) {
        return new ConsumePayment[length];
    }

    @Override
    public boolean write(DataWriter2 w) {
        try {
            w.writeLong(this.paymentId);
            w.writeInt(this.payType);
            w.writeLong(this.total);
            w.writeLong(this.mainMoney);
            w.writeLong(this.giftMoney);
            w.writeInt(this.payStatus);
            return true;
        } catch (Exception e) {
            AppLog.error("ConsumePayment", e);
            return false;
        }
    }

    @Override
    public boolean read(DataReader r) {
        // A failure partway through leaves the fields read before it updated and the rest
        // unchanged, so the object can hold a mix of new and old values when false is returned.
        try {
            this.paymentId = r.readLong();
            this.payType = r.readInt();
            this.total = r.readLong();
            this.mainMoney = r.readLong();
            this.giftMoney = r.readLong();
            this.payStatus = r.readInt();
            return true;
        } catch (Exception e) {
            AppLog.error("ConsumePayment", e);
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 obj) {
        try {
            this.paymentId = obj.getLong("paymentId");
            this.payType = obj.getInt("payType");
            this.total = obj.getLong("total");
            this.mainMoney = obj.getLong("mainMoney");
            this.giftMoney = obj.getLong("giftMoney");
            this.payStatus = obj.getInt("payStatus");
            return obj;
        } catch (Exception e) {
            AppLog.error("ConsumePayment", e);
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 obj) {
        try {
            obj.putLong("paymentId", this.paymentId);
            obj.putInt("payType", this.payType);
            obj.putLong("total", this.total);
            obj.putLong("mainMoney", this.mainMoney);
            obj.putLong("giftMoney", this.giftMoney);
            obj.putInt("payStatus", this.payStatus);
            return obj;
        } catch (Exception e) {
            AppLog.error("ConsumePayment", e);
            return null;
        }
    }

    /**
     * Only payType and total are filled; paymentId, mainMoney, giftMoney and payStatus stay 0. A
     * points pay (rtype 10, 会员积分抵现) takes the pay method's face value, otherwise the money value, each
     * scaled to an integer.
     */
    public static ConsumePayment fromOrder(final PayOrderItem pay) {
        ConsumePayment p = new ConsumePayment();
        p.setPayType(pay.getPayMethod().getRtype());
        // The total's source is chosen by pay.isRefundPending(). When it is true, the total is the
        // pay method's getValue(); otherwise it is the item's getMoney(). Either value is passed
        // through scaleDoubleToInt.
        if (pay.isRefundPending()) {
            p.setTotal(NumericUtils.scaleDoubleToInt(pay.getPayMethod().getValue()));
        } else {
            p.setTotal(NumericUtils.scaleDoubleToInt(pay.getMoney()));
        }
        return p;
    }


}
