package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The takings of one pay method in a shift: how many payments and items, the money taken and the
 * money actually received (yuan), and the member recharges, deposits and withdrawals through
 * this method (1/10000 yuan; VipOrderManager.buildPayRecords adds them, counting each record in
 * count and vipCount).
 */
public class PayInfo extends Saveable2<PayInfo> {
    public static final PayInfo INSTANCE = new PayInfo();

    public PayItem2 payMethod;
    public int count = 0;
    public int num = 0;
    public double money = 0D;
    public int realCount = 0;
    public double realMoney = 0D;
    public int vipCount = 0;
    public long vipRechargeCount = 0L;
    public long vipDeposit = 0L;
    public long vipWithdrawal = 0L;

    @Override
    public PayInfo newObject() {
        return new PayInfo();
    }

    public PayItem2 getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(PayItem2 payMethod) {
        this.payMethod = payMethod;
    }

    /**
     * The pay method's name, or "" when there is none.
     */
    public String getName() {
        return payMethod == null ? "" : payMethod.getName();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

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

    public int getVipCount() {
        return vipCount;
    }

    public void setVipCount(int vipCount) {
        this.vipCount = vipCount;
    }

    public long getVipRechargeCount() {
        return vipRechargeCount;
    }

    public void setVipRechargeCount(long vipRechargeCount) {
        this.vipRechargeCount = vipRechargeCount;
    }

    public long getVipDeposit() {
        return vipDeposit;
    }

    public void setVipDeposit(long vipDeposit) {
        this.vipDeposit = vipDeposit;
    }

    public long getVipWithdrawal() {
        return vipWithdrawal;
    }

    public void setVipWithdrawal(long vipWithdrawal) {
        this.vipWithdrawal = vipWithdrawal;
    }

    /**
     * Member money kept, in 1/10000 yuan: recharges and deposits less withdrawals.
     */
    public long getVipNet() {
        return vipRechargeCount + vipDeposit - vipWithdrawal;
    }

    /**
     * The money taken in units of 1/10000 yuan, the member net included (as count holds the
     * member records).
     */
    public long getTotalAmount() {
        return Math.round(money * 10000D) + getVipNet();
    }

    /**
     * Everything received through this method, in 1/10000 yuan: the money received plus the
     * member net.
     */
    public long getTotalPay() {
        return Math.round(realMoney * 10000D) + getVipNet();
    }

    /**
     * Adds another entry's counts and amounts to this one; the pay method stays.
     */
    public void accumulate(PayInfo other) {
        this.count += other.count;
        this.num += other.num;
        this.money = NumericUtils.addDoubles(this.money, other.money);
        this.realCount += other.realCount;
        this.realMoney = NumericUtils.addDoubles(this.realMoney, other.realMoney);
        this.vipCount += other.vipCount;
        this.vipRechargeCount += other.vipRechargeCount;
        this.vipDeposit += other.vipDeposit;
        this.vipWithdrawal += other.vipWithdrawal;
    }

    /**
     * The order here must match doWrite.
     */
    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.payMethod = PayItem2.EMPTY.readCheckObject(in);
        this.count = in.readInt();
        this.num = in.readInt();
        this.money = in.readDouble();
        this.realCount = in.readInt();
        this.realMoney = in.readDouble();
        this.vipCount = in.readInt();
        this.vipRechargeCount = in.readLong();
        this.vipDeposit = in.readLong();
        this.vipWithdrawal = in.readLong();
        return true;
    }

    /**
     * A till of the older data versions (to 80, the 2.28 till's) reads its own layout: the pay
     * method at that version, the count and money, the money received from 64, the items from 75.
     */
    @Override
    public void doWrite(DataWriter2 out, int ver) throws UTFDataFormatException {
        if (ver > 80) {
            doWrite(out);
            return;
        }
        (payMethod != null ? payMethod : new PayItem2()).write(out, ver);
        out.writeInt(this.count);
        out.writeDouble(this.money);
        if (ver > 63) {
            out.writeInt(this.realCount);
            out.writeDouble(this.realMoney);
        }
        if (ver > 74) {
            out.writeInt(this.num);
        }
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        writeSaveable(out, this.payMethod);
        out.writeInt(this.count);
        out.writeInt(this.num);
        out.writeDouble(this.money);
        out.writeInt(this.realCount);
        out.writeDouble(this.realMoney);
        out.writeInt(this.vipCount);
        out.writeLong(this.vipRechargeCount);
        out.writeLong(this.vipDeposit);
        out.writeLong(this.vipWithdrawal);
    }

    @Override
    public void doRead(JsonObject2 in) {
        this.payMethod = in.readObject("payMethod", PayItem2.EMPTY);
        this.count = in.getInt("count");
        this.num = in.getInt("num");
        this.money = in.getDouble("money");
        this.realCount = in.getInt("realCount");
        this.realMoney = in.getDouble("realMoney");
        this.vipCount = in.getInt("vipCount");
        this.vipRechargeCount = in.getLong("vipRechargeCount");
        this.vipDeposit = in.getLong("vipDeposit");
        this.vipWithdrawal = in.getLong("vipWithdrawal");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        if (this.payMethod != null) {
            out.putObject("payMethod", this.payMethod);
        }
        out.putInt("count", this.count);
        out.putInt("num", this.num);
        out.putDouble("money", this.money);
        out.putInt("realCount", this.realCount);
        out.putDouble("realMoney", this.realMoney);
        out.putInt("vipCount", this.vipCount);
        out.putLong("vipRechargeCount", this.vipRechargeCount);
        out.putLong("vipDeposit", this.vipDeposit);
        out.putLong("vipWithdrawal", this.vipWithdrawal);
    }

    @Override
    public String toString() {
        return "PayInfo{" + getName() + " count=" + count + " num=" + num + " money=" + money + " realMoney=" + realMoney
                + " vipCount=" + vipCount + " vipDeposit=" + vipDeposit + " vipWithdrawal=" + vipWithdrawal + "}";
    }
}
