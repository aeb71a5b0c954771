/*
 * Member card record that round-trips through two formats: JSON keyed by name and a binary stream
 * in a fixed field order. Every field has a default, so a fresh or partly read object still holds
 * usable values. The JSON methods return null and the binary methods return false on any
 * Throwable, without rolling back fields already assigned, so a failed read can leave a mix of new
 * and old values. newObject and newArray create fresh instances and arrays, for example from
 * prototype.
 */
package unnamed;

/**
 * 会员信息查询接口
 */

public class MemberCard6 extends Saveable2<MemberCard6> {
    public long amounts = 0;               // 储值金额
    public long availableTime = 0;         // 可用次数
    public String cardNo = "";             // 卡号
    /**
     * The default here and in grade is -1 rather than 0, so a record that was never read keeps -1
     * for both.
     */
    public int cardTypeId = -1;            // 卡类型
    public String cardTypeName = "";       // 卡类型名称
    public int grade = -1;                 // 卡等级
    public String gradeName = "";          // 卡等级名称
    public int hotelId = 0;                // 酒店id
    public String hotelName = "";          // 门店名称
    public long memberId = 0;              // 会员id
    public String memberName = "";         // 会员名称
    public String mobile = "";             // 手机号码
    public int pointsNum = 0;              // 积分
    public long startDate = 0;             // 开卡日期
    public int state = 0;                  // 开卡状态
    public int status = 0;                 // 会员卡状态
    public String remark = "";             // 备注
    public int sex = 0;                    // 性别
    public String message = "";            // 提示语
    public int code = 0;                   // 状态码
    public long cardId = 0;
    public long birthday = 0L; //生日 时间戳
    public int lunar = 0;//是否为农历

    public long getBirthday() {
        return birthday;
    }

    public int getLunar() {
        return lunar;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public JsonObject2 read(JsonObject2 s) {
        try {
            this.amounts = s.getLong("amounts");
            // The JSON key is avaiableTime, not the field name; write uses the same spelling, so a
            // change on one side alone breaks the round trip.
            this.availableTime = s.getLong("avaiableTime");
            this.cardNo = s.getString("cardNo");
            this.cardTypeId = s.getInt("cardTypeId");
            this.cardTypeName = s.getString("cardTypeName");
            this.grade = s.getInt("grade");
            this.gradeName = s.getString("gradeName");
            this.hotelId = s.getInt("hotelId");
            this.hotelName = s.getString("hotelName");
            this.memberId = s.getLong("memberId");
            this.memberName = s.getString("memberName");
            this.mobile = s.getString("mobile");
            this.pointsNum = s.getInt("pointsNum");
            this.startDate = s.getLong("startDate");
            this.state = s.getInt("state");
            this.status = s.getInt("status");
            this.cardId = s.getLong("cardId");
            this.birthday = s.getLong("birthday");
            this.lunar = s.getInt("lunar");
            this.remark = s.getString("remark");
            this.sex = s.getInt("sex");
            this.message = s.getString("message");
            this.code = s.getInt("code");
            return s;
        } catch (Throwable t) {
            // Fields assigned before the failing key keep their new values; the rest keep what
            // they held before.
            return null;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public JsonObject2 write(JsonObject2 s) {
        // Writes every field under the same keys read expects, so write followed by read restores
        // all 23 fields.
        try {
            s.putLong("amounts", this.amounts);
            s.putLong("avaiableTime", this.availableTime);
            s.putString("cardNo", this.cardNo);
            s.putInt("cardTypeId", this.cardTypeId);
            s.putString("cardTypeName", this.cardTypeName);
            s.putInt("grade", this.grade);
            s.putString("gradeName", this.gradeName);
            s.putInt("hotelId", this.hotelId);
            s.putString("hotelName", this.hotelName);
            s.putLong("memberId", this.memberId);
            s.putString("memberName", this.memberName);
            s.putString("mobile", this.mobile);
            s.putInt("pointsNum", this.pointsNum);
            s.putLong("startDate", this.startDate);
            s.putInt("state", this.state);
            s.putInt("status", this.status);
            s.putLong("cardId", this.cardId);
            s.putLong("birthday", this.birthday);
            s.putInt("lunar", this.lunar);
            s.putString("remark", this.remark);
            s.putInt("sex", this.sex);
            s.putString("message", this.message);
            s.putInt("code", this.code);
            return s;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Default instance; newObject and newArray create new instances and arrays without touching
     * it.
     */
    public static final MemberCard6 prototype = new MemberCard6();

    @Override
    public MemberCard6 newObject() {
        return new MemberCard6();
    }

    @Override
    public MemberCard6[] newArray(int length) {
        return new MemberCard6[length];
    }

    public String getMemberName() {
        return memberName;
    }

    public int getSex() {
        return sex;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean read(DataReader in) {
        // Reads in exactly the order write writes: a long, a long, a string, and so on through
        // code. There is no version number, so adding, removing or reordering a field must change
        // both methods and makes data written earlier read wrongly.
        try {
            this.amounts = in.readLong();
            this.availableTime = in.readLong();
            this.cardNo = in.readUTF();
            this.cardTypeId = in.readInt();
            this.cardTypeName = in.readUTF();
            this.grade = in.readInt();
            this.gradeName = in.readUTF();
            this.hotelId = in.readInt();
            this.hotelName = in.readUTF();
            this.memberId = in.readLong();
            this.memberName = in.readUTF();
            this.mobile = in.readUTF();
            this.pointsNum = in.readInt();
            this.startDate = in.readLong();
            this.state = in.readInt();
            this.status = in.readInt();
            this.cardId = in.readLong();
            this.birthday = in.readLong();
            this.lunar = in.readInt();
            this.remark = in.readUTF();
            this.sex = in.readInt();
            this.message = in.readUTF();
            this.code = in.readInt();
            return true;
        } catch (Throwable t) {
            // As with the JSON read, earlier fields stay updated when a later one fails; false is
            // the only sign of the partial read.
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        // Writes the same 23 fields in the same order as read.
        try {
            out.writeLong(this.amounts);
            out.writeLong(this.availableTime);
            out.writeUTF(this.cardNo);
            out.writeInt(this.cardTypeId);
            out.writeUTF(this.cardTypeName);
            out.writeInt(this.grade);
            out.writeUTF(this.gradeName);
            out.writeInt(this.hotelId);
            out.writeUTF(this.hotelName);
            out.writeLong(this.memberId);
            out.writeUTF(this.memberName);
            out.writeUTF(this.mobile);
            out.writeInt(this.pointsNum);
            out.writeLong(this.startDate);
            out.writeInt(this.state);
            out.writeInt(this.status);
            out.writeLong(this.cardId);
            out.writeLong(this.birthday);
            out.writeInt(lunar);
            out.writeUTF(remark);
            out.writeInt(sex);
            out.writeUTF(message);
            out.writeInt(code);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
