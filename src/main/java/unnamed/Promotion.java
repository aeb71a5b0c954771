/*
 * Discount scheme record: identity and text, a type, an on/off state, a validity window, a detail
 * array and a permission value. isEnable treats state 0 as on, and isWithinPeriod checks a time
 * against the window. It is saved as unversioned binary, as versioned binary where later fields
 * appear only past set versions, and as JSON. The second constructor builds a one-detail scheme on
 * the fly.
 */
package unnamed;

public class Promotion extends Saveable2<Promotion> implements Listable {
    public String uniqueId = "";
    public String name = "";
    public String memo = "";
    public int type = 0;
    public int state = 0;

    public long startTime = 0;
    public long endTime = 0;
    public long upTime = 0;
    /**
     * Null until read or set; the no-argument constructor leaves it null.
     */
    public DiscountDetail2[] details; // 详单
    // 折扣权限
    public int permission = 0;
    public String hqIssuedId = "";

    public Promotion() {
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getHqIssuedId() {
        return hqIssuedId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    /**
     * Any state other than 0, for example 1, counts as disabled.
     */
    public boolean isEnable() {
        return 0 == state;
    }

    @Override
    public boolean read(DataReader in) {
        // Reads every field unconditionally, including permission and hqIssuedId; a failure leaves
        // earlier fields updated and returns false.
        try {
            this.uniqueId = in.readUTF();
            this.name = in.readUTF();
            this.memo = in.readUTF();
            this.type = in.readInt();
            this.state = in.readInt();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.upTime = in.readLong();
            this.details = DiscountDetail2.PROTOTYPE.readArray(in);
            this.permission = in.readInt();
            this.hqIssuedId = in.readUTF();
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(uniqueId);
            out.writeUTF(name);
            out.writeUTF(memo);
            out.writeInt(type);
            out.writeInt(state);

            out.writeLong(startTime);
            out.writeLong(endTime);
            out.writeLong(upTime);
            Saveable2.writeSaveableArray(out, details);
            out.writeInt(permission);
            out.writeUTF(hqIssuedId);// 集团id
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * 获取折扣详细数据
     */
    public DiscountDetail2[] getDetails() {
        return this.details;
    }

    public void setPermission(int type) {
        permission = type;
    }

    public int getPermission() {
        return permission;
    }

    public void setUpTime(long time) {
        upTime = time;
    }

    public void setDetails(DiscountDetail2[] details) {
        this.details = details;
    }

    public void setHqIssuedId(String hqIssuedId) {
        this.hqIssuedId = hqIssuedId;
    }

    public static final Promotion prototype = new Promotion();

    @Override
    public Promotion newObject() {
        return new Promotion();
    }

    @Override
    public Promotion[] newArray(int length) {
        return new Promotion[length];
    }

    /**
     * Both ends are inclusive: with startTime 100 and endTime 200, the times 100 and 200 pass and
     * 201 fails; if endTime is below startTime, nothing passes.
     */
    public boolean isWithinPeriod(long now) {
        return now >= this.startTime && now <= this.endTime;
    }

    /**
     * 动态创建折扣方案
     *
     * @param type 折扣类型
     * @param ratio 折扣值
     */
    public Promotion(int type, Double ratio) {
        // Only name, type and details are set; state stays 0 so isEnable is true, while startTime
        // and endTime stay 0, so isWithinPeriod passes only when now equals 0.
        this.name = "CRM会员折扣";
        this.type = type;
        this.details = new DiscountDetail2[1];
        // intValue truncates toward zero, so a ratio of 8.9 gives 8; a null ratio throws
        // NullPointerException.
        this.details[0] = new DiscountDetail2(ratio.intValue());
    }

    @Override
    public boolean read(DataReader in, int ver) {
        try {
            this.uniqueId = in.readUTF();
            this.name = in.readUTF();
            this.memo = in.readUTF();
            this.type = in.readInt();
            this.state = in.readInt();

            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.upTime = in.readLong();

            this.details = DiscountDetail2.PROTOTYPE.readArray(in, ver);
            // Versions 1 and below carry no permission value, so the field keeps its current
            // value, which is 0 on a new object.
            if (ver > 1) {
                this.permission = in.readInt();
            }
            // Example: ver 78 stops after permission and leaves hqIssuedId unchanged; ver 79 reads
            // it.
            if (ver > 78) {
                this.hqIssuedId = in.readUTF();
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int ver) {
        try {
            out.writeUTF(uniqueId);
            out.writeUTF(name);
            out.writeUTF(memo);
            out.writeInt(type);
            out.writeInt(state);

            out.writeLong(startTime);
            out.writeLong(endTime);
            out.writeLong(upTime);
            Saveable2.writeSaveableArray(out, details);
            // Uses the same version gates as read for permission and hqIssuedId.
            if (ver > 1) {
                out.writeInt(permission);
            }
            if (ver > 78) {
                out.writeUTF(hqIssuedId);
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject2 write(JsonObject2 s) {
        try {
            // JSON stores uniqueId under the key id.
            s.putString("id", this.uniqueId);
            s.putString("name", this.name);
            s.putString("memo", this.memo);
            s.putInt("type", this.type);
            s.putInt("state", this.state);

            s.putLong("startTime", this.startTime);
            s.putLong("endTime", this.endTime);
            s.putLong("upTime", this.upTime);

            s.putObjectArray("details", this.details);
            s.putInt("permission", this.permission);
            s.putString("hqIssuedId", this.hqIssuedId);
            return s;
        } catch (Throwable t) {
            return null;
        }
    }
}
