/*
 * Holds the data for quitting a card (card id, refunded balance, deposit, notice text, print flag,
 * operator id and kind code) and converts it to and from a binary stream and a JSON object. The
 * unversioned binary pair reads and writes all seven fields in one fixed order, while the
 * versioned pair skips opUuid at version 70 or below and kindCode at 82 or below, leaving their
 * current values. Every read and write catches any Throwable and reports failure as false or null
 * instead of throwing.
 */
package unnamed;

public class CardQuitInfo extends Saveable2<CardQuitInfo> {

    public CardQuitInfo newObject() {
        return new CardQuitInfo();
    }

    public static final CardQuitInfo PROTOTYPE = new CardQuitInfo();

    public int memberCardId = 0;//项目卡id
    public double quitMoney = 0;//退卡余额
    public double quitDeposit = 0;//押金金额
    public String remark = "";//告知内容
    public boolean print = true;
    public String opUuid = "";
    public int kindCode = 1;

    public CardQuitInfo() {
    }

    public double getQuitMoney() {
        return quitMoney;
    }

    public void setMemberCardId(int memberCardId) {
        this.memberCardId = memberCardId;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            memberCardId = reader.readInt();
            quitMoney = reader.readDouble();
            quitDeposit = reader.readDouble();
            remark = reader.readUTF();
            print = reader.readBoolean();
            opUuid = reader.readUTF();
            kindCode = reader.readInt();

            return true;
        } catch(Throwable e) {
           return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(memberCardId);
            writer.writeDouble(quitMoney);
            writer.writeDouble(quitDeposit);
            writer.writeUTF(remark);
            writer.writeBoolean(print);
            writer.writeUTF(opUuid);
            writer.writeInt(kindCode);

            return true;
        } catch(Throwable e) {
           return false;
        }
    }

    public CardQuitInfo[] newArray(int len) {
        return new CardQuitInfo[len];
    }

    public int getMemberCardId() {
        return memberCardId;
    }

    public void setQuitDeposit(double quitDeposit) {
        this.quitDeposit = quitDeposit;
    }

    public void setQuitMoney(double quitMoney) {
        this.quitMoney = quitMoney;
    }

    public String getOpUuid() {
        return opUuid;
    }

    public double getQuitDeposit() {
        return quitDeposit;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public void setKindCode(int kindCode) {
        this.kindCode = kindCode;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            memberCardId = reader.readInt();
            quitMoney = reader.readDouble();
            quitDeposit = reader.readDouble();
            remark = reader.readUTF();
            print = reader.readBoolean();
            if(version > 70) {
                opUuid = reader.readUTF();
            }
            if(version > 82) {
                kindCode = reader.readInt();
            }

            return true;
        } catch(Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(memberCardId);
            writer.writeDouble(quitMoney);
            writer.writeDouble(quitDeposit);
            writer.writeUTF(remark);
            writer.writeBoolean(print);
            if(version > 70) {
                writer.writeUTF(opUuid);
            }
            if(version > 82) {
                writer.writeInt(kindCode);
            }

            return true;
        } catch(Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            memberCardId = json.getInt("memberCardId");
            quitMoney = json.getDouble("quitMoney");
            quitDeposit = json.getDouble("quitDeposit");
            remark = json.getString("remark");
            print = json.getBoolean("print");
            opUuid = json.getString("opUuid");
            kindCode = json.getInt("kindCode");
            return json;
        } catch(Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("memberCardId", memberCardId);
            json.putDouble("quitMoney", quitMoney);
            json.putDouble("quitDeposit", quitDeposit);
            json.putString("remark", remark);
            json.putBoolean("print", print);
            json.putString("opUuid", opUuid);
            json.putInt("kindCode", kindCode);

            return json;
        } catch(Throwable e) {
            return null;
        }
    }
}
