/*
 * Carries one member card record: personal data, card and balance values, recharge and gift
 * amounts, and operator data. It is serialized three ways: an unversioned binary form with all 22
 * fields, a versioned binary form whose last three fields depend on the format version, and a JSON
 * object keyed by field name. Each reader must consume values in exactly the order its matching
 * writer produced them. Every read and write catches any Throwable and reports failure by false or
 * null instead of throwing.
 */
package unnamed;

public class MemberInfo3 extends Saveable2<MemberInfo3> {
    public static final MemberInfo3 EMPTY = new MemberInfo3();
    /**
     * Six payment-method labels in a public array whose elements can be reassigned; nothing in
     * this class reads it.
     */
    public static final String[] PAY_TYPES = {"现金", "刷卡", "其他", "扫码", "微信支付", "支付宝支付"};

    /**
     * String fields start as "" and numeric fields at zero, so a new instance holds no nulls until
     * a setter or reader stores one.
     */
    public String memberName = "";// 会员名称
    public String telephone = "";// 手机号
    public String identity = "";// 身份证号
    public boolean sex = false;// 性别
    public String birthday = "";// 生日
    public int memberStatus = 0;// 会员状态
    public int addType = 0;// 办卡类型
    public int memberCardId = 0;// 会员卡的主键
    public double rechargeAmount = 0;// 充值金额
    public double giftAmount = 0;// 赠送金额
    public double giftPoints = 0;// 赠送积分
    public String startTime = "";//开始时间
    public String finishTime = "";// 结束时间
    public int cardTypeId = 0;// 卡类型id
    public int rechargeType = 0;//充值支付方式
    public String cardNum = "";// 卡号
    public double deposit = 0;// 余额
    /**
     * The only field that defaults to true, so a fresh object serializes with print set.
     */
    public boolean print = true; //是否打印会员小票
    public String pwd = "";// 密码
    /**
     * Present in the versioned binary form only when the version is above 70.
     */
    public String opUuid = "";// 操作ID
    /**
     * Present in the versioned binary form only when the version is above 80.
     */
    public long operatorId = 0L; //操作员ID
    /**
     * Present in the versioned binary form only when the version is above 71; both binary forms
     * put it before operatorId even though it is declared after.
     */
    public int lunar = 0;//是否农历生日

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public double getGiftPoints() {
        return giftPoints;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberCardId(int memberCardId) {
        this.memberCardId = memberCardId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * Unversioned format with 22 values in fixed order, ending with lunar as an int and then
     * operatorId as a long. Nothing but position identifies each value, so this must match
     * write(DataWriter2) field for field.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.memberName = reader.readUTF();
            this.telephone = reader.readUTF();
            this.identity = reader.readUTF();
            this.sex = reader.readBoolean();
            this.birthday = reader.readUTF();
            this.memberStatus = reader.readInt();
            this.addType = reader.readInt();
            this.memberCardId = reader.readInt();
            this.rechargeAmount = reader.readDouble();
            this.giftAmount = reader.readDouble();
            this.giftPoints = reader.readDouble();
            this.startTime = reader.readUTF();
            this.finishTime = reader.readUTF();
            this.cardTypeId = reader.readInt();
            this.rechargeType = reader.readInt();
            this.cardNum = reader.readUTF();
            this.deposit = reader.readDouble();
            this.print = reader.readBoolean();
            this.pwd = reader.readUTF();
            this.opUuid = reader.readUTF();
            this.lunar = reader.readInt();
            this.operatorId = reader.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Writes the same 22 values in the order read(DataReader) expects; a failure midway returns
     * false after part of the record has already gone to the writer.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(this.memberName);
            writer.writeUTF(this.telephone);
            writer.writeUTF(this.identity);
            writer.writeBoolean(this.sex);
            writer.writeUTF(this.birthday);
            writer.writeInt(this.memberStatus);
            writer.writeInt(this.addType);
            writer.writeInt(this.memberCardId);
            writer.writeDouble(this.rechargeAmount);
            writer.writeDouble(this.giftAmount);
            writer.writeDouble(this.giftPoints);
            writer.writeUTF(this.startTime);
            writer.writeUTF(this.finishTime);
            writer.writeInt(this.cardTypeId);
            writer.writeInt(this.rechargeType);
            writer.writeUTF(this.cardNum);
            writer.writeDouble(this.deposit);
            writer.writeBoolean(this.print);
            writer.writeUTF(this.pwd);
            writer.writeUTF(this.opUuid);
            writer.writeInt(this.lunar);
            writer.writeLong(this.operatorId);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Creates a typed array for code that only knows the Saveable2 type parameter.
     */
    @Override
    public MemberInfo3[] newArray(int size) {
        return new MemberInfo3[size];
    }

    public double getGiftAmount() {
        return giftAmount;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setLunar(int lunar) {
        this.lunar = lunar;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getOpUuid() {
        return opUuid;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCardTypeId(int cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public int getMemberCardId() {
        return memberCardId;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getRechargeAmount() {
        return rechargeAmount;
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public double getDeposit() {
        return deposit;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * Returns a fresh instance with default values, not a copy of this one.
     */
    @Override
    public MemberInfo3 newObject() {
        return new MemberInfo3();
    }

    /**
     * Versioned format: the first 19 values, through pwd, are always read; opUuid needs a version
     * above 70, lunar above 71 and operatorId above 80. With version 71, opUuid is read but lunar
     * and operatorId keep whatever the object already held, which is zero on a fresh instance.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.memberName = reader.readUTF();
            this.telephone = reader.readUTF();
            this.identity = reader.readUTF();
            this.sex = reader.readBoolean();
            this.birthday = reader.readUTF();
            this.memberStatus = reader.readInt();
            this.addType = reader.readInt();
            this.memberCardId = reader.readInt();
            this.rechargeAmount = reader.readDouble();
            this.giftAmount = reader.readDouble();
            this.giftPoints = reader.readDouble();
            this.startTime = reader.readUTF();
            this.finishTime = reader.readUTF();
            this.cardTypeId = reader.readInt();
            this.rechargeType = reader.readInt();
            this.cardNum = reader.readUTF();
            this.deposit = reader.readDouble();
            this.print = reader.readBoolean();
            this.pwd = reader.readUTF();
            if (version > 70) {
                this.opUuid = reader.readUTF();
            }
            if (version > 71) {
                this.lunar = reader.readInt();
            }
            if (version > 80) {
                this.operatorId = reader.readLong();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Must use the same thresholds as read(DataReader, int). With version 75, opUuid and lunar are
     * written but operatorId is not, and a reader given 75 stops at the same point. If writer and
     * reader are given different versions, every value after pwd is misread.
     */
    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeUTF(this.memberName);
            writer.writeUTF(this.telephone);
            writer.writeUTF(this.identity);
            writer.writeBoolean(this.sex);
            writer.writeUTF(this.birthday);
            writer.writeInt(this.memberStatus);
            writer.writeInt(this.addType);
            writer.writeInt(this.memberCardId);
            writer.writeDouble(this.rechargeAmount);
            writer.writeDouble(this.giftAmount);
            writer.writeDouble(this.giftPoints);
            writer.writeUTF(this.startTime);
            writer.writeUTF(this.finishTime);
            writer.writeInt(this.cardTypeId);
            writer.writeInt(this.rechargeType);
            writer.writeUTF(this.cardNum);
            writer.writeDouble(this.deposit);
            writer.writeBoolean(this.print);
            writer.writeUTF(this.pwd);
            if (version > 70) {
                writer.writeUTF(this.opUuid);
            }
            if (version > 71) {
                writer.writeInt(this.lunar);
            }
            if (version > 80) {
                writer.writeLong(this.operatorId);
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Keys equal the field names. Any exception from a getter returns null, and fields read before
     * it stay overwritten.
     */
    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try {
            this.memberName = jo.getString("memberName");
            this.telephone = jo.getString("telephone");
            this.identity = jo.getString("identity");
            this.sex = jo.getBoolean("sex");
            this.birthday = jo.getString("birthday");
            this.memberStatus = jo.getInt("memberStatus");
            this.addType = jo.getInt("addType");
            this.memberCardId = jo.getInt("memberCardId");
            this.rechargeAmount = jo.getDouble("rechargeAmount");
            this.giftAmount = jo.getDouble("giftAmount");
            this.giftPoints = jo.getDouble("giftPoints");
            this.startTime = jo.getString("startTime");
            this.finishTime = jo.getString("finishTime");
            this.cardTypeId = jo.getInt("cardTypeId");
            this.rechargeType = jo.getInt("rechargeType");
            this.cardNum = jo.getString("cardNum");
            this.deposit = jo.getDouble("deposit");
            this.print = jo.getBoolean("print");
            this.pwd = jo.getString("pwd");
            this.opUuid = jo.getString("opUuid");
            this.lunar = jo.getInt("lunar");
            this.operatorId = jo.getLong("operatorId");
            return jo;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Puts all 22 fields under the keys read(JsonObject2) uses and returns jo, or null if a put
     * throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putString("memberName", this.memberName);
            jo.putString("telephone", this.telephone);
            jo.putString("identity", this.identity);
            jo.putBoolean("sex", this.sex);
            jo.putString("birthday", this.birthday);
            jo.putInt("memberStatus", this.memberStatus);
            jo.putInt("addType", this.addType);
            jo.putInt("memberCardId", this.memberCardId);
            jo.putDouble("rechargeAmount", this.rechargeAmount);
            jo.putDouble("giftAmount", this.giftAmount);
            jo.putDouble("giftPoints", this.giftPoints);
            jo.putString("startTime", this.startTime);
            jo.putString("finishTime", this.finishTime);
            jo.putInt("cardTypeId", this.cardTypeId);
            jo.putInt("rechargeType", this.rechargeType);
            jo.putString("cardNum", this.cardNum);
            jo.putDouble("deposit", this.deposit);
            jo.putBoolean("print", this.print);
            jo.putString("pwd", this.pwd);
            jo.putString("opUuid", this.opUuid);
            jo.putInt("lunar", this.lunar);
            jo.putLong("operatorId", this.operatorId);
            return jo;
        } catch (Throwable e) {
            return null;
        }
    }
}
