/*
 * Holds one payment on an order: the method id, the amount, an optional PayMethod with its
 * details, device fields, a coupon count and a code id, plus a tag kept only in memory. It
 * serializes through Saveable in two binary layouts, one full and one gated by version, and in
 * JSON. It answers the groupon and coupon-pay interfaces by delegating to the PayMethod, and falls
 * back to defaults when there is none. Static copy helpers build Pay objects from any IPay.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.Saveable;
import com.px.groupon.calc.ICGroupon;
import com.px.pay.ICouponPay;
import com.px.pay.PayMethod;

/**
 * 付款方式
 */
public class Pay extends Saveable<Pay> implements IPay, ICGroupon, ICouponPay {

    private static final String TAG = "Pay";
    /**
     * Empty shared instance used for reading objects of this type, the same way PayMethod.READER
     * is used in read below.
     */
    public static final Pay READER = new Pay();

    /**
     * Kept even when pm is null, in which case getName falls back to it; getId always returns it.
     */
    private String payMethodId = "";// 支付方式Id
    private float money = 0.0F; //支付金额
    /**
     * May be null; every is* check and groupon accessor below then answers false or null.
     */
    private PayMethod pm; //支付信息
    private String devId = "";

    private boolean prePay = false;//是否是预结帐
    private int devType = 0;
    /**
     * Only counted for coupons: getCount returns it when isCoupon is true, and PayRealCalc
     * multiplies the coupon price by it.
     */
    private int num = 0;//数量
    private String codeId = "";

    /**
     * No serialization method here writes or reads this field, so it is lost on a round trip.
     */
    private Object tag;

    public Pay() {
    }

    /**
     * A null method gives an empty id and leaves pm null.
     */
    public Pay(PayMethod pm, float money, int num) {
        payMethodId = pm == null ? "" : pm.getId();
        this.money = money;
        this.pm = pm;
        this.num = num;
    }

    /**
     * Only the id and the amount are set; num, devId, devType, prePay and codeId keep their
     * defaults.
     */
    public Pay(String payMethodId, float money) {
        this.payMethodId = payMethodId;
        this.money = money;
        this.pm = null;
    }

    public Pay(PayMethod pm, float money) {
        this(pm, money, 0);
    }

    @Override
    public Pay newObject() {
        return new Pay();
    }

    @Override
    public Pay[] newArray(int size) {
        return new Pay[size];
    }

    /**
     * Unversioned layout with every field in a fixed order that read(DataInput) mirrors. Any
     * exception is swallowed and reported as false, possibly after part of the data was already
     * written.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            dout.writeUTF(payMethodId);
            dout.writeFloat(money);

            writeSaveable(dout, pm);

            dout.writeUTF(devId);
            dout.writeBoolean(prePay);

            dout.writeInt(devType);
            dout.writeInt(num);
            dout.writeUTF(codeId);
            ret = true;
        } catch (Throwable th) {
        }
        return ret;
    }

    /**
     * Fields are appended by version threshold: above 8 the method, above 66 the device fields,
     * above 67 num and codeId. Example: now = 67 writes id, money, pm, devId, prePay and devType
     * but not num or codeId.
     */
    @Override
    public boolean write(DataOutput dout, int now) {
        boolean ret = false;
        try {
            dout.writeUTF(payMethodId);
            dout.writeFloat(money);

            // read(DataInput, int) uses the same thresholds and order; changing one side without
            // the other shifts every later field.
            if (now > 8) {
                writeSaveable(dout, pm, now);
            }

            if (now > 66) {
                dout.writeUTF(devId);
                dout.writeBoolean(prePay);
                dout.writeInt(devType);
            }

            if (now > 67) {
                dout.writeInt(num);
                dout.writeUTF(codeId);
            }

            ret = true;
        } catch (Throwable th) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        // On failure this returns false, but fields read before the exception keep their new
        // values.
        boolean ret = false;
        try {
            payMethodId = din.readUTF();
            money = din.readFloat();
            pm = PayMethod.READER.readCheckObject(din);

            devId = din.readUTF();
            prePay = din.readBoolean();
            devType = din.readInt();

            num = din.readInt();
            codeId = din.readUTF();

            ret = true;
        } catch (Throwable th) {
        }
        return ret;
    }

    /**
     * Fields that an older version skips keep whatever the object already held, which is the
     * default on a fresh Pay.
     */
    @Override
    public boolean read(DataInput din, int version) {
        boolean ret;
        try {
            payMethodId = din.readUTF();
            money = din.readFloat();

            if (version > 8) {
                pm = PayMethod.READER.readCheckObject(din, version);
            }

            if (version > 66) {
                devId = din.readUTF();
                prePay = din.readBoolean();
                devType = din.readInt();
            }

            if (version > 67) {
                num = din.readInt();
                codeId = din.readUTF();
            }
            ret = true;
        } catch (Throwable th) {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns the same JsonObject on success and null on any failure; write uses the same keys.
     */
    @Override
    public JsonObject read(JsonObject din) {
        JsonObject root;
        try {
            payMethodId = din.readUTF("payMethodId");
            money = din.readFloat("money");
            pm = (PayMethod) din.readSaveable("pm", PayMethod.READER);

            devId = din.readUTF("devId");
            prePay = din.readBoolean("prePay");
            devType = din.readInt("devType");

            num = din.readInt("num");
            codeId = din.readUTF("codeId");
            root = din;
        } catch (Throwable th) {
            root = null;
        }
        return root;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        JsonObject root;
        try {
            dout.put("payMethodId", payMethodId);
            dout.put("money", money);

            dout.put("pm", pm);
            dout.put("devId", devId);
            dout.put("prePay", prePay);

            dout.put("devType", devType);
            dout.put("num", num);
            dout.put("codeId", codeId);
            root = dout;
        } catch (Throwable th) {
            root = null;
        }
        return root;
    }

    @Override
    public String getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }

    @Override
    public float getMoney() {
        return money;
    }

    @Override
    public void setMoney(float money) {
        this.money = money;
    }

    @Override
    public PayMethod getPm() {
        return pm;
    }

    public void setPm(PayMethod pm) {
        this.pm = pm;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isPrePay() {
        return prePay;
    }

    public void setPrePay(boolean prePay) {
        this.prePay = prePay;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    /**
     * A null array gives null, and a null element gives a null slot. If any copy throws, the error
     * is logged and the whole result is null.
     */
    public static Pay[] copy(IPay[] ipms) {
        Pay[] ret;
        if (ipms == null) {
            ret = null;
        } else {
            try {
                ret = new Pay[ipms.length];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = copy(ipms[i]);
                }
            } catch (Throwable th) {
                Log.e(TAG, th);
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Copies only payMethodId, money and a PayMethod.copy of the method. devId, prePay, devType,
     * num, codeId and tag stay at their defaults.
     */
    public static Pay copy(IPay ipm) {
        Pay ret;
        if (ipm == null) {
            ret = null;
        } else {
            ret = new Pay();
            ret.payMethodId = ipm.getPayMethodId();
            ret.money = ipm.getMoney();
            ret.pm = PayMethod.copy(ipm.getPm());
        }
        return ret;
    }

    /**
     * Requires a method with groupon info that is not a CRM coupon; only then is the groupon's own
     * food flag consulted.
     */
    @Override
    public boolean isFoodGroupon() {
        return pm != null
                && pm.getGrouponInfo() != null
                && !pm.isCRMCoupon()
                && pm.getGrouponInfo().isFoodGroupon();
    }

    @Override
    public String[] getExcudeFoodIds() {
        return pm != null && pm.getGrouponInfo() != null ? pm.getGrouponInfo().getExcludeFoodIds() : null;
    }

    @Override
    public String getFoodId() {
        return pm != null && pm.getGrouponInfo() != null ? pm.getGrouponInfo().getFoodId() : null;
    }

    @Override
    public String getName() {
        return pm != null ? pm.getName() : payMethodId;
    }

    /**
     * A coupon counts at the method's face value, pm.getValue(), not at the amount paid; other
     * pays use money.
     */
    @Override
    public long getMoneyValue() {
        return isCoupon() ? LongCalc.doubleToLong(pm.getValue()) : LongCalc.doubleToLong(money);
    }

    /**
     * Pairs with getMoneyValue: a coupon reports num items of face value, and anything else
     * reports a single item.
     */
    @Override
    public int getCount() {
        return isCoupon() ? num : 1;
    }

    @Override
    public boolean isCoupon() {
        return pm != null ? pm.isCoupon() : false;
    }

    /********************ICouponPay*********************/

    @Override
    public String getId() {
        // The ICouponPay identity is the payment method id, so two pays of the same method share
        // it.
        return payMethodId;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean isGroupon() {
        return pm != null ? pm.isGroupon() : false;
    }

    public boolean isRealCoupon(){
        return pm != null ? pm.isRealCoupon() : false;
    }

    public boolean isWeiXin() {
        return pm != null ? pm.isWeiXin() : false;
    }

    public boolean isAliPay() {
        return pm != null ? pm.isAliPay() : false;
    }

    /**
     * Stricter than isRealCoupon: it also requires groupon info on the method.
     */
    public boolean isRealCheckCoupon() {
        return pm!=null&&pm.isRealCoupon()&&pm.getGrouponInfo()!=null;
    }

    public boolean isRedPay() {
        return pm!=null?pm.isRedPay():false;
    }

    public boolean isThirdPay() {
        return pm!=null?pm.isThirdPay():false;
    }

    public boolean isVipPay() {
        return pm!=null?pm.isVipPay():false;
    }
}
