/*
 * Keeps one cloud coupon's fields and copies them three ways: through a plain binary read and
 * write pair, through a binary pair gated by dataVersion, and to and from a JsonObject2 under keys
 * named after the fields. Each of these six methods catches Throwable and reports failure by
 * returning false or null, so a failed read can leave some fields already overwritten. The
 * constructor also builds a default PayItem2 from the field values present at that moment.
 * newObject and newArray return fresh instances and typed arrays of this class.
 */
package unnamed;

/**
 * Cloud coupon record. Each binary read and write pair must keep the same field order. The
 * versioned pair differs only in foodSpecificationAndPractice, which it handles only after
 * DATA_VERSION_23905_PREVIOUS.
 */
public class CloudCouponInfo2  extends Saveable2<CloudCouponInfo2> {
    /**
     * Shared instance made by the public constructor, so it carries its own defaultCoupon like any
     * other instance.
     */
    public static final CloudCouponInfo2 INSTANCE = new CloudCouponInfo2();

    public long moneyRule;

    public int activityId = 0;

    public int code = 0;

    public int couponGroupId = 0;

    public int couponId = 0;

    public int goodsId = 0;

    public String goodsName = "";

    public String methods = "";

    public long memberId = 0;

    public int multi = 0;

    public String name = "";

    public String norms = "";

    public String payMethodId = "";

    public int price = 0;

    public int type = 0;

    public int overlay = 0;

    public String channelIds = "";

    public String foodId = "";



    /**
     * These three fields have no initializer. ruleGoodsStatus starts at 0, and ruleGoods and
     * foodSpecificationAndPractice start null until read or set.
     */
    public byte ruleGoodsStatus;

    public String[] ruleGoods;
    public String foodSpecificationAndPractice;

     /**
      * No read or write method here touches this field, so it is neither saved nor refreshed when
      * a record is loaded.
      */
     public PayItem2 defaultCoupon;


     //默认云优惠
     public CloudCouponInfo2() {
          // Field initializers have already run, so payMethodId is still the empty string and
          // memberId is 0 here. The coupon gets that empty id and the memo "0". Assigning a new
          // payMethodId or memberId later, for example in a read, does not reach defaultCoupon
          // through these calls.
          defaultCoupon = new PayItem2();
          defaultCoupon.setId(payMethodId);
          defaultCoupon.setName("优惠券");
          defaultCoupon.setMemo(String.valueOf(memberId));
          defaultCoupon.setPrice(0f);
          defaultCoupon.setState(0);
          defaultCoupon.setType(2);
          defaultCoupon.setValue(100f);
    }

    public void setFoodSpecificationAndPractice(String foodSpecificationAndPractice) {
        this.foodSpecificationAndPractice = foodSpecificationAndPractice;
    }

    public String getFoodSpecificationAndPractice() {
        return foodSpecificationAndPractice;
    }

    public long getMoneyRule() {
        return moneyRule;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getCouponGroupId() {
        return couponGroupId;
    }

    public int getCouponId() {
        return couponId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getOverlay() {
        return overlay;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getMethods() {
        return methods;
    }

    public String getNorms() {
        return norms;
    }

    public String[] getRuleGoods() {
        return ruleGoods;
    }

    public void setRuleGoods(String[] ruleGoods) {
        this.ruleGoods = ruleGoods;
    }

    public byte getRuleGoodsStatus() {
        return ruleGoodsStatus;
    }

    /**
     * Always reads foodSpecificationAndPractice at the end. Its input must therefore come from
     * write(DataWriter2), or from the versioned write with a dataVersion above
     * DATA_VERSION_23905_PREVIOUS. A stream written without that final string does not line up
     * with this method. Fields read before a failure keep their new values.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            activityId = reader.readInt();
            code = reader.readInt();
            couponGroupId = reader.readInt();
            couponId = reader.readInt();
            goodsId = reader.readInt();
            goodsName = reader.readUTF();
            methods = reader.readUTF();
            // memberId and moneyRule are 8-byte longs placed between methods and multi. Moving
            // either one in only one method would shift every later field in the record.
            memberId = reader.readLong();
            moneyRule = reader.readLong();
            multi = reader.readInt();
            name = reader.readUTF();
            norms = reader.readUTF();
            payMethodId = reader.readUTF();
            price = reader.readInt();
            type = reader.readInt();
            overlay = reader.readInt();
            channelIds = reader.readUTF();
            foodId = reader.readUTF();
            ruleGoodsStatus = reader.readByte();
            // Read through IoUtils.readStringArray to pair with IoUtils.writeStringArray in write.
            ruleGoods = IoUtils.readStringArray(reader);
            foodSpecificationAndPractice = reader.readUTF();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }


    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    /**
     * Lists only some fields. memberId, moneyRule, multi, overlay, channelIds, foodId, payMethodId
     * and the rule fields are left out.
     */
    @Override
    public String toString() {
        return "CloudCouponInfo{" +
                "activityId=" + activityId +
                ", code=" + code +
                ", couponGroupId=" + couponGroupId +
                ", couponId=" + couponId +
                ", goodsId=" + goodsId +
                ", goodsName=" + goodsName +
                ", methods=" + methods +
                ", name=" + name +
                ", norms=" + norms +
                ", price=" + price +
                ", type=" + type +
                '}';
    }

    /**
     * Emits the same fields in the same order as read(DataReader), ending with
     * foodSpecificationAndPractice. A Throwable from any call gives false, and this method does
     * not undo bytes already handed to the writer before the failure.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(activityId);
            writer.writeInt(code);
            writer.writeInt(couponGroupId);
            writer.writeInt(couponId);
            writer.writeInt(goodsId);
            writer.writeUTF(goodsName);
            writer.writeUTF(methods);
            writer.writeLong(memberId);
            writer.writeLong(moneyRule);
            writer.writeInt(multi);
            writer.writeUTF(name);
            writer.writeUTF(norms);
            writer.writeUTF(payMethodId);
            writer.writeInt(price);
            writer.writeInt(type);
            writer.writeInt(overlay);
            writer.writeUTF(channelIds);
            writer.writeUTF(foodId);
            writer.writeByte(ruleGoodsStatus);
            IoUtils.writeStringArray(writer, ruleGoods);
            writer.writeUTF(foodSpecificationAndPractice);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public CloudCouponInfo2 newObject() {
        // Returns a new object with field defaults and its own defaultCoupon, not INSTANCE.
        return new CloudCouponInfo2();
    }

    @Override
    public CloudCouponInfo2[] newArray(int n) {
        return new CloudCouponInfo2[n];
    }

    /**
     * Uses the same layout as read(DataReader) up to ruleGoods, and only the last string depends
     * on dataVersion.
     */
    @Override
    public boolean read(DataReader reader, int dataVersion) {
        try {
            activityId = reader.readInt();
            code = reader.readInt();
            couponGroupId = reader.readInt();
            couponId = reader.readInt();
            goodsId = reader.readInt();
            goodsName = reader.readUTF();
            methods = reader.readUTF();
            memberId = reader.readLong();
            moneyRule = reader.readLong();
            multi = reader.readInt();
            name = reader.readUTF();
            norms = reader.readUTF();
            payMethodId = reader.readUTF();
            price = reader.readInt();
            type = reader.readInt();
            overlay = reader.readInt();
            channelIds = reader.readUTF();
            foodId = reader.readUTF(); 
            ruleGoodsStatus = reader.readByte();
            ruleGoods = IoUtils.readStringArray(reader);
            // With dataVersion equal to DATA_VERSION_23905_PREVIOUS the strict test is false and
            // the string is not consumed. foodSpecificationAndPractice then keeps its current
            // value, which is null on a fresh object. Any larger version reads it.
            if (dataVersion > DataVersionConstants.DATA_VERSION_23905_PREVIOUS) {
                foodSpecificationAndPractice = reader.readUTF();
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Writes under the same version rule as read(DataReader, int). A record from this method lines
     * up with the unversioned read only when dataVersion is above DATA_VERSION_23905_PREVIOUS.
     */
    @Override
    public boolean write(DataWriter2 writer, int dataVersion) {
        try {
            writer.writeInt(activityId);
            writer.writeInt(code);
            writer.writeInt(couponGroupId);
            writer.writeInt(couponId);
            writer.writeInt(goodsId);
            writer.writeUTF(goodsName);
            writer.writeUTF(methods);
            writer.writeLong(memberId);
            writer.writeLong(moneyRule);
            writer.writeInt(multi);
            writer.writeUTF(name);
            writer.writeUTF(norms);
            writer.writeUTF(payMethodId);
            writer.writeInt(price);
            writer.writeInt(type);
            writer.writeInt(overlay);
            writer.writeUTF(channelIds);
            writer.writeUTF(foodId);
            writer.writeByte(ruleGoodsStatus);
            IoUtils.writeStringArray(writer, ruleGoods);
            // Uses the same strict > bound as the versioned read, so a record written for a given
            // version is read back with the same field count at that version.
            if (dataVersion > DataVersionConstants.DATA_VERSION_23905_PREVIOUS) {
                writer.writeUTF(foodSpecificationAndPractice);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Fills every field from keys equal to the field names and returns the same object it was
     * given. If any getter throws, the result is null and fields set before that key keep their
     * new values. Unlike the versioned binary read, foodSpecificationAndPractice is always read
     * here.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
                 activityId = jsonObject.getInt("activityId");
            code = jsonObject.getInt("code");
            couponGroupId = jsonObject.getInt("couponGroupId");
            couponId = jsonObject.getInt("couponId");
            goodsId = jsonObject.getInt("goodsId");
            goodsName = jsonObject.getString("goodsName");
            methods = jsonObject.getString("methods");
            memberId = jsonObject.getLong("memberId");
            moneyRule = jsonObject.getLong("moneyRule");
            multi = jsonObject.getInt("multi");
            name = jsonObject.getString("name");
            norms = jsonObject.getString("norms");
            payMethodId = jsonObject.getString("payMethodId");
            price = jsonObject.getInt("price");
            type = jsonObject.getInt("type");
            overlay = jsonObject.getInt("overlay");
            channelIds = jsonObject.getString("channelIds");
            foodId = jsonObject.getString("foodId");
             ruleGoodsStatus = jsonObject.getByte("ruleGoodsStatus");
             ruleGoods = jsonObject.getStringArray("ruleGoods");
             foodSpecificationAndPractice =  jsonObject.getString("foodSpecificationAndPractice");

          return jsonObject;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Puts every field under the keys read(JsonObject2) expects and returns the given object on
     * success. If any put throws the result is null, and entries put before the failure stay in
     * the object.
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("activityId", activityId);
            json.putInt("code", code);
            json.putInt("couponGroupId", couponGroupId);
            json.putInt("couponId", couponId);
            json.putInt("goodsId", goodsId);
            json.putString("goodsName", goodsName);
            json.putString("methods", methods);
            json.putLong("memberId", memberId);
            json.putLong("moneyRule", moneyRule);
            json.putInt("multi", multi);
            json.putString("name", name);
            json.putString("norms", norms);
            json.putString("payMethodId", payMethodId);
            json.putInt("price", price);
            json.putInt("type", type);
            json.putInt("overlay", overlay);
            json.putString("channelIds", channelIds);
            json.putString("foodId", foodId);
            // The byte goes through the generic put. The JSON read takes it back with getByte.
            json.put("ruleGoodsStatus", ruleGoodsStatus);
            json.putStringArray("ruleGoods", ruleGoods);
            json.putString("foodSpecificationAndPractice",foodSpecificationAndPractice);
 	        return json;
        } catch (Throwable t) {
            return null;
        }
    }
}
