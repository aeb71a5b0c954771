/*
 * Adds an applicability setting, a discount type and a discount value to the activity base record,
 * and serializes them ahead of the base fields. The binary order is suitable, discountType,
 * discount, then the base layout, and read consumes the same order. Each write and read here
 * returns the base class result, so a failure inside the base serialization is reported to the
 * caller.
 */
package com.px.cloud.db.activity;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;

import java.io.IOException;

/**
 * 保存活动优惠打折的信息实体类
 */
public class ActivityCertifyDiscountDTO extends ActivityCertifyBaseDTO {

    private static final String TAG = "ActivityCertifyFreebieDTO";

    //适用对象
    private Integer suitable = 1;
    //优惠方式
    private Integer discountType;
    //优惠值
    private Integer discount = 100;

    public void setSuitable(Integer suitable) {
        this.suitable = suitable;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getSuitable() {
        return suitable;
    }


    public Integer getDiscountType() {
        return discountType;
    }


    public Integer getDiscount() {
        return discount;
    }


    @Override
    public ActivityCertifyDiscountDTO newObject() {
        return new ActivityCertifyDiscountDTO();
    }

    /**
     * suitable and discount default to 1 and 100, but discountType starts null. A fresh object
     * that never had setDiscountType called therefore returns false here, after only suitable has
     * been written.
     */
    @Override
    public boolean write(DataOutput dout) {

        try {
            dout.writeInt(this.suitable);
            dout.writeInt(this.discountType);
            dout.writeInt(this.discount);
            return super.write(dout);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Only IOException is caught, so a NullPointerException from unboxing a null field reaches the
     * caller instead of becoming false.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeInt(this.suitable);
            dout.writeInt(this.discountType);
            dout.writeInt(this.discount);
            return super.write(dout, version);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null in any of the three fields makes intValue throw, and the method returns null before
     * the base keys are added.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("suitable", this.suitable.intValue());
            dout.put("discountType", this.discountType.intValue());
            dout.put("discount", this.discount.intValue());
            return super.write(dout);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Works like the base versioned read: the leading version int goes to PREV_VERSION before
     * read(din, version) fills a new object, and any failure yields null.
     */
    @Override
    public ActivityCertifyDiscountDTO readObjectWithVersion(DataInput din) {
        ActivityCertifyDiscountDTO obj = null;
        if (din != null) {
            int version;
            try {
                PREV_VERSION = version = din.readInt();
            } catch (IOException e) {
                return obj;
            }

            obj = new ActivityCertifyDiscountDTO();
            if (!obj.read(din, version)) {
                obj = null;
            }
        }
        return obj;
    }

    /**
     * Returns super.read's result once the three subclass ints are read; an exception at any point
     * returns false with earlier fields changed.
     */
    @Override
    public boolean read(DataInput din) {

        try {
            this.suitable = din.readInt();
            this.discountType = din.readInt();
            this.discount = din.readInt();
            return super.read(din);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns null if a subclass key fails; otherwise it returns whatever the base JSON read
     * returns.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {

            this.suitable = din.readInt("suitable");
            this.discountType = din.readInt("discountType");
            this.discount = din.readInt("discount");
            return super.read(din);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public ActivityCertifyDiscountDTO[] newArray(int size) {
        return new ActivityCertifyDiscountDTO[size];
    }

}
