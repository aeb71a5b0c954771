/*
 * Carries one payment-method line of a payment detail: the payment type name and five amounts for
 * deposits, refunds and settlement. It can be written to and read from either a binary stream or a
 * JSON object. The getters only expose the public fields. read and write must list the fields in
 * the same order, and the JSON keys are the field names.
 */
package unnamed;

/**
 * 详情
 */
public class PaySubDetail extends Saveable2<PaySubDetail> {

    /**
     * Shared instance whose newObject and newArray let array readers create fresh instances of
     * this type.
     */
    public static final PaySubDetail INSTANCE = new PaySubDetail();


    /**
     * 支付方式名称
     */
    public String payTypeName;
    /**
     * 收款资产金额
     */
    public long depositAssetAmt;
    /**
     * 退款金额
     */
    public long refundAmt;
    /**
     * 收款金额
     */
    public long depositAmt;
    /**
     * 退款资产金额
     */
    public long refundDepositAmt;

    /**
     * 结算金额
     */
    public long stlmntAmt;

    public String getPayTypeName() {
        return payTypeName;
    }

    public long getDepositAssetAmt() {
        return depositAssetAmt;
    }

    public long getRefundAmt() {
        return refundAmt;
    }

    public long getDepositAmt() {
        return depositAmt;
    }

    public long getRefundDepositAmt() {
        return refundDepositAmt;
    }

    public long getStlmntAmt() {
        return stlmntAmt;
    }

    public PaySubDetail() {
    }

    @Override
    public PaySubDetail newObject() {
        return new PaySubDetail();
    }

    @Override
    public PaySubDetail[] newArray(int len) {
        return new PaySubDetail[len];
    }

    @Override
    public boolean read(DataReader is) {
        try {
            // The binary order is the name as UTF, then depositAssetAmt, refundAmt, depositAmt,
            // refundDepositAmt and stlmntAmt as longs. It must match write field for field. On
            // failure false is returned, and fields read before the error keep their new values.
            payTypeName = is.readUTF();
            depositAssetAmt = is.readLong();
            refundAmt = is.readLong();
            depositAmt = is.readLong();
            refundDepositAmt = is.readLong();
            stlmntAmt = is.readLong();
            return true;
        } catch (Exception e) {
            AppLog.error("PaySubDetail", e);
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 os) {
        try {
            // The order is the same as in read. The exception is caught and false is returned when
            // writeUTF rejects payTypeName, for example when it is null, and the amounts after it
            // are not written.
            os.writeUTF(payTypeName);
            os.writeLong(depositAssetAmt);
            os.writeLong(refundAmt);
            os.writeLong(depositAmt);
            os.writeLong(refundDepositAmt);
            os.writeLong(stlmntAmt);
            return true;
        } catch (Exception e) {
            AppLog.error("PaySubDetail", e);
        }
        return false;
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try {
            payTypeName = jo.getString("payTypeName");
            depositAssetAmt = jo.getLong("depositAssetAmt");
            refundAmt = jo.getLong("refundAmt");
            depositAmt = jo.getLong("depositAmt");
            refundDepositAmt = jo.getLong("refundDepositAmt");
            stlmntAmt = jo.getLong("stlmntAmt");
            return jo;
        } catch (Exception e) {
            AppLog.error("PaySubDetail", e);
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            // Keys mirror the field names exactly, so a renamed field must change here and in the
            // JSON read together.
            jo.putString("payTypeName", payTypeName);
            jo.putLong("depositAssetAmt", depositAssetAmt);
            jo.putLong("refundAmt", refundAmt);
            jo.putLong("depositAmt", depositAmt);
            jo.putLong("refundDepositAmt", refundDepositAmt);
            jo.putLong("stlmntAmt", stlmntAmt);
            return jo;
        } catch (Exception e) {
            AppLog.error("PaySubDetail", e);
        }
        return null;
    }
}
