/*
 * Record of a label id, label name, owning member id, points and a sys flag, stored either in a
 * binary stream or in JSON through the Saveable2 read and write overloads. TEMPLATE serves as the
 * prototype whose newObject and newArray JsonObject2 calls when reading objects or arrays of this
 * type.
 */
package unnamed;

/**
 * 用户标签
 *
 */
public class MemberLabel extends Saveable2<MemberLabel> {
    public static final MemberLabel TEMPLATE = new MemberLabel();
    public long labelId = 0L;
    /**
     * 标签名称
     */
    public String labelName = "";
    /**
     * 记录所属用户
     */
    public long memberId = 0L;
    /**
     * 积分
     */
    public long points = 0L;
    /**
     * 系统标签
     */
    public int sys = -1;

    @Override
    public MemberLabel newObject() {
        return new MemberLabel();
    }

    public long getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            labelId = in.readLong();
            labelName = in.readUTF();
            memberId = in.readLong();
            points = in.readLong();
            sys = in.readInt();
            return true;
        } catch (final Throwable ignore) {

        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(labelId);
            out.writeUTF(labelName);
            out.writeLong(memberId);
            out.writeLong(points);
            out.writeInt(sys);
            return true;
        } catch (final Throwable ignore) {

        }
        return false;
    }

    @Override
    public MemberLabel[] newArray(int len) {
        return new MemberLabel[len];
    }

    @Override
    public boolean read(DataReader in, int version) {
        try {
            labelId = in.readLong();
            labelName = in.readUTF();
            memberId = in.readLong();
            points = in.readLong();
            sys = in.readInt();
            return true;
        } catch (final Throwable ignore) {

        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeLong(labelId);
            out.writeUTF(labelName);
            out.writeLong(memberId);
            out.writeLong(points);
            out.writeInt(sys);
            return true;
        } catch (final Throwable ignore) {

        }
        return false;
    }


    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            labelId = in.getLong("labelId");
            labelName = in.getString("labelName");
            memberId = in.getLong("memberId");
            points = in.getLong("points");
            sys = in.getInt("sys");
            return in;
        } catch (final Throwable ignore) {

        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putLong("labelId", labelId);
            out.putString("labelName", labelName);
            out.putLong("memberId", memberId);
            out.putLong("points", points);
            out.putInt("sys", sys);
            return out;
        } catch (final Throwable ignore) {

        }
        return null;
    }


}
