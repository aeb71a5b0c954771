/*
 * Holds one duty record and converts it to and from a binary stream and to JSON. The record has
 * ids, names, memo, money amounts, start and end times, an optional DutyInfo, VIP data, a cashier
 * and a hide flag. The unversioned read and write handle every field in one fixed order. The
 * versioned pair gates later fields on the stream version, so streams of older versions can still
 * be read and written. A reader and writer must use the same field order for a given version,
 * because the stream carries no field names. The attached User lives only in memory and appears
 * only in toString.
 */
package unnamed;

/**
 * 值班数据模型，支持按版本的二进制读写和 JSON 输出。
 */
public class Duty extends Saveable2<Duty> implements VersionedStreamable {

    public static final Duty PROTOTYPE = new Duty();
    public String dutyId = "", userId = "", name = "", toName = "";
    public String memo = "";
    public long startTime = 0, endTime = 0;
    public double needMoney, realMoney, imprestMoney, preMoney;
    public String cashier;
    /**
     * Final and created with the object, so it is never null and readers fill it in place instead
     * of replacing it.
     */
    public final VipInfo vipDuty = new VipInfo();
    /**
     * Optional: binary writers record whether it is present with an int flag, 0 for null, or 1
     * followed by its own data.
     */
    public DutyInfo dutyInfo;
    public boolean hideDuty = false;
    /**
     * No read or write method here touches it. After a read it keeps whatever value the object
     * already had, which is null for a new Duty.
     */
    public User user;

    // ==================== Getters ====================
    public DutyInfo getDutyInfo() {
        return dutyInfo;
    }
    public User getUser() {
        return user;
    }
    public void setUser(User user) {
        this.user = user;
    }
    public double getNeedMoney() {
        return needMoney;
    }
    public double getRealMoney() {
        return realMoney;
    }
    public VipInfo getVipDuty() {
        return vipDuty;
    }
    public String getName() {
        return name;
    }
    public String getMemo() {
        return memo;
    }
    public String getDutyId() {
        return dutyId;
    }
    public String getUserId() {
        return userId;
    }
    public double getImprestMoney() {
        return imprestMoney;
    }
    public String getCashier() {
        return cashier;
    }
    public double getPreMoney() {
        return preMoney;
    }
    public boolean isHideDuty() {
        return hideDuty;
    }
    public long getStartTime() {
        return startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public String getToName() {
        return toName;
    }

    // ==================== Setters ====================
    public void setDutyInfo(DutyInfo dutyInfo) {
        this.dutyInfo = dutyInfo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setHideDuty(boolean hideDuty) {
        this.hideDuty = hideDuty;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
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
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public void setToName(String toName) {
        this.toName = toName;
    }
    public void setCashier(String cashier) {
        this.cashier = cashier;
    }
    public void setPreMoney(double preMoney) {
        this.preMoney = preMoney;
    }

    // ==================== 工具方法 ====================
    @Override
    public Duty newObject() {
        return new Duty();
    }

    @Override
    public Duty[] newArray(int size) {
        return new Duty[size];
    }

    // ==================== 序列化实现 ====================
    @Override
    public boolean read(DataReader in) {
        // Mirrors write(DataWriter2) step for step, so a field added or moved in one must be
        // changed at the same position in the other.
        try {
            dutyId = in.readUTF();
            userId = in.readUTF();
            name = in.readUTF();
            toName = in.readUTF();
            memo = in.readUTF();
            needMoney = in.readDouble();
            realMoney = in.readDouble();
            imprestMoney = in.readDouble();
            startTime = in.readLong();
            endTime = in.readLong();
            // A flag other than 1 leaves dutyInfo unchanged rather than clearing it, so reading
            // into a reused object can keep an old DutyInfo. If the nested read fails, dutyInfo
            // becomes null and reading goes on with the VIP data.
            if (in.readInt() == 1) {
                DutyInfo tmp = new DutyInfo();
                if (!tmp.read(in))
                    tmp = null;
                dutyInfo = tmp;
            }
            vipDuty.read(in);
            cashier = in.readUTF();
            preMoney = in.readDouble();
            hideDuty = in.readBoolean();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Older streams lack later fields: the DutyInfo block exists only above version 1, VIP data,
     * cashier and preMoney only above 26, and hideDuty only above 77. For example, with ver 30 the
     * DutyInfo flag and VIP block are read but hideDuty is not, so it keeps its current value.
     * Nested objects receive the same ver.
     */
    @Override
    public boolean read(DataReader in, int ver) {
        try {
            dutyId = in.readUTF();
            userId = in.readUTF();
            name = in.readUTF();
            toName = in.readUTF();
            memo = in.readUTF();
            needMoney = in.readDouble();
            realMoney = in.readDouble();
            imprestMoney = in.readDouble();
            startTime = in.readLong();
            endTime = in.readLong();
            if (ver > 1) {
                if (in.readInt() == 1) {
                    DutyInfo tmp = new DutyInfo();
                    if (!tmp.read(in, ver))
                        tmp = null;
                    dutyInfo = tmp;
                }
            }
            if (ver > 26) {
                vipDuty.read(in, ver);
                cashier = in.readUTF();
                preMoney = in.readDouble();
            }
            if (ver > 77) {
                hideDuty = in.readBoolean();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(dutyId);
            out.writeUTF(userId);
            out.writeUTF(name);
            out.writeUTF(toName);
            out.writeUTF(memo);
            out.writeDouble(needMoney);
            out.writeDouble(realMoney);
            out.writeDouble(imprestMoney);
            out.writeLong(startTime);
            out.writeLong(endTime);
            if (dutyInfo == null) {
                out.writeInt(0);
            } else {
                out.writeInt(1);
                dutyInfo.write(out);
            }
            vipDuty.write(out);
            out.writeUTF(cashier);
            out.writeDouble(preMoney);
            out.writeBoolean(hideDuty);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Writes exactly the fields that read(DataReader, int) expects for the same ver. With ver 1,
     * only the five strings, three amounts and two times are written, and DutyInfo, VIP data,
     * cashier, preMoney and hideDuty are dropped.
     */
    @Override
    public boolean write(DataWriter2 out, int ver) {
        try {
            out.writeUTF(dutyId);
            out.writeUTF(userId);
            out.writeUTF(name);
            out.writeUTF(toName);
            out.writeUTF(memo);
            out.writeDouble(needMoney);
            out.writeDouble(realMoney);
            out.writeDouble(imprestMoney);
            out.writeLong(startTime);
            out.writeLong(endTime);
            if (ver > 1) {
                if (dutyInfo == null) {
                    out.writeInt(0);
                } else {
                    out.writeInt(1);
                    dutyInfo.write(out, ver);
                }
            }
            if (ver > 26) {
                vipDuty.write(out, ver);
                out.writeUTF(cashier);
                out.writeDouble(preMoney);
            }
            if (ver > 77) {
                out.writeBoolean(hideDuty);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // ==================== JSON 序列化 ====================
    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            // The key id differs from the field name dutyId. User is not included, and dutyInfo
            // and vipDuty are handed to putObject as whole objects.
            out.put("id", dutyId);
            out.put("userId", userId);
            out.put("name", name);
            out.put("toName", toName);
            out.put("memo", memo);
            out.putDouble("needMoney", needMoney);
            out.putDouble("realMoney", realMoney);
            out.putDouble("imprestMoney", imprestMoney);
            out.putLong("startTime", startTime);
            out.putLong("endTime", endTime);
            out.putObject("dutyInfo", dutyInfo);
            out.putObject("vipDuty", vipDuty);
            out.put("cashier", cashier);
            out.putDouble("preMoney", preMoney);
            out.putBoolean("hideDuty", hideDuty);
            return out;
        } catch (Throwable e) {
            // Returns null rather than the partly filled object when any put fails.
            return null;
        }
    }

    @Override
    public String toString() {
        // Built from the getters, so it includes user, which no serialized form carries.
        return "Duty(" +
                "id=" + getDutyId() +
                ", userId=" + getUserId() +
                ", name=" + getName() +
                ", toName=" + getToName() +
                ", memo=" + getMemo() +
                ", needMoney=" + getNeedMoney() +
                ", realMoney=" + getRealMoney() +
                ", imprestMoney=" + getImprestMoney() +
                ", startTime=" + getStartTime() +
                ", endTime=" + getEndTime() +
                ", dutyInfo=" + getDutyInfo() +
                ", vipDuty=" + getVipDuty() +
                ", cashier=" + getCashier() +
                ", preMoney=" + getPreMoney() +
                ", user=" + getUser() +
                ", hideDuty=" + isHideDuty() +
                ")";
    }

}
