package unnamed;

/**
 * Result of the cloud's groupon coupon prepare call (OrderGateway.fetchToken): the reply's code and
 * message, then the coupon's deal as the prepare data carries it (DealInfo keys). The server hands
 * it to the till as reply 44 of request 156/43. In every format the parent's fields come first and
 * the deal follows.
 */
public class CouponInfo extends PayResult {
    public static final CouponInfo INSTANCE = new CouponInfo();
    public DealInfo deal;

    public DealInfo getDeal() {
        return this.deal;
    }

    @Override
    public CouponInfo newObject() {
        return new CouponInfo();
    }

    @Override
    public CouponInfo[] newArray(final int size) {
        return new CouponInfo[size];
    }

    @Override
    public boolean read(final DataReader input) {
        try {
            super.read(input);
            this.deal = new DealInfo().readCheckObject(input);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(final DataWriter2 output) {
        try {
            super.write(output);
            Saveable2.writeSaveable(output, this.deal);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean read(final DataReader input, final int dataVersion) {
        try {
            super.read(input, dataVersion);
            this.deal = new DealInfo().readCheckObject(input, dataVersion);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(final DataWriter2 output, final int dataVersion) {
        try {
            super.write(output, dataVersion);
            Saveable2.writeSaveable(output, this.deal, dataVersion);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The deal's keys stand beside code and message in the same object. The cloud's data object has
     * no code, so the code and message set from the reply stay; a null object or one without the
     * deal keys leaves the deal unset.
     */
    @Override
    public JsonObject2 read(final JsonObject2 obj) {
        if (obj == null) {
            return null;
        }
        if (obj.getValue("code") != null) {
            super.read(obj);
        }
        DealInfo info = new DealInfo();
        if (info.read(obj) != null) {
            this.deal = info;
        }
        return obj;
    }

    @Override
    public JsonObject2 write(final JsonObject2 obj) {
        super.write(obj);
        if (this.deal != null) {
            this.deal.write(obj);
        }
        return obj;
    }
}
