package unnamed;

/**
 * Result of the cloud's groupon coupon prepare call (OrderGateway.fetchToken): the reply's code and
 * message, then the coupon's deal as the prepare data carries it (DealInfo keys). The server hands
 * it to the till as reply 44 of request 156/43. In every format the parent's fields come first and
 * the deal follows, then the coupon's kind, what its buyer paid and the dishes it names.
 */
public class CouponInfo extends PayResult {
    public static final CouponInfo INSTANCE = new CouponInfo();
    public DealInfo deal;
    /** 1: a voucher whose dishes are the ones it does not pay for; 2: a dish coupon for its first dish. */
    public int couponType = 0;
    /** What the buyer paid for the coupon, in cents like the deal's value and price. */
    public double realMoney = 0;
    public FoodInfo2[] foodList = new FoodInfo2[0];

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
            this.couponType = input.readInt();
            this.realMoney = input.readDouble();
            this.foodList = FoodInfo2.defaultInstance.readArray(input);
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
            output.writeInt(this.couponType);
            output.writeDouble(this.realMoney);
            Saveable2.writeSaveableArray(output, this.foodList);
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
            this.couponType = input.readInt();
            this.realMoney = input.readDouble();
            this.foodList = FoodInfo2.defaultInstance.readArray(input, dataVersion);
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
            output.writeInt(this.couponType);
            output.writeDouble(this.realMoney);
            Saveable2.writeSaveableArray(output, this.foodList, dataVersion);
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
        this.couponType = obj.getIntOrZero("couponType");
        this.realMoney = obj.getDoubleOrZero("realMoney");
        if (obj.getValue("foodList") != null) {
            this.foodList = obj.readObjectArray("foodList", FoodInfo2.defaultInstance);
        }
        return obj;
    }

    @Override
    public JsonObject2 write(final JsonObject2 obj) {
        super.write(obj);
        if (this.deal != null) {
            this.deal.write(obj);
        }
        obj.putInt("couponType", this.couponType);
        obj.putDouble("realMoney", this.realMoney);
        obj.putObjectArray("foodList", this.foodList);
        return obj;
    }

    public int getCouponType() {
        return this.couponType;
    }

    public double getRealMoney() {
        return this.realMoney;
    }

    public FoodInfo2[] getFoodList() {
        return this.foodList;
    }

    /** The ids of the listed dishes, in list order (an empty list reads back from the till's wire as null). */
    public java.util.List<String> getFoodIds() {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (FoodInfo2 food : this.foodList == null ? new FoodInfo2[0] : this.foodList) {
            ids.add(food.getFoodId());
        }
        return ids;
    }

    /** The names of the listed dishes, comma-separated. */
    public String getFoodListText() {
        StringBuilder text = new StringBuilder();
        for (FoodInfo2 food : this.foodList == null ? new FoodInfo2[0] : this.foodList) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(food.getFoodName());
        }
        return text.toString();
    }

    /** The deal, or an empty one when the reply carried none. */
    public final DealInfo dealOrEmpty() {
        return this.deal != null ? this.deal : new DealInfo();
    }

    public String getDealTitle() {
        return dealOrEmpty().dealTitle;
    }

    /** How many of these coupons one bill may use (the deal's count). */
    public int getMaxCount() {
        return dealOrEmpty().count;
    }

    public double getDealValue() {
        return dealOrEmpty().dealValue;
    }

    public double getDealPrice() {
        return dealOrEmpty().dealPrice;
    }

    public int getDealId() {
        return dealOrEmpty().dealId;
    }

    public int getMinConsume() {
        return dealOrEmpty().minConsume;
    }

    public String getCouponCode() {
        return dealOrEmpty().couponCode;
    }

    /** The deal's yyyy-MM-dd HH:mm:ss end time as milliseconds (0 when it does not parse). */
    public long getCouponEndTime() {
        return Clock.parse(dealOrEmpty().couponEndTime);
    }

    /** The deal's yyyy-MM-dd HH:mm:ss begin time as milliseconds (0 when it does not parse). */
    public long getDealBeginTime() {
        return Clock.parse(dealOrEmpty().dealBeginTime);
    }
}
