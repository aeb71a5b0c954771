package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.pay.PayMethod;
import unnamed.PayItem2;
import unnamed.SheetPayInfo;

public class LongSheetPayInfo extends Saveable<LongSheetPayInfo> {
    /**
     * Shared instance used as the factory when reading rows and arrays.
     */
    public static final LongSheetPayInfo READER = new LongSheetPayInfo();
    private PayMethod pm;
    private long money = 0;
    private int count = 0;
    private long oddChange = 0;
    private long realMoney = 0;
    private int num = 0;


    @Override
    public LongSheetPayInfo newObject() {
        return new LongSheetPayInfo();
    }

    @Override
    public LongSheetPayInfo[] newArray(int size) {
        return new LongSheetPayInfo[size];
    }

    /**
     * Layout in order: money, count, odd change, then a flag byte of 1 followed by the pay method
     * or 0 without one, then num; both read methods follow the same order.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(money);
            dout.writeInt(count);
            dout.writeLong(oddChange);
            if (pm == null) {
                dout.writeByte(0);
            } else {
                dout.writeByte(1);
                pm.write(dout);
            }
            dout.writeInt(num);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Same layout as write, with the version passed on to the pay method.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeLong(money);
            dout.writeInt(count);
            dout.writeLong(oddChange);
            if (pm == null) {
                dout.writeByte(0);
            } else {
                dout.writeByte(1);
                pm.write(dout, version);
            }
            dout.writeInt(num);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns false on any read error; fields read before the error keep their new values.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            money = din.readLong();
            count = din.readInt();
            oddChange = din.readLong();
            // Any flag value other than 1 leaves pm as it was.
            if (din.readByte() == 1) {
                pm = PayMethod.READER.readObject(din);
            }
            num = din.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            money = din.readLong();
            count = din.readInt();
            oddChange = din.readLong();
            if (din.readByte() == 1) {
                pm = PayMethod.READER.readObject(din, version);
            }
            num = din.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getOddChange() {
        return oddChange;
    }

    public void setOddChange(long oddChange) {
        this.oddChange = oddChange;
    }

    public PayMethod getPm() {
        return pm;
    }

    public void setPm(PayMethod pm) {
        this.pm = pm;
    }

    public long getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(long realMoney) {
        this.realMoney = realMoney;
    }

    /**
     * Called once per pay, so count is the number of pays while num sums their own nums. Example:
     * pays of 1000 and 500 with num 1 and 2 give money 1500, count 2 and num 3.
     */
    public void addMoney(long money, long realMoney, int num) {
        this.money += money;
        count++;
        this.realMoney += realMoney;
        this.num += num;
    }

    public void addOddChange(long oddChange) {
        this.oddChange += oddChange;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public static SheetPayInfo[] toDoubleData(LongSheetPayInfo[] payInfos) {
        SheetPayInfo[] ret;
        if (payInfos == null) {
            ret = null;
        } else {
            ret = new SheetPayInfo[payInfos.length];
            for (int i = 0; i < payInfos.length; i++) {
                ret[i] = toDoubleData(payInfos[i]);
            }
        }
        return ret;
    }

    public static SheetPayInfo toDoubleData(LongSheetPayInfo payInfo) {
        SheetPayInfo ret;
        if (payInfo == null) {
            ret = null;
        } else {
            ret = new SheetPayInfo();
            ret.setAmount(MoneyTool.toDouble(payInfo.money));
            ret.setCount(payInfo.count);
            ret.setOddChange(MoneyTool.toDouble(payInfo.oddChange));
            // The program's sheet keeps the pay method as PayItem2, in PayMethod's layout.
            ret.setExtra(payInfo.pm == null ? null : PayItem2.EMPTY.readObject(payInfo.pm.toAo()));
            ret.setTotal(MoneyTool.toDouble(payInfo.realMoney));
            ret.setPoints(payInfo.num);
        }
        return ret;
    }

}
