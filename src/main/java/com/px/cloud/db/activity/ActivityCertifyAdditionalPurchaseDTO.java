/*
 * Extends the activity base record with two integers, a purchase mode and an amount, and
 * serializes them ahead of the base fields in both binary and JSON form. The binary layout is
 * additionalPurchaseMode, then additionalPurchaseMoney, then whatever the base write emits. read
 * consumes the same order, so the two must change together. readObjectWithVersion reads a leading
 * version int, stores it in the inherited static PREV_VERSION and builds a new instance from the
 * rest of the stream.
 */
package com.px.cloud.db.activity;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;

import java.io.IOException;

/**
 * 保存活动会员加购基本信息的实体类
 */
public class ActivityCertifyAdditionalPurchaseDTO extends ActivityCertifyBaseDTO {

    private static final String TAG = "ActivityCertifyAdditionalPurchaseDTO";

    // 加购方式
    private Integer additionalPurchaseMode;
    // 特定的加购金额
    private Integer additionalPurchaseMoney;

    public void setAdditionalPurchaseMode(Integer additionalPurchaseMode) {
        this.additionalPurchaseMode = additionalPurchaseMode;
    }

    public void setAdditionalPurchaseMoney(Integer additionalPurchaseMoney) {
        this.additionalPurchaseMoney = additionalPurchaseMoney;
    }

    public Integer getAdditionalPurchaseMode() {
        return additionalPurchaseMode;
    }

    public Integer getAdditionalPurchaseMoney() {
        return additionalPurchaseMoney;
    }

    @Override
    public ActivityCertifyAdditionalPurchaseDTO newObject() {
        return new ActivityCertifyAdditionalPurchaseDTO();
    }

    /**
     * writeInt unboxes both Integer fields. If either is still null, the NullPointerException is
     * caught and false is returned before any base field is written.
     */
    @Override
    public boolean write(DataOutput dout) {

        try {
            dout.writeInt(this.additionalPurchaseMode);
            dout.writeInt(this.additionalPurchaseMoney);
            super.write(dout);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same layout as write(DataOutput). The version is passed only to the base class, and
     * a failure is also printed as a stack trace.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeInt(this.additionalPurchaseMode);
            dout.writeInt(this.additionalPurchaseMoney);
            super.write(dout, version);

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("additionalPurchaseMode", this.additionalPurchaseMode.intValue());
            dout.put("additionalPurchaseMoney", this.additionalPurchaseMoney.intValue());
            super.write(dout);
        } catch (Throwable e) {
            return null;
        }
        return dout;
    }

    /**
     * Returns null when din is null, when the version int cannot be read, or when read(din,
     * version) reports failure. PREV_VERSION is updated before the body is read, so it changes
     * even when that read then fails.
     */
    @Override
    public ActivityCertifyAdditionalPurchaseDTO readObjectWithVersion(DataInput din) {
        ActivityCertifyAdditionalPurchaseDTO obj = null;
        if (din != null) {
            int version;
            try {
                PREV_VERSION = version = din.readInt();
            } catch (IOException e) {
                return obj;
            }
            obj = new ActivityCertifyAdditionalPurchaseDTO();
            if (!obj.read(din, version)) {
                obj = null;
            }
        }
        return obj;
    }

    /**
     * Reads the two subclass ints before the base fields, matching write; any exception returns
     * false with earlier fields already overwritten.
     */
    @Override
    public boolean read(DataInput din) {

        try {
            this.additionalPurchaseMode = din.readInt();
            this.additionalPurchaseMoney = din.readInt();
            super.read(din);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Subclass keys are read first. A missing or unreadable key yields null, with the fields read
     * before it already overwritten.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {

            this.additionalPurchaseMode = din.readInt("additionalPurchaseMode");
            this.additionalPurchaseMoney = din.readInt("additionalPurchaseMoney");
            super.read(din);
        } catch (Throwable e) {
            return null;
        }
        return din;
    }

    @Override
    public ActivityCertifyAdditionalPurchaseDTO[] newArray(int size) {
        return new ActivityCertifyAdditionalPurchaseDTO[size];
    }
}
