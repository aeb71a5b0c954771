/*
 * Holds one coupon record and moves it between a binary stream and a JSON object, with a PayMethod
 * built so the coupon can be turned into a Pay. Both binary write methods emit the same eighteen
 * fields in a fixed order, and both binary read methods consume them in that order. The JSON pair
 * uses one key per field, with the same name on each side, so changing one side of either pair
 * without the other breaks round trips. The attach value and the payMethod object appear in none
 * of the four forms and exist only in memory. Every read and write catches any Throwable and
 * reports failure through its return value instead of throwing.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.Pay;
import com.px.pay.PayMethod;

public class CloudCrmCouponInfo extends Saveable<CloudCrmCouponInfo> {

    /**
     * Shared instance whose newObject and newArray do not depend on its fields, so it can act as a
     * factory for new records and arrays.
     */
    public static final CloudCrmCouponInfo READER = new CloudCrmCouponInfo();

    private int activityId = 0;

    private int code = 0;

    private int couponGroupId = 0;

    private int couponId = 0;

    private int goodsId = 0;

    private String goodsName = "";


    private String methods = "";

    /**
     * Goes out with writeLong, as does moneyRule; every other numeric field uses writeInt, so the
     * two readers must match these widths exactly.
     */
    private long memberId = 0;

    private long moneyRule = 0;

    private int multi = 0;

    private String name = "";

    private String norms = "";

    private String payMethodId = "";

    private int price = 0;

    private int type = 0;

    private int overlay = 0;

    private String channelIds = "";

    /**
     * Built once in the constructor and never serialized; no setter in this class updates it
     * afterwards.
     */
    private PayMethod payMethod = new PayMethod();

    /**
     * Has only a getter and setter: no read or write method carries it, so it is lost on any round
     * trip.
     */
    private String attach = "";

    private String foodId = "";

    @Override
    public CloudCrmCouponInfo newObject() {
        return new CloudCrmCouponInfo();
    }

    @Override
    public CloudCrmCouponInfo[] newArray(int size) {
        return new CloudCrmCouponInfo[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeInt(activityId);
            dout.writeInt(code);
            dout.writeInt(couponGroupId);
            dout.writeInt(couponId);
            dout.writeInt(goodsId);
            dout.writeUTF(goodsName);
            dout.writeUTF(methods);
            dout.writeLong(memberId);
            dout.writeLong(moneyRule);
            dout.writeInt(multi);
            dout.writeUTF(name);
            dout.writeUTF(norms);
            dout.writeUTF(payMethodId);
            dout.writeInt(price);
            dout.writeInt(type);
            dout.writeInt(overlay);
            dout.writeUTF(channelIds);
            dout.writeUTF(foodId);
            // Reached only after all eighteen fields were written.
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeInt(activityId);
            dout.writeInt(code);
            dout.writeInt(couponGroupId);
            dout.writeInt(couponId);
            dout.writeInt(goodsId);
            dout.writeUTF(goodsName);
            dout.writeUTF(methods);
            dout.writeLong(memberId);
            dout.writeLong(moneyRule);
            dout.writeInt(multi);
            dout.writeUTF(name);
            dout.writeUTF(norms);
            dout.writeUTF(payMethodId);
            dout.writeInt(price);
            dout.writeInt(type);
            dout.writeInt(overlay);
            dout.writeUTF(channelIds);
            dout.writeUTF(foodId);
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            activityId = din.readInt();
            code = din.readInt();
            couponGroupId = din.readInt();
            couponId = din.readInt();
            goodsId = din.readInt();
            goodsName = din.readUTF();
            methods = din.readUTF();
            memberId = din.readLong();
            moneyRule = din.readLong();
            multi = din.readInt();
            name = din.readUTF();
            norms = din.readUTF();
            payMethodId = din.readUTF();
            price = din.readInt();
            type = din.readInt();
            overlay = din.readInt();
            channelIds = din.readUTF();
            foodId = din.readUTF();
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            activityId = din.readInt();
            code = din.readInt();
            couponGroupId = din.readInt();
            couponId = din.readInt();
            goodsId = din.readInt();
            goodsName = din.readUTF();
            methods = din.readUTF();
            memberId = din.readLong();
            moneyRule = din.readLong();
            multi = din.readInt();
            name = din.readUTF();
            norms = din.readUTF();
            payMethodId = din.readUTF();
            price = din.readInt();
            type = din.readInt();
            overlay = din.readInt();
            channelIds = din.readUTF();
            foodId = din.readUTF();
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            activityId = din.readInt("activityId");
            code = din.readInt("code");
            couponGroupId = din.readInt("couponGroupId");
            couponId = din.readInt("couponId");
            goodsId = din.readInt("goodsId");
            goodsName = din.readUTF("goodsName");
            methods = din.readUTF("methods");
            memberId = din.readLong("memberId");
            moneyRule = din.readLong("moneyRule");
            multi = din.readInt("multi");
            name = din.readUTF("name");
            norms = din.readUTF("norms");
            payMethodId = din.readUTF("payMethodId");
            price = din.readInt("price");
            type = din.readInt("type");
            overlay = din.readInt("overlay");
            channelIds = din.readUTF("channelIds");
            foodId = din.readUTF("foodId");
            return din;
        } catch (Throwable ignore) {
        }
        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("activityId", activityId);
            dout.put("code", code);
            dout.put("couponGroupId", couponGroupId);
            dout.put("couponId", couponId);
            dout.put("goodsId", goodsId);
            dout.put("goodsName", goodsName);
            dout.put("methods", methods);
            dout.put("memberId", memberId);
            dout.put("moneyRule", moneyRule);
            dout.put("multi", multi);
            dout.put("name", name);
            dout.put("norms", norms);
            dout.put("payMethodId", payMethodId);
            dout.put("price", price);
            dout.put("type", type);
            dout.put("overlay", overlay);
            dout.put("channelIds", channelIds);
            dout.put("foodId", foodId);
            return dout;
        } catch (Throwable ignore) {
        }
        return null;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCouponGroupId() {
        return couponGroupId;
    }

    public void setCouponGroupId(int couponGroupId) {
        this.couponGroupId = couponGroupId;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMethods() {
        return methods;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getMoneyRule() {
        return moneyRule;
    }

    public void setMoneyRule(long moneyRule) {
        this.moneyRule = moneyRule;
    }

    public int getMulti() {
        return multi;
    }

    public void setMulti(int multi) {
        this.multi = multi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNorms() {
        return norms;
    }

    public void setNorms(String norms) {
        this.norms = norms;
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getOverlay() {
        return overlay;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public String toString() {
        // Lists eleven of the fields; memberId, moneyRule, multi, payMethodId, overlay,
        // channelIds, foodId and attach do not appear.
        StringBuilder sb = new StringBuilder();
        sb.append("CloudCouponInfo{");
        sb.append("activityId=").append(activityId);
        sb.append(", code=").append(code);
        sb.append(", couponGroupId=").append(couponGroupId);
        sb.append(", couponId=").append(couponId);
        sb.append(", goodsId=").append(goodsId);
        sb.append(", goodsName=").append(goodsName);
        sb.append(", methods=").append(methods);
        sb.append(", name=").append(name);
        sb.append(", norms=").append(norms);
        sb.append(", price=").append(price);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }

    public CloudCrmCouponInfo() {
        // Field initializers run before this body, so the id and memo copied here are the initial
        // empty payMethodId and memberId 0, which gives memo "0". Type 2, state 0, price 0 and
        // value 100 are the starting settings.
        payMethod.setId(payMethodId);
        payMethod.setName("优惠券");
        payMethod.setMemo(String.valueOf(memberId));
        payMethod.setPrice(0f);
        payMethod.setState(0);
        payMethod.setType(2);
        payMethod.setValue(100);
    }

    public PayMethod getPayMethod() {
        return payMethod;
    }

    /**
     * Mutates the shared payMethod to type 5 and state 0 before wrapping it, so after any call
     * getPayMethod also reports type 5 rather than the constructor's 2. The Pay receives the
     * method's current value, which is 100 unless changed through getPayMethod, and the constant 1
     * as its third argument.
     */
    public Pay getPay(){
        payMethod.setType(5);
        payMethod.setState(0);
        return new Pay(payMethod, payMethod.getValue(), 1);
    }
}
