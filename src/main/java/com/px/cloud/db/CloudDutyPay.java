/*
 * Holds one payment-method line of a shift handover total: the method id, a display name, the
 * number of payments and the amount. It moves that line between a PayInfo, a binary stream and a
 * JSON object. The PayInfo constructor fills the four fields once. The binary and JSON read/write
 * pairs then copy the fields in a fixed order, and each read fills the receiving instance in
 * place.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.duty.PayInfo;

/**
 * 交班支付统计实体类
 */
public class CloudDutyPay extends Saveable<CloudDutyPay> {

    /**
     * Shared empty instance that serves as a factory through newObject and newArray.
     */
    public static final CloudDutyPay READER = new CloudDutyPay();

    /**
     * 支付方式id
     */
    private String paymethodid = "";
    /**
     * 名称
     */
    private String paymethodname = "";
    /**
     * 笔数
     */
    private int paycount = 0;
    /**
     * 金额
     */
    private double payamounts = 0;

    public CloudDutyPay() {
    }

    /**
     * The id is the pay method's rtype turned into text, so an rtype of 3 becomes "3". It is ""
     * when the PayInfo has no pay method. The name and count are copied as they are.
     */
    public CloudDutyPay(PayInfo mpay) {
        this.paymethodid = mpay.getPayMethod() == null ? "" : String.valueOf(mpay.getPayMethod().getRtype());
        this.paymethodname = mpay.getName();
        this.paycount = mpay.getCount();
        // Coupon methods record getRealMoney. Any other method, or no method at all, records
        // getMoney.
        if (mpay != null && mpay.getPayMethod() != null && mpay.getPayMethod().isCoupon()) {
            this.payamounts = mpay.getRealMoney();
        } else {
            this.payamounts = mpay.getMoney();
        }
    }

    @Override
    public CloudDutyPay newObject() {
        return new CloudDutyPay();
    }

    @Override
    public CloudDutyPay[] newArray(int len) {
        return new CloudDutyPay[len];
    }

    @Override
    public boolean write(DataOutput dout) {
        // The binary layout is id, name, count, amount, and read(DataInput) must consume the
        // fields in that order. Any exception is swallowed and shows only as a false return,
        // possibly after part of the record was already written.
        boolean b = false;
        try {
            dout.writeUTF(paymethodid);
            dout.writeUTF(paymethodname);
            dout.writeInt(paycount);
            dout.writeDouble(payamounts);
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    @Override
    public boolean read(DataInput din) {
        // Fields are overwritten one at a time, so a failure midway leaves the earlier fields
        // updated while the method returns false.
        boolean b = false;
        try {
            paymethodid = din.readUTF();
            paymethodname = din.readUTF();
            paycount = din.readInt();
            payamounts = din.readDouble();
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // On any failure this returns null instead of the JSON object, and the fields read before
        // the failure keep their new values.
        try {
            paymethodid = din.readUTF("paymethodid");
            paymethodname = din.readUTF("paymethodname");
            paycount = din.readInt("paycount");
            payamounts = din.readDouble("payamounts");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // The keys match those read by read(JsonObject), so a written object can be read back into
        // another instance. Returns null if any put throws.
        try {
            dout.put("paymethodid", paymethodid);
            dout.put("paymethodname", paymethodname);
            dout.put("paycount", paycount);
            dout.put("payamounts", payamounts);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public String getPaymethodid() {
        return paymethodid;
    }

    public void setPaymethodid(String paymethodid) {
        this.paymethodid = paymethodid;
    }

    public String getPaymethodname() {
        return paymethodname;
    }

    public void setPaymethodname(String paymethodname) {
        this.paymethodname = paymethodname;
    }

    public int getPaycount() {
        return paycount;
    }

    public void setPaycount(int paycount) {
        this.paycount = paycount;
    }

    public double getPayamounts() {
        return payamounts;
    }

    public void setPayamounts(double payamounts) {
        this.payamounts = payamounts;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CloudDutyPay{");
        sb.append("paymethodid=").append(paymethodid);
        sb.append(", paymethodname=").append(paymethodname);
        sb.append(", paycount=").append(paycount);
        sb.append(", payamounts=").append(payamounts);
        sb.append('}');
        return sb.toString();
    }
}
