/*
 * Holds one payment method's totals: the PayMethod, a count and money, a real count and real
 * money, and num. It serializes them in binary and JSON forms. Binary reads and writes go in a
 * fixed order with the PayMethod first. The versioned pair stores only the method name before
 * version 27, adds realCount and realMoney above 63, and adds num above 74. Static copy helpers
 * build PayInfo objects from any IPayInfo, and addCount, addMoney and calcMoney let callers
 * accumulate and rescale totals.
 */
package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;
import unnamed.ExchangeRate;
import com.px.pay.PayMethod;

/**
 * 支付信息
 */
public class PayInfo extends Saveable<PayInfo> implements IPayInfo {
    private static final String TAG = "PayInfo";


    public static final PayInfo READER = new PayInfo();

    @Override
    public PayInfo newObject() {
        return new PayInfo();
    }

    @Override
    public PayInfo[] newArray(int i) {
        return new PayInfo[i];
    }

    /**
     * Final and never null; setPayMethod and the readers fill this instance in place rather than
     * replacing it.
     */
    private final PayMethod payMethod = new PayMethod();
    private int count = 0;
    private double money = 0;

    /**
     * 实收数量
     */
    private int realCount = 0;
    private double realMoney = 0;

    private int num = 0;

    @Override
    public boolean write(DataOutput dout) {
        try {
            payMethod.write(dout);
            dout.writeInt(count);
            dout.writeDouble(money);
            dout.writeInt(realCount);
            dout.writeDouble(realMoney);
            dout.writeInt(num);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            // Worked cases: version 26 writes the name string, count and money; version 64 adds
            // realCount and realMoney; version 75 and above also writes num.
            if (version < 27) {
                dout.writeUTF(payMethod.getName());
            } else {
                payMethod.write(dout, version);
            }
            dout.writeInt(count);
            dout.writeDouble(money);
            if (version > 63) {
                dout.writeInt(realCount);
                dout.writeDouble(realMoney);
            }
            if (version > 74) {
                dout.writeInt(num);
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            // If PayMethod fails to read, the totals are skipped and false is returned, leaving
            // the stream part-way through the record.
            if (payMethod.read(din)) {
                count = din.readInt();
                money = din.readDouble();
                realCount = din.readInt();
                realMoney = din.readDouble();
                num = din.readInt();
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            // Before version 27 only the name is read, so the other PayMethod fields keep what
            // they held.
            if (version < 27) {
                payMethod.setName(din.readUTF());
            } else {
                if (!payMethod.read(din, version)) {
                    return false;
                }
            }
            count = din.readInt();
            money = din.readDouble();
            // Below these thresholds realCount, realMoney and num keep their current values, 0 on
            // a new object.
            if (version > 63) {
                realCount = din.readInt();
                realMoney = din.readDouble();
            }
            if (version > 74) {
                num = din.readInt();
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try{
            dout.put("payMethod",payMethod);
            dout.put("count",count);
            dout.put("money",money);
            dout.put("realCount",realCount);
            dout.put("realMoney",realMoney);
            dout.put("num",num);
        }catch (Throwable e){
            // Returns null on any failure, otherwise the same JsonObject passed in.
            dout=null;
        }
        return dout;
    }

    public PayMethod getPayMethod() {
        return payMethod;
    }

    /**
     * Reads the argument's toAo() into the held instance instead of storing the reference; a null
     * argument is ignored.
     */
    public void setPayMethod(PayMethod payMethod) {
        if (payMethod != null) {
            this.payMethod.read(payMethod.toAo());
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getRealCount() {
        return realCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public double getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    /**
     * A null input gives null; a null element becomes a null entry; any Throwable is logged and
     * the whole result becomes null.
     */
    public static PayInfo[] copy(IPayInfo[] ipms) {

        PayInfo[] pms;
        if (ipms == null) {
            pms = null;
        } else {
            try {
                pms = new PayInfo[ipms.length];
                for (int i = 0; i < pms.length; i++) {
                    pms[i] = copy(ipms[i]);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
                pms = null;
            }
        }
        return pms;
    }

    /**
     * Copies only the name, count and money from the interface; realCount, realMoney and num stay
     * 0 on the copy.
     */
    public static PayInfo copy(IPayInfo ipm) {
        PayInfo pm;
        if (ipm != null) {
            pm = new PayInfo();
            pm.payMethod.setName(ipm.getName());
            pm.count = ipm.getCount();
            pm.money = ipm.getMoney();
        } else {
            pm = null;
        }
        return pm;
    }

    @Override
    public String getName() {
        return payMethod.getName();
    }

    /**
     * Counts one more payment; e.g. two calls starting from 0 give count 2.
     */
    public void addCount() {
        count++;
    }

    /**
     * Adds to the running total; e.g. starting from 10.0, addMoney(2.5) leaves money at 12.5.
     */
    public void addMoney(double money) {
        this.money += money;
    }

    /**
     * Replaces money with the value returned by sheetSet.scale (SheetSet's tranMoney). A null sheetSet throws.
     */
    public void calcMoney(ExchangeRate sheetSet) {
        money = sheetSet.scale(money);
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
