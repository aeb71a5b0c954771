/*
 * Records one shift handover and serializes it to a binary stream: handover names, expected,
 * actual and imprest money, start and end times, an optional DutyInfo, a VipDuty block, the
 * cashier, previous money and a hide flag. The unversioned write and read handle every field in
 * one fixed order. The versioned pair keeps that order but adds blocks by version: the DutyInfo
 * flag and body above 1, the VipDuty block with cashier and preMoney above 26, and hideDuty above
 * 77. Nested DutyInfo and VipDuty objects are written and read inside these calls, and every
 * method turns any Throwable into false.
 */
package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import unnamed.User;

/**
 * 交班的类
 */
public class Duty extends Saveable<Duty> implements IDuty {
    public static final String AUTO_DUTY_ID = "auto";

    /**
     * Shared instance used to reach newObject and newArray without an existing record.
     */
    public static final Duty READER = new Duty();

    @Override
    public Duty newObject() {
        return new Duty();
    }

    @Override
    public Duty[] newArray(int i) {
        return new Duty[i];
    }

    /**
     * Reads and writes gate on the version passed in by the caller, not on this constant.
     */
    public static final int VERSION = 76;

    private String id = "";
    private String userId = "";
    private String name = "";
    private String toName = "";
    private String memo = "";
    private double needMoney;
    private double realMoney;

    /**
     * Held only in memory: none of the binary reads or writes touch it.
     */
    private User user;

    /**
     * 备用金
     */
    private double imprestMoney;

    /**
     * 交班信息
     */
    private DutyInfo dutyInfo;

    /**
     * 交班的时间
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * 充值相关
     */
    private final VipDuty vipDuty = new VipDuty();
    /**
     * 收银员
     */
    private String cashier;
    /**
     * 上次交班的金额
     */
    private double preMoney;

    /**
     * 是否隐藏交班
     */
    private boolean hideDuty=false;


    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(id);
            dout.writeUTF(userId);
            dout.writeUTF(name);
            dout.writeUTF(toName);
            dout.writeUTF(memo);
            dout.writeDouble(needMoney);
            dout.writeDouble(realMoney);
            dout.writeDouble(imprestMoney);
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            // An int flag, 0 or 1, tells the reader whether a DutyInfo body follows.
            if (dutyInfo == null) {
                dout.writeInt(0);
            } else {
                dout.writeInt(1);
                dutyInfo.write(dout);
            }
            // VipDuty is final and never null, so it is written with no presence flag before it.
            vipDuty.write(dout);

            dout.writeUTF(this.cashier);
            dout.writeDouble(this.preMoney);
            dout.writeBoolean(hideDuty);

        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeUTF(id);
            dout.writeUTF(userId);
            dout.writeUTF(name);
            dout.writeUTF(toName);
            dout.writeUTF(memo);
            dout.writeDouble(needMoney);
            dout.writeDouble(realMoney);
            dout.writeDouble(imprestMoney);
            dout.writeLong(startTime);
            dout.writeLong(endTime);

            // Worked cases: version 1 writes only the fixed fields; version 27 also writes the
            // flag, DutyInfo, VipDuty, cashier and preMoney but not hideDuty; version 78 writes
            // everything.
            if (version > 1) {
                if (dutyInfo == null) {
                    dout.writeInt(0);
                } else {
                    dout.writeInt(1);
                    dutyInfo.write(dout, version);
                }
            }
            if (version > 26) {
                this.vipDuty.write(dout, version);

                // cashier and preMoney share the version-26 gate with VipDuty, so they appear or
                // vanish together.
                dout.writeUTF(this.cashier);
                dout.writeDouble(this.preMoney);
            }
            if (version>77){
                dout.writeBoolean(hideDuty);
            }
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean read(DataInput din) {
        // On failure the fields already read keep their new values; only the false result signals
        // it.
        try {
            this.id = din.readUTF();
            this.userId = din.readUTF();
            this.name = din.readUTF();
            this.toName = din.readUTF();
            this.memo = din.readUTF();
            this.needMoney = din.readDouble();
            this.realMoney = din.readDouble();
            this.imprestMoney = din.readDouble();
            this.startTime = din.readLong();
            this.endTime = din.readLong();
            // A flag other than 1 leaves dutyInfo as it was; if the nested read fails dutyInfo
            // becomes null and reading goes on with VipDuty from wherever the stream stands.
            if (din.readInt() == 1) {
                DutyInfo di = new DutyInfo();
                if (!di.read(din)) {
                    di = null;
                }
                this.dutyInfo = di;
            }
            this.vipDuty.read(din);


            this.cashier = din.readUTF();
            this.preMoney = din.readDouble();
            this.hideDuty=din.readBoolean();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            this.id = din.readUTF();
            this.userId = din.readUTF();
            this.name = din.readUTF();
            this.toName = din.readUTF();
            this.memo = din.readUTF();
            this.needMoney = din.readDouble();
            this.realMoney = din.readDouble();
            this.imprestMoney = din.readDouble();
            this.startTime = din.readLong();
            this.endTime = din.readLong();

            // The short-circuit matters: for version 1 or lower the flag int is not consumed at
            // all, matching the versioned write that never emits it.
            if (version > 1 && din.readInt() == 1) {
                DutyInfo di = new DutyInfo();
                if (!di.read(din, version)) {
                    di = null;
                }
                this.dutyInfo = di;
            }

            // For version 26 or lower VipDuty, cashier and preMoney keep their current values.
            if (version > 26) {
                this.vipDuty.read(din, version);

                this.cashier = din.readUTF();
                this.preMoney = din.readDouble();
            }

            // For version 77 or lower hideDuty keeps its current value, false on a new object.
            if (version>77){
                this.hideDuty=din.readBoolean();
            }

        } catch (Throwable e) {
            return false;
        }

        return true;
    }


    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getToName() {
        return toName;
    }

    @Override
    public String getMemo() {
        return memo;
    }

    @Override
    public double getNeedMoney() {
        return needMoney;
    }

    @Override
    public double getRealMoney() {
        return realMoney;
    }

    @Override
    public double getImprestMoney() {
        return imprestMoney;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNeedMoney(double needMoney) {
        this.needMoney = needMoney;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    public void setImprestMoney(double imprestMoney) {
        this.imprestMoney = imprestMoney;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public DutyInfo getDutyInfo() {
        return dutyInfo;
    }

    public void setDutyInfo(DutyInfo dutyInfo) {
        this.dutyInfo = dutyInfo;
    }

    @Override
    public String toString() {
        // Leaves out user, vipDuty, cashier and preMoney.
        return "Duty{" +
                "id=" + id +
                ", userId=" + userId +
                ", name=" + name +
                ", toName=" + toName +
                ", memo=" + memo +
                ", needMoney=" + needMoney +
                ", realMoney=" + realMoney +
                ", imprestMoney=" + imprestMoney +
                ", dutyInfo=" + dutyInfo +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", hidety="+hideDuty+
                '}';
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the live final instance; with no setter, callers change VipDuty data in place.
     */
    public VipDuty getVipDuty() {
        return vipDuty;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public double getPreMoney() {
        return preMoney;
    }

    public void setPreMoney(double preMoney) {
        this.preMoney = preMoney;
    }

    public boolean isHideDuty() {
        return hideDuty;
    }

    public void setHideDuty(boolean hideDuty) {
        this.hideDuty = hideDuty;
    }
}
