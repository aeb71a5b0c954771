/*
 * Stores one payment entry, made of a method id, name, memo, an int amount and an int status, and
 * carries it through binary streams and JSON objects. Both binary forms use the same layout and
 * ignore the version, and JSON uses the field names as keys. Each read and write reports failure
 * through its return value instead of throwing.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class MeiDaPay extends Saveable<MeiDaPay> {
    private static final String TAG = "MeiDaPay";
    /**
     * Status codes for status; setStatus accepts any int, and a new object holds 0, which matches
     * none of them.
     */
    public static final int STATE_CUSTOMER_PAY = 1;
    public static final int STATE_MEIDA_REFUND = 2;
    public static final int STATE_MEIDA_PAY = 3;
    public static final MeiDaPay READER = new MeiDaPay();

    private String payMethodId = "";
    private String name = "";
    private String memo = "";
    private int money = 0;
    private int status = 0;

    @Override
    public MeiDaPay newObject() {
        return new MeiDaPay();
    }

    @Override
    public MeiDaPay[] newArray(int i) {
        return new MeiDaPay[i];
    }

    /**
     * Writes the three strings, then money and status as ints, the order the reads expect; returns
     * false if any write throws.
     */
    @Override
    public boolean write(final DataOutput dout) {
        boolean ret;
        do {
            try {
                dout.writeUTF(payMethodId);
                dout.writeUTF(name);
                dout.writeUTF(memo);
                dout.writeInt(money);
                dout.writeInt(status);

                ret = true;
            } catch (Throwable ignored) {
                ret = false;
            }
        } while (false);
        return ret;
    }

    /**
     * The version is unused, so this writes exactly what write(DataOutput) does.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        boolean ret;
        do {
            try {
                dout.writeUTF(payMethodId);
                dout.writeUTF(name);
                dout.writeUTF(memo);
                dout.writeInt(money);
                dout.writeInt(status);

                ret = true;
            } catch (Throwable ignored) {
                ret = false;
            }
        } while (false);
        return ret;
    }

    /**
     * Reads in write's order; a throw returns false, and fields read before it have already been
     * replaced.
     */
    @Override
    public boolean read(final DataInput din) {
        boolean ret;
        do {
            try {
                payMethodId = din.readUTF();
                name = din.readUTF();
                memo = din.readUTF();
                money = din.readInt();
                status = din.readInt();

                ret = true;
            } catch (Throwable ignored) {
                ret = false;
            }
        } while (false);
        return ret;
    }

    /**
     * The version is unused; this behaves like read(DataInput).
     */
    @Override
    public boolean read(DataInput din, int version) {
        boolean ret;
        do {
            try {
                payMethodId = din.readUTF();
                name = din.readUTF();
                memo = din.readUTF();
                money = din.readInt();
                status = din.readInt();

                ret = true;
            } catch (Throwable ignored) {
                ret = false;
            }
        } while (false);
        return ret;
    }

    /**
     * Reads each value by its key; returns the same JsonObject on success, or null if any lookup
     * throws, with earlier fields already set.
     */
    @Override
    public JsonObject read(final JsonObject din) {
        JsonObject ret;
        do {
            try {
                payMethodId = din.readUTF("payMethodId");
                name = din.readUTF("name");
                memo = din.readUTF("memo");
                money = din.readInt("money");
                status = din.readInt("status");

                ret = din;
            } catch (Throwable ignored) {
                ret = null;
            }
        } while (false);
        return ret;
    }

    /**
     * Puts the five fields under the keys that read(JsonObject) looks up and returns the same
     * object, or null if a put throws.
     */
    @Override
    public JsonObject write(final JsonObject dout) {
        JsonObject ret;
        do {
            try {
                dout.put("payMethodId", payMethodId);
                dout.put("name", name);
                dout.put("memo", memo);
                dout.put("money", money);
                dout.put("status", status);

                ret = dout;
            } catch (Throwable ignored) {
                ret = null;
            }
        } while (false);
        return ret;
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
