/*
 * Holds one member card record as twenty public fields (ids, balances, points, timestamps and
 * strings) and moves it between two forms. The binary form goes through read(DataReader) and
 * write(DataWriter2), which must agree on field order and type. The JSON form goes through read
 * and write on a JsonObject2 under fixed keys. Every field starts at zero or an empty string, so a
 * fresh object has no null fields. Both read methods assign fields one by one, so a failed read
 * leaves a mix of new and old values.
 */
package unnamed;

public class CloudCreateCardArg extends Saveable2<CloudCreateCardArg> {


    /**
     * Shared instance holding defaults; its fields are public and mutable, so assigning to one
     * changes it for every code path that holds DEFAULT.
     */
    public static final CloudCreateCardArg DEFAULT = new CloudCreateCardArg();

    /**
     * 可用时间
     */
    public long availableTime = 0l;

    /**
     * 卡号
     */
    public String cardNo = "";

    /**
     * 卡类型
     */
    public int cardTypeId = 0;
    public String cardTypeName = "";

    /**
     * 创建时间
     */
    public long createTime = 0l;

    /**
     * 是否删除
     */
    public int deleted = 0;

    /**
     * 押金
     */
    public long deposit = 0l;

    /**
     * 赠送余额
     */
    public long giftBalance = 0l;

    /**
     * 会员等级主键id
     */
    public int gradeId = 0;
    public String gradeName = "";

    /**
     * 酒店id
     */
    public long hotelId = 0l;

    /**
     * 可用余额
     */
    public long mainBalance = 0l;

    /**
     * 拥有会员卡的会员id
     */
    public long memberId = 0l;

    /**
     * 拥有会员卡的会员名
     */
    public String memberName = "";
    public String mobile = "";

    /**
     * 密码
     */
    public String password = "";

    /**
     * 可用积分总数
     */
    public long pointsNum = 0l;

    public int state = 0;

    public int status = 0;

    /**
     * 修改时间
     */
    public long updateTime = 0l;

    /**
     * Returns a new instance with all defaults, separate from DEFAULT, so a caller can fill it
     * without touching the shared one.
     */
    @Override
    public CloudCreateCardArg newObject() {
        return new CloudCreateCardArg();
    }

    /**
     * The only accessor; every other field is read and assigned directly.
     */
    public String getMobile() {
        return this.mobile;
    }


    /**
     * Reads fields in exactly the order write(DataWriter2) emits them. Adding, removing or
     * reordering a field must change both methods together, or every later field is misread. Any
     * failure returns false, and fields read before it keep their new values.
     */
    @Override
    public boolean read(DataReader dr) {
        // Catches Throwable, so any exception or error raised by the reader ends in false instead
        // of propagating.
        try {
            /**
             * 可用时间
             */
            availableTime = dr.readLong();
            /**
             * 卡号
             */
            cardNo = dr.readUTF();
            /**
             * 卡类型
             */
            cardTypeId = dr.readInt();
            cardTypeName = dr.readUTF();
            /**
             * 创建时间
             */
            createTime = dr.readLong();
            /**
             * 是否删除
             */
            deleted = dr.readInt();
            /**
             * 押金
             */
            deposit = dr.readLong();
            /**
             * 赠送余额
             */
            giftBalance = dr.readLong();
            /**
             * 会员等级主键id
             */
            gradeId = dr.readInt();
            gradeName = dr.readUTF();
            /**
             * 酒店id
             */
            hotelId = dr.readLong();
            /**
             * 可用余额
             */
            mainBalance = dr.readLong();
            /**
             * 拥有会员卡的会员id
             */
            memberId = dr.readLong();
            /**
             * 拥有会员卡的会员名
             */
            memberName = dr.readUTF();

            // mobile sits between memberName and password, matching write(DataWriter2); in the
            // stream, its position rather than its name identifies it.
            mobile = dr.readUTF();
            /**
             * 密码
             */
            password = dr.readUTF();
            /**
             * 可用积分总数
             */
            pointsNum = dr.readLong();
            // state and status are both ints read back to back, so swapping them in only one of
            // the two binary methods would raise no error but would exchange their values.
            state = dr.readInt();
            status = dr.readInt();
            /**
             * 修改时间
             */
            updateTime = dr.readLong();


            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Labels follow the JSON keys, so availableTime, createTime and updateTime print as
        // avaiableTime, ctime and utime. The text after the class name begins with a comma, and
        // cardNo and mobile print without quotes.
        return "CloudCreateCardArg{" +
                ", avaiableTime=" + availableTime +
                ", cardNo=" + cardNo +
                ", cardTypeId=" + cardTypeId +
                ", cardTypeName='" + cardTypeName + '\'' +
                ", ctime=" + createTime +
                ", deleted=" + deleted +
                ", deposit=" + deposit +
                ", giftBalance=" + giftBalance +
                ", gradeId=" + gradeId +
                ", gradeName='" + gradeName + '\'' +
                ", hotelId=" + hotelId +
                ", mainBalance=" + mainBalance +
                ", memberId=" + memberId +
                ", memberName='" + memberName + '\'' +
                ", mobile=" + mobile +
                ", password='" + password + '\'' +
                ", pointsNum=" + pointsNum +
                ", state=" + state +
                ", status=" + status +
                ", utime=" + updateTime +
                '}';
    }

    /**
     * Emits the twenty fields in declaration order: nine longs, five ints and six UTF strings,
     * each at the position read(DataReader) expects. On any throwable it returns false, and
     * whatever was already written stays in the writer.
     */
    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeLong(availableTime);
            dw.writeUTF(cardNo);
            dw.writeInt(cardTypeId);
            dw.writeUTF(cardTypeName);
            dw.writeLong(createTime);
            dw.writeInt(deleted);
            dw.writeLong(deposit);
            dw.writeLong(giftBalance);
            dw.writeInt(gradeId);
            dw.writeUTF(gradeName);
            dw.writeLong(hotelId);
            dw.writeLong(mainBalance);
            dw.writeLong(memberId);
            dw.writeUTF(memberName);
            dw.writeUTF(mobile);
            dw.writeUTF(password);
            dw.writeLong(pointsNum);
            dw.writeInt(state);
            dw.writeInt(status);
            dw.writeLong(updateTime);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Allocates a typed array of len entries, each null until filled.
     */
    @Override
    public CloudCreateCardArg[] newArray(int len) {
        return new CloudCreateCardArg[len];
    }

    /**
     * Reads each field from the key that write(JsonObject2) uses. Three keys differ from the field
     * names (avaiableTime, ctime, utime), so renaming a key on only one side breaks round trips.
     * Returns the same object on success and null on any failure; fields set before the failure
     * keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 o) {
        try {
            availableTime = o.getLong("avaiableTime");
            cardNo = o.getString("cardNo");
            cardTypeId = o.getInt("cardTypeId");
            cardTypeName = o.getString("cardTypeName");
            createTime = o.getLong("ctime");
            deleted = o.getInt("deleted");
            deposit = o.getLong("deposit");
            giftBalance = o.getLong("giftBalance");
            gradeId = o.getInt("gradeId");
            gradeName = o.getString("gradeName");
            hotelId = o.getLong("hotelId");
            mainBalance = o.getLong("mainBalance");
            memberId = o.getLong("memberId");
            memberName = o.getString("memberName");
            mobile = o.getString("mobile");
            password = o.getString("password");
            pointsNum = o.getLong("pointsNum");
            state = o.getInt("state");
            status = o.getInt("status");
            updateTime = o.getLong("utime");
            return o;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Puts all twenty fields into o and returns it, or returns null if any put throws; keys
     * already put stay in o.
     */
    @Override
    public JsonObject2 write(JsonObject2 o) {
        try {
            o.putLong("avaiableTime", availableTime);
            o.putString("cardNo", cardNo);
            o.putInt("cardTypeId", cardTypeId);
            o.putString("cardTypeName", cardTypeName);
            o.putLong("ctime", createTime);
            o.putInt("deleted", deleted);
            o.putLong("deposit", deposit);
            o.putLong("giftBalance", giftBalance);
            o.putInt("gradeId", gradeId);
            o.putString("gradeName", gradeName);
            o.putLong("hotelId", hotelId);
            o.putLong("mainBalance", mainBalance);
            o.putLong("memberId", memberId);
            o.putString("memberName", memberName);
            o.putString("mobile", mobile);
            o.putString("password", password);
            o.putLong("pointsNum", pointsNum);
            o.putInt("state", state);
            o.putInt("status", status);
            o.putLong("utime", updateTime);
            return o;
        } catch (Throwable ex) {
            return null;
        }
    }
}
