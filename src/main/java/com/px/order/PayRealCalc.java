/*
 * Classifies payments by their method's rtype as fully, partly or not really paid, and splits
 * amounts into a really-paid part and a not-really-paid part. The part and no-pay rtype lists come
 * from defaults, a PayCalculator or serialization. init turns them into a lookup table indexed by
 * rtype, and every calculation reads that table through getRealType. Per-pay results are summed
 * over arrays, either as doubles or, after MoneyTool.toMoney on each pay, as longs.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.pay.PayMethod;
import unnamed.PayCalculator;

import java.util.Arrays;

/*****************账户配置类型*********************/
public class PayRealCalc extends Saveable<PayRealCalc> {

    public static final PayRealCalc READER = new PayRealCalc();

    public static final int TYPE_FULL = 0;
    public static final int TYPE_PART = 1;
    public static final int TYPE_NO = 2;
    public static final int TYPE_MAX = 32;

    /**
     * Maps rtype 0 to 31 to a TYPE_* value. Only init rewrites it, so it reflects the lists as of
     * the last init call.
     */
    private final int[] types = new int[TYPE_MAX];

    /**
     * read, the JSON read and the setters replace these lists without calling init, so init must
     * run afterwards for the table to follow them.
     */
    private int[] partPayTypes;
    private int[] noPayTypes;

    /**
     * Marks rtypes 2 and 3 as partly paid and 9, 10 and 11 as not paid; every other rtype is fully
     * paid.
     */
    public static PayRealCalc getDefault() {
        PayRealCalc ret = new PayRealCalc();
        ret.partPayTypes = new int[]{
                2,
                3,
        };

        ret.noPayTypes = new int[]{
                10,
                9,
                11
        };
        ret.init();
        return ret;
    }

    /**
     * The classification the shop's settings keep (Settings2.getRealCalc, the program's
     * PayCalculator, with the same part and no-pay rtype lists), ready to calculate; no settings
     * give the default.
     */
    public static PayRealCalc of(PayCalculator calc) {
        if (calc == null) {
            return getDefault();
        }
        PayRealCalc ret = new PayRealCalc();
        // The lists are taken by reference from the calculator, not copied here.
        ret.partPayTypes = calc.partPayTypes;
        ret.noPayTypes = calc.noPayTypes;
        ret.init();
        return ret;
    }

    @Override
    public PayRealCalc newObject() {
        return new PayRealCalc();
    }

    @Override
    public PayRealCalc[] newArray(int size) {
        return new PayRealCalc[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            IOTool.writeIntArray(dout, partPayTypes);

            IOTool.writeIntArray(dout, noPayTypes);
            ret = true;
        } catch (Throwable th) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            partPayTypes = IOTool.readIntArray(din);

            noPayTypes = IOTool.readIntArray(din);
            ret = true;
        } catch (Throwable th) {
        }
        return ret;
    }

    @Override
    public JsonObject read(JsonObject din) {
        JsonObject root;
        try {
            partPayTypes = din.readIntArray("partPayTypes");
            noPayTypes = din.readIntArray("noPayTypes");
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
            dout.put("partPayTypes", partPayTypes);
            dout.put("noPayTypes", noPayTypes);
            root = dout;
        } catch (Throwable th) {
            root = null;
        }
        return root;
    }

    public int[] getPartPayTypes() {
        return partPayTypes;
    }

    public void setPartPayTypes(int[] partPayTypes) {
        this.partPayTypes = partPayTypes;
    }

    public int[] getNoPayTypes() {
        return noPayTypes;
    }

    public void setNoPayTypes(int[] noPayTypes) {
        this.noPayTypes = noPayTypes;
    }

    /**
     * Resets all 32 slots to TYPE_FULL, then marks part and then no. An rtype in both lists ends
     * as TYPE_NO because it is set last; for example, part {2,3} with no {3} gives types[3] =
     * TYPE_NO.
     */
    public void init() {
        Arrays.fill(types, TYPE_FULL);

        setType(partPayTypes, TYPE_PART);
        setType(noPayTypes, TYPE_NO);
    }

    private void setType(int[] payTypes, int payType) {
        if (payTypes != null) {
            int end = payTypes.length;
            for (int i = 0; i < end; i++) {
                int rtype = payTypes[i];
                // Negative rtypes and those of 32 or more are ignored, so they stay full.
                if (rtype >= 0 && rtype < types.length) {
                    types[rtype] = payType;
                }
            }
        }
    }

    public double getRealPayMoney(Pay pay) {
        return pay != null ? getRealPayMoney(pay.getPm(), pay.getMoney(), pay.getNum()) : 0;
    }

    /**
     * FULL returns money unchanged. PART for a coupon with a count uses price times count, so
     * price 80 with num 2 gives 160 whatever money is. Otherwise PART scales by price over value,
     * so price 80, value 100 and money 50 give 40. pm is never null in PART or NO, because
     * getRealType reports FULL for a null method.
     */
    public double getRealPayMoney(PayMethod pm, double money, int num) {
        switch (getRealType(pm)) {
            case TYPE_FULL:
                break;
            case TYPE_PART:
                if (pm.isCoupon() && num > 0) {
                    money = pm.getPrice() * num;
                    break;
                }
                if (pm.getPrice() > 0 && pm.getValue() > 0) {
                    money = pm.getPrice() * money / pm.getValue();
                    break;
                }
                // no usable price/value: nothing counts as really paid
            case TYPE_NO:
                money = 0;
                break;
        }
        return money;
    }

    /**
     * Complement of getRealPayMoney: FULL gives 0, NO gives the whole money and PART gives the
     * difference. With price 80, value 100 and money 50 it gives (100-80)*50/100 = 10, which with
     * the 40 really paid adds up to 50. PART with neither a coupon count nor a usable price and
     * value returns money unchanged, matching a real part of 0.
     */
    public double getNotRealPayMoney(PayMethod pm, double money, int num) {
        switch (getRealType(pm)) {
            case TYPE_FULL:
                money = 0;
                break;
            case TYPE_PART:
                if (pm.isCoupon() && num > 0) {
                    // Both amounts pass through NumTool.INT_100 before the subtraction, and the
                    // difference is divided by 100.0 to give a double again.
                    money = (NumTool.INT_100(money) - NumTool.INT_100(pm.getPrice() * num)) / 100.0;
                } else if (pm.getPrice() > 0 && pm.getValue() > 0) {
                    money = (pm.getValue() - pm.getPrice()) * money / pm.getValue();
                }
                break;
            case TYPE_NO:
                break;
        }
        return money;
    }

    public double getRealPayMoney(Pay[] pays) {
        double sum;
        if (pays != null) {
            final int size = pays.length;
            sum = 0;
            for (int i = 0; i < size; i++) {
                Pay pay = pays[i];
                if (pay != null) {
                    // Going through the float's decimal string turns 0.1F into 0.1 rather than the
                    // wider binary value that direct widening gives; the other sums here pass the
                    // float directly.
                    double money = Double.parseDouble(String.valueOf(pay.getMoney()));
                    sum += getRealPayMoney(pay.getPm(), money, pay.getNum());
                }
            }
        } else {
            sum = 0;
        }
        return sum;
    }

    public double getNotRealPayMoney(Pay[] pays) {
        double sum;
        if (pays != null) {
            final int size = pays.length;
            sum = 0;
            for (int i = 0; i < size; i++) {
                Pay pay = pays[i];
                if (pay != null) {
                    sum += getNotRealPayMoney(pay.getPm(), pay.getMoney(), pay.getNum());
                }
            }
        } else {
            sum = 0;
        }
        return sum;
    }

    /**
     * Selects pays by raw rtype 2 or 3 rather than by the table. If those rtypes are configured as
     * full they add 0, and if configured as no-pay they add the whole amount. Null pays and pays
     * without a method are skipped.
     */
    public double getCouponDiscount(Pay[] pays) {
        double sum;
        if (pays != null) {
            final int size = pays.length;
            sum = 0;
            for (int i = 0; i < size; i++) {
                Pay pay = pays[i];
                if (pay != null) {
                    PayMethod pm = pay.getPm();
                    if (pm != null) {
                        int rtype = pm.getRtype();
                        if (rtype == 2
                                || rtype == 3) {
                            sum += getNotRealPayMoney(pay.getPm(), pay.getMoney(), pay.getNum());
                        }
                    }
                }
            }
        } else {
            sum = 0;
        }
        return sum;
    }

    /**
     * A null method, or an rtype outside 0 to 31, counts as full.
     */
    public final int getRealType(PayMethod pm) {
        int ret;
        if (pm != null) {
            int rtype = pm.getRtype();
            ret = rtype < 0 || rtype >= types.length ? TYPE_FULL : types[rtype];
        } else {
            ret = TYPE_FULL;
        }
        return ret;
    }

    /**
     * Each pay's amount goes through MoneyTool.toMoney before summing, so the conversion applies
     * per pay and the total can differ from converting the double sum.
     */
    public long getNotRealPayMoneyLong(Pay[] pays) {
        long sum;
        if (pays != null) {
            final int size = pays.length;
            sum = 0;
            for (int i = 0; i < size; i++) {
                Pay pay = pays[i];
                if (pay != null) {
                    sum += MoneyTool.toMoney(getNotRealPayMoney(pay.getPm(), pay.getMoney(), pay.getNum()));
                }
            }
        } else {
            sum = 0;
        }
        return sum;
    }

    public long getRealPayMoneyLong(Pay[] pays) {
        long sum;
        if (pays != null) {
            final int size = pays.length;
            sum = 0;
            for (int i = 0; i < size; i++) {
                Pay pay = pays[i];
                if (pay != null) {
                    sum += MoneyTool.toMoney(getRealPayMoney(pay.getPm(), pay.getMoney(), pay.getNum()));
                }
            }
        } else {
            sum = 0;
        }
        return sum;
    }

    public long getRealPayMoneyLong(Pay pay) {
        return pay != null ? MoneyTool.toMoney(getRealPayMoney(pay.getPm(), pay.getMoney(), pay.getNum())) : 0;
    }

    /**
     * Long form of getCouponDiscount with the same rtype 2 or 3 filter, converting each pay before
     * adding it.
     */
    public long getCouponDiscountLong(Pay[] pays) {
        long sum;
        if (pays != null) {
            final int size = pays.length;
            sum = 0;
            for (int i = 0; i < size; i++) {
                Pay pay = pays[i];
                if (pay != null) {
                    PayMethod pm = pay.getPm();
                    if (pm != null) {
                        int rtype = pm.getRtype();
                        if (rtype == 2
                                || rtype == 3) {
                            sum += MoneyTool.toMoney(getNotRealPayMoney(pay.getPm(), pay.getMoney(), pay.getNum()));
                        }
                    }
                }
            }
        } else {
            sum = 0;
        }
        return sum;
    }
}
