/*
 * Member record that is saved either as JSON or as a binary stream through the Saveable2 contract.
 * Each read/write pair uses the same keys or the same field order. Failures are swallowed and
 * reported as null for JSON or false for the binary form, never thrown. newObject and newArray let
 * generic code create instances and arrays of this type.
 */
package unnamed;

public class MemberInfo4 extends Saveable2<MemberInfo4> {

    /**
     * Shared instance that holds the field defaults: memberId 0, null strings, and sex and status
     * 0.
     */
    public static final MemberInfo4 DEFAULT_MEMBER_INFO = new MemberInfo4();

    public long   memberId   = 0; //会员ID
    public String memberName; //会员名称
    public String mobile; //手机号
    public String remark; //备注
    public int    sex; //性别
    public int    status; //会员状态

    public MemberInfo4() {
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            // Each value goes through toString before parsing. A value whose text is not a valid
            // long, such as "abc", makes parseLong throw, and the method then returns null.
            this.memberId = Long.parseLong(jsonObject.getValue("memberId").toString());
            this.memberName = jsonObject.getValue("memberName").toString();
            this.mobile = jsonObject.getValue("mobile").toString();
            this.remark = jsonObject.getValue("remark").toString();
            // A failure from this point on leaves memberId and the three strings already
            // overwritten with the new values.
            this.sex = Integer.parseInt(jsonObject.getValue("sex").toString());
            this.status = Integer.parseInt(jsonObject.getValue("status").toString());
            return jsonObject;
        } catch (final Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putLong("memberId", memberId);
            jsonObject.putString("memberName", memberName);
            jsonObject.putString("mobile", mobile);
            jsonObject.putString("remark", remark);
            jsonObject.putInt("sex", sex);
            jsonObject.putInt("status", status);
            return jsonObject;
        } catch (final Throwable e) {
            return null;
        }
    }

    @Override
    public MemberInfo4 newObject() {
        return new MemberInfo4();
    }

    @Override
    public MemberInfo4[] newArray(int length) {
        return new MemberInfo4[length];
    }

    /**
     * The field order must match write(DataWriter2). Any failure returns false.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.memberId = reader.readLong();
            this.memberName = reader.readUTF();
            this.mobile = reader.readUTF();
            this.remark = reader.readUTF();
            this.sex = reader.readInt();
            this.status = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // The order here defines the binary layout that read(DataReader) reads back. Adding a
            // field to one method but not the other shifts every later value.
            writer.writeLong(this.memberId);
            writer.writeUTF(this.memberName);
            writer.writeUTF(this.mobile);
            writer.writeUTF(this.remark);
            writer.writeInt(this.sex);
            writer.writeInt(this.status);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
	
}
