/*
 * Records one discount line of a bill: its id, name, type, amount, memo, detail text and subtype,
 * with conversion to and from a binary stream and JSON. The main constructor derives detailName
 * and subType from an optional coupon item and from the type. discountTypeNames gives a display
 * name for type values 0 to 14.
 */
package unnamed;

/**
 * 优惠明细
 *
 */
public class DiscountInfo2 extends Saveable2<DiscountInfo2> {

    public static final DiscountInfo2 prototype = new DiscountInfo2();


    /**
     * Indexed by type, so the trailing comments give the matching type code; a type outside 0 to
     * 14 has no name here.
     */
    public static final String[] discountTypeNames = {
            "全单折扣", //0
            "方案折扣", //1
            "菜品折扣", //2
            "会员折扣", //3
            "套餐优惠", //4
            "会员价折扣", //5
            "会员储值赠送金额消费", //6
            "免单", //7
            "赠送菜品", //8
            "系统抹零", //9
            "手动抹零", //10
            "优惠券", //11
            "团购券", //12
            "会员积分抵现",//13
            "红包抵现",//14
    };

    public String detailName;
    public long discountId;
    public String discountName;
    public int type;
    public long discountMoney;
    public String memo;
    public int subType;

    public DiscountInfo2() {
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public long getDiscountMoney() {
        return discountMoney;
    }

    public int getType() {
        return type;
    }

    /**
     * The field order must match write(DataWriter2) exactly. On failure it returns false, with
     * earlier fields already overwritten.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.discountId = reader.readLong();
            this.discountName = reader.readUTF();
            this.type = reader.readInt();
            this.discountMoney = reader.readLong();
            this.memo = reader.readUTF();
            this.detailName = reader.readUTF();
            this.subType = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.discountId);
            writer.writeUTF(this.discountName);
            writer.writeInt(this.type);
            writer.writeLong(this.discountMoney);
            writer.writeUTF(this.memo);
            writer.writeUTF(this.detailName);
            writer.writeInt(this.subType);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Passes no coupon, so detailName ends up empty unless type is 2, in which case the given
     * detailName is kept.
     */
    public DiscountInfo2(String detailName, long discountId, String discountName, int type, long discountMoney, String memo) {
        this(detailName, discountId, discountName, type, discountMoney, memo, null);
    }

    public void setDiscountId(long discountId) {
        this.discountId = discountId;
    }

    public DiscountInfo2(String detailName, long discountId, String discountName, int type, long discountMoney, String memo,
                         CouponPayItem couponPayItem) {
        this.discountId = discountId;
        this.discountName = discountName;
        this.type = type;
        this.discountMoney = discountMoney;
        this.memo = memo;
        // The type checks below override this default in turn: type 2 takes the detailName
        // argument and type 6 forces an empty string. For example, type 13 with a coupon reporting
        // 200 points gives 消耗200积分, which means 200 points consumed. Type 2 ignores the coupon
        // name.
        this.detailName = (couponPayItem != null ? couponPayItem.getName() : "");
        // subType is 0 when no coupon is given.
        this.subType = (couponPayItem != null ? couponPayItem.getSubType() : 0);
        if (couponPayItem != null && type == 13) {   //积分抵现
            this.detailName = String.valueOf("消耗" + couponPayItem.getPoints() + "积分");
        }
        if (type == 2) {   // 菜品折扣
            this.detailName = detailName;
        }
        if (type == 6) {   //会员储值赠送金额消费
            this.detailName = "";
        }
    }

    @Override
    public DiscountInfo2 newObject() {
        return new DiscountInfo2();
    }

    @Override
    public DiscountInfo2[] newArray(int size) {
        return new DiscountInfo2[size];
    }


    @Override
    public JsonObject2 read(JsonObject2 node) {
        // Missing long fields read as zero through getLongOrZero.
        this.discountId = node.getLongOrZero("discountId");
        this.discountName = node.getString("discountName");
        this.type = node.getInt("type");
        this.discountMoney = node.getLongOrZero("discountMoney");
        this.memo = node.getString("memo");
        this.detailName = node.getString("detailName");
        this.subType = node.getInt("subType");
        return node;
    }

    @Override
    public JsonObject2 write(JsonObject2 node) {
        // These keys match the ones read back in read(JsonObject2).
        node.putLong("discountId", discountId);
        node.putString("discountName", discountName);
        node.putInt("type", type);
        node.putLong("discountMoney", discountMoney);
        node.putString("memo", memo);
        node.putString("detailName", detailName);
        node.putInt("subType", subType);

        return node;
    }

}
