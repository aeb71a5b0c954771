/*
 * A member card record that saves and loads itself through Saveable2 in three forms: a fixed
 * binary layout, a version-aware binary layout and named JSON keys. Fields start as 0 or an empty
 * string, and a partial read keeps those defaults for anything it did not reach. Each read and
 * write catches any Throwable and reports failure as false, or as null in the JSON forms.
 */
package unnamed;

/**
 * 会员卡信息
 */
public class MemberCard7 extends Saveable2<MemberCard7> {
    /**
     * A shared instance holding only default values.
     */
    public static final MemberCard7 PROTOTYPE = new MemberCard7();

    public long memberId = 0;
    public long memberCardId = 0;
    public String password = "";
    public long stockMembercardId = 0;
    public String cardNum = "";
    public long userId = 0;
    public String opUuid = "";
    public long operatorId = 0;

    public MemberCard7() {
    }


    @Override
    public MemberCard7 newObject() {
        return new MemberCard7();
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            memberId = reader.readLong();
            memberCardId = reader.readLong();
            password = reader.readUTF();
            stockMembercardId = reader.readLong();
            cardNum = reader.readUTF();
            userId = reader.readLong();
            opUuid = reader.readUTF();
            operatorId = reader.readLong();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(memberId);
            writer.writeLong(memberCardId);
            writer.writeUTF(password);
            writer.writeLong(stockMembercardId);
            writer.writeUTF(cardNum);
            writer.writeLong(userId);
            writer.writeUTF(opUuid);
            writer.writeLong(operatorId);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMemberCardId(long memberCardId) {
        this.memberCardId = memberCardId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStockMembercardId(long stockMembercardId) {
        this.stockMembercardId = stockMembercardId;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public MemberCard7[] newArray(int size) {
        return new MemberCard7[size];
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public String getOpUuid() {
        return opUuid;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            memberId = reader.readLong();
            memberCardId = reader.readLong();
            password = reader.readUTF();
            stockMembercardId = reader.readLong();
            cardNum = reader.readUTF();
            userId = reader.readLong();
            if (version > 70) {
                opUuid = reader.readUTF();
            }
            if (version > 80) {
                operatorId = reader.readLong();
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeLong(memberId);
            writer.writeLong(memberCardId);
            writer.writeUTF(password);
            writer.writeLong(stockMembercardId);
            writer.writeUTF(cardNum);
            writer.writeLong(userId);
            if (version > 70) {
                writer.writeUTF(opUuid);
            }
            if (version > 80) {
                writer.writeLong(operatorId);
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            memberId = in.getLong("memberId");
            memberCardId = in.getLong("memberCardId");
            password = in.getString("password");
            stockMembercardId = in.getLong("stockMembercardId");
            cardNum = in.getString("cardNum");
            userId = in.getLong("userId");
            opUuid = in.getString("opUuid");
            operatorId = in.getLong("operatorId");
            return in;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putLong("memberId", memberId);
            out.putLong("memberCardId", memberCardId);
            out.putString("password", password);
            out.putLong("stockMembercardId", stockMembercardId);
            out.putString("cardNum", cardNum);
            out.putLong("userId", userId);
            out.putString("opUuid", opUuid);
            out.putLong("operatorId", operatorId);
            return out;
        } catch (Throwable ex) {
            return null;
        }
    }

}
