package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The type Cloud food addition sold out.
 *
 */
public class CloudFoodAdditionSoldOut extends Saveable<CloudFoodAdditionSoldOut> {

    /**
     * The constant VERSION.
     */
    public static final int VERSION = 1;
    /**
     * The constant READER.
     */
    public static final CloudFoodAdditionSoldOut READER = new CloudFoodAdditionSoldOut();

    /**
     * The enable flag is stored as an int, where 1 means enabled and 2 means disabled. The default
     * is disabled.
     */
    private int enable = 2;
    private long additionId = 0;
    private int sum = 0;

    /**
     * Instantiates a new Cloud food addition sold out.
     */
    public CloudFoodAdditionSoldOut() {
    }


    /**
     * Instantiates a new Cloud food addition sold out.
     *
     * @param additionId the addition id
     * @param enable     the enable
     * @param sum        the sum
     */
    public CloudFoodAdditionSoldOut(long additionId, boolean enable, int sum) {
        this.additionId = additionId;
        this.enable = enable ? 1 : 2;
        this.sum = sum;
    }

    @Override
    public CloudFoodAdditionSoldOut newObject() {
        return new CloudFoodAdditionSoldOut();
    }

    @Override
    public CloudFoodAdditionSoldOut[] newArray(int len) {
        return new CloudFoodAdditionSoldOut[len];
    }

    /**
     * The binary layout is enable, additionId, sum, and read(DataInput) must consume them in this
     * order. A failure returns false instead of throwing.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean b = false;
        try {
            dout.writeInt(enable);
            dout.writeLong(additionId);
            dout.writeInt(sum);
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    @Override
    public boolean read(DataInput din) {
        boolean b = false;
        try {
            // The raw int is kept as read, so values other than 1 or 2 survive a round trip
            // unchanged.
            enable = din.readInt();
            additionId = din.readLong();
            sum = din.readInt();
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            // Returns null when any read fails. Fields read before the failure are already
            // replaced.
            enable = din.readInt("enable");
            additionId = din.readLong("additionId");
            sum = din.readInt("sum");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("enable", enable);
            dout.put("additionId", additionId);
            dout.put("sum", sum);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    /**
     * Is enable boolean.
     *
     * @return the boolean
     */
    public boolean isEnable() {
        // Only 1 counts as enabled. Any other value, including 0 from a stream, reports false.
        return enable == 1;
    }

    /**
     * Sets enable.
     *
     * @param enable the enable
     */
    public void setEnable(boolean enable) {
        // The setter and the boolean constructor only ever store 1 or 2.
        this.enable = enable ? 1 : 2;
    }

    /**
     * Gets addition id.
     *
     * @return the addition id
     */
    public long getAdditionId() {
        return additionId;
    }

    /**
     * Sets addition id.
     *
     * @param additionId the addition id
     */
    public void setAdditionId(long additionId) {
        this.additionId = additionId;
    }

    /**
     * Gets sum.
     *
     * @return the sum
     */
    public int getSum() {
        return sum;
    }

    /**
     * Sets sum.
     *
     * @param sum the sum
     */
    public void setSum(int sum) {
        this.sum = sum;
    }
}
