/*
 * Holds a member card record and converts it to and from two formats: a positional binary stream
 * through DataReader and DataWriter2, and a keyed JsonObject2. Both binary methods visit the same
 * 40 fields in the same order, ending with placeNames, so that order is the format. The JSON
 * methods follow the same order with named keys. Failures are caught in all four methods: the
 * binary read and write return false, and the JSON read and write return null.
 */
package unnamed;

/**
 * 会员卡数据传输模型
 */

public class MemberCard5 extends Saveable2<MemberCard5>
{

    /**
     * A single shared instance built when the class loads. Its fields are public and not final, so
     * any change to them is visible to every user of template.
     */
    public static final MemberCard5 template = new MemberCard5();

    /**
     * placeNames has no initializer, so it stays null until a read assigns it. It is the last
     * entry in both the binary and the JSON format.
     */
    public String[] placeNames;
    public String address = ""; // 地址
    public int age = 0; // 年龄
    public long availableTime = 0L; // 有效期

    /**
     * birthday, ctime, utime and availableTime are plain longs; this class passes them through
     * unchanged in both formats.
     */
    public long birthday = 0L; // 生日
    public String cardNo = ""; // 会员卡号
    public long cardTypeId = 0L; // 类型ID
    public String cardTypeName = ""; // 类型名称
    public String checkCode = ""; // 验证码

    public long commissionId = 0L; // 提成ID
    public String commissionName = ""; // 提成名称
    public long ctime = 0L; // 创建时间
    public int deleted = 0; // 是否删除状态
    /**
     * deposit is the only double field, while giftMoney and rechargeMoney are longs. Each field's
     * type must match between the writer call and the reader call.
     */
    public double deposit = 0; // 押金
    public long giftMoney = 0L; // 赠送金额

    public long giftPointsNum = 0L; // 赠送积分
    public long gradeId = 0L; // 等级ID
    public String gradeName = ""; // 等级名称
    public long hotelId = 0L; // 品牌ID
    public int lunar = 0; // 生日是否阴历

    public String memberName = ""; // 会员名称
    public String mobile = ""; // 手机号
    public int opSource = 0; // 操作来源
    public long operatorId = 0L; // 操作人ID
    public String operatorName = ""; // 操作人名称
    public String password = ""; // 密码

    public int payType = 0; // 付款方式
    public long rechargeMoney = 0L; // 充值金额
    public String remark = ""; // 备注
    public int sex = 0; // 性别
    public int state = 0; // 挂失状态
    public int status = 0; // 停用状态

    public String txNo = ""; // 交易号
    public long utime = 0L; // 修改时间
    public String opUuid = ""; // 操作uid
    public String code = "";

    /**
     * Starts at -1, while most other numeric fields start at 0 and kindCode starts at 1. Every
     * read overwrites these defaults with the stored values.
     */
    public int payMethodId = -1; // 支付方式ID
    public String payMethodName = ""; // 支付方式名称
    public int invoiced = 0; // 是否打印发票
    public int kindCode = 1; // 卡类型

    /**
     * Returns a fresh card with default values; it does not copy this card.
     */
    @Override
    public MemberCard5 newObject() {
        return new MemberCard5();
    }

    public long getCardTypeId() {
        return this.cardTypeId;
    }

    public long getCommissionId() {
        return this.commissionId;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getState() {
        return this.state;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTxNo(String txNo) {
        this.txNo = txNo;
    }

    /**
     * Reads the fields in exactly the order that write(DataWriter2) emits them: UTF strings, ints,
     * longs, one double, then placeNames through IoUtils. A field inserted, removed or moved on
     * only one side shifts every later value, so the rest of the record is misread.
     */
    @Override
    public boolean read(DataReader d)//反序列化对象(Object)
    {
        try {
            this.address = d.readUTF();
            this.age = d.readInt();
            this.availableTime = d.readLong();
            this.birthday = d.readLong();
            this.cardNo = d.readUTF();
            this.cardTypeId = d.readLong();
            this.cardTypeName = d.readUTF();
            this.checkCode = d.readUTF();
            this.commissionId = d.readLong();
            this.commissionName = d.readUTF();
            this.ctime = d.readLong();
            this.deleted = d.readInt();
            // readDouble pairs with writeDouble. Changing deposit's type means changing both
            // binary calls and the JSON getDouble and putDouble calls.
            this.deposit = d.readDouble();
            this.giftMoney = d.readLong();
            this.giftPointsNum = d.readLong();
            this.gradeId = d.readLong();
            this.gradeName = d.readUTF();
            this.hotelId = d.readLong();
            this.lunar = d.readInt();
            this.memberName = d.readUTF();
            this.mobile = d.readUTF();
            this.opSource = d.readInt();
            this.operatorId = d.readLong();
            this.operatorName = d.readUTF();
            this.password = d.readUTF();
            this.payType = d.readInt();
            this.rechargeMoney = d.readLong();
            this.remark = d.readUTF();
            this.sex = d.readInt();
            this.state = d.readInt();
            this.status = d.readInt();
            this.txNo = d.readUTF();
            this.utime = d.readLong();
            this.opUuid = d.readUTF();
            this.code = d.readUTF();
            this.payMethodId = d.readInt();
            this.payMethodName = d.readUTF();
            this.invoiced = d.readInt();
            // kindCode and then placeNames close the record. A new field must be placed at the
            // same position here and in write(DataWriter2).
            this.kindCode = d.readInt();
            this.placeNames = IoUtils.readStringArray(d);
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Emits the 40 fields with the same order and types that read(DataReader) expects.
     */
    @Override
    public boolean write(DataWriter2 d)//序列化对象
    {
        try {
            d.writeUTF(this.address);
            d.writeInt(this.age);
            d.writeLong(this.availableTime);
            d.writeLong(this.birthday);
            d.writeUTF(this.cardNo);
            d.writeLong(this.cardTypeId);
            d.writeUTF(this.cardTypeName);
            d.writeUTF(this.checkCode);
            d.writeLong(this.commissionId);
            d.writeUTF(this.commissionName);
            d.writeLong(this.ctime);
            d.writeInt(this.deleted);
            d.writeDouble(this.deposit);
            d.writeLong(this.giftMoney);
            d.writeLong(this.giftPointsNum);
            d.writeLong(this.gradeId);
            d.writeUTF(this.gradeName);
            d.writeLong(this.hotelId);
            d.writeInt(this.lunar);
            d.writeUTF(this.memberName);
            d.writeUTF(this.mobile);
            d.writeInt(this.opSource);
            d.writeLong(this.operatorId);
            d.writeUTF(this.operatorName);
            d.writeUTF(this.password);
            d.writeInt(this.payType);
            d.writeLong(this.rechargeMoney);
            d.writeUTF(this.remark);
            d.writeInt(this.sex);
            d.writeInt(this.state);
            d.writeInt(this.status);
            d.writeUTF(this.txNo);
            d.writeLong(this.utime);
            d.writeUTF(this.opUuid);
            d.writeUTF(this.code);
            d.writeInt(this.payMethodId);
            d.writeUTF(this.payMethodName);
            d.writeInt(this.invoiced);
            d.writeInt(this.kindCode);
            IoUtils.writeStringArray(d, this.placeNames);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Returns an array of count null slots; no cards are created.
     */
    @Override
    public MemberCard5[] newArray(int count) {
        return new MemberCard5[count];
    }

    public void setCardTypeId(long cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public void setCommissionId(long commissionId) {
        this.commissionId = commissionId;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    public String getPassword() {
        return this.password;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setRechargeMoney(long rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommissionName(String commissionName) {
        this.commissionName = commissionName;
    }

    public int getPayType() {
        return this.payType;
    }

    public void setOpSource(int opSource) {
        this.opSource = opSource;
    }

    public String getOpUuid() {
        return this.opUuid;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTxNo() {
        return this.txNo;
    }

    public String getRemark() {
        return this.remark;
    }

    public double getDeposit() {
        return this.deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public void setInvoiced(int invoiced) {
        this.invoiced = invoiced;
    }

    public int getPayMethodId() {
        return this.payMethodId;
    }

    public void setGiftMoney(long giftMoney) {
        this.giftMoney = giftMoney;
    }

    public void setGiftPointsNum(long giftPointsNum) {
        this.giftPointsNum = giftPointsNum;
    }

    public void setPayMethodId(int payMethodId) {
        this.payMethodId = payMethodId;
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public String getPayMethodName() {
        return this.payMethodName;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setKindCode(int kindCode) {
        this.kindCode = kindCode;
    }

    public void setLunar(int lunar) {
        this.lunar = lunar;
    }

    /**
     * Uses one key per field, mostly the field's own name; the exception is availableTime, which
     * is read from "avaiableTime". Fields assigned before a failing lookup keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 d)//反序列化对象(Object)
    {
        try {
            this.address = d.getString("address");
            this.age = d.getInt("age");
            // This key must stay spelled the same way as in write(JsonObject2), or the round trip
            // for availableTime breaks.
            this.availableTime = d.getLong("avaiableTime");
            this.birthday = d.getLong("birthday");
            this.cardNo = d.getString("cardNo");
            this.cardTypeId = d.getLong("cardTypeId");
            this.cardTypeName = d.getString("cardTypeName");
            this.checkCode = d.getString("checkCode");
            this.commissionId = d.getLong("commissionId");
            this.commissionName = d.getString("commissionName");
            this.ctime = d.getLong("ctime");
            this.deleted = d.getInt("deleted");
            this.deposit = d.getDouble("deposit");
            this.giftMoney = d.getLong("giftMoney");
            this.giftPointsNum = d.getLong("giftPointsNum");
            this.gradeId = d.getLong("gradeId");
            this.gradeName = d.getString("gradeName");
            this.hotelId = d.getLong("hotelId");
            this.lunar = d.getInt("lunar");
            this.memberName = d.getString("memberName");
            this.mobile = d.getString("mobile");
            this.opSource = d.getInt("opSource");
            this.operatorId = d.getLong("operatorId");
            this.operatorName = d.getString("operatorName");
            this.password = d.getString("password");
            this.payType = d.getInt("payType");
            this.rechargeMoney = d.getLong("rechargeMoney");
            this.remark = d.getString("remark");
            this.sex = d.getInt("sex");
            this.state = d.getInt("state");
            this.status = d.getInt("status");
            this.txNo = d.getString("txNo");
            this.utime = d.getLong("utime");
            this.opUuid = d.getString("opUuid");
            this.code = d.getString("code");
            this.payMethodId = d.getInt("payMethodId");
            this.payMethodName = d.getString("payMethodName");
            this.invoiced = d.getInt("invoiced");
            this.kindCode = d.getInt("kindCode");
            // placeNames is the only array field, and it is read last, matching the binary order.
            this.placeNames = d.getStringArray("placeNames");
            // A non-null return (the same d passed in) means no lookup threw; null means one did.
            return d;

        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Puts every field into d under the keys that read(JsonObject2) looks up, and returns the same
     * object that was passed in. Returns null on any Throwable, even if some keys were already
     * put.
     */
    @Override
    public JsonObject2 write(JsonObject2 d)//序列化对象
    {
        try {
            d.putString("address", this.address);
            d.putInt("age", this.age);
            // "avaiableTime" pairs with the same spelling on the read side; renaming it in only
            // one place breaks the round trip for this field.
            d.putLong("avaiableTime", this.availableTime);
            d.putLong("birthday", this.birthday);
            d.putString("cardNo", this.cardNo);
            d.putLong("cardTypeId", this.cardTypeId);
            d.putString("cardTypeName", this.cardTypeName);
            d.putString("checkCode", this.checkCode);
            d.putLong("commissionId", this.commissionId);
            d.putString("commissionName", this.commissionName);
            d.putLong("ctime", this.ctime);
            d.putInt("deleted", this.deleted);
            d.putDouble("deposit", this.deposit);
            d.putLong("giftMoney", this.giftMoney);
            d.putLong("giftPointsNum", this.giftPointsNum);
            d.putLong("gradeId", this.gradeId);
            d.putString("gradeName", this.gradeName);
            d.putLong("hotelId", this.hotelId);
            d.putInt("lunar", this.lunar);
            d.putString("memberName", this.memberName);
            d.putString("mobile", this.mobile);
            d.putInt("opSource", this.opSource);
            d.putLong("operatorId", this.operatorId);
            d.putString("operatorName", this.operatorName);
            d.putString("password", this.password);
            d.putInt("payType", this.payType);
            d.putLong("rechargeMoney", this.rechargeMoney);
            d.putString("remark", this.remark);
            d.putInt("sex", this.sex);
            d.putInt("state", this.state);
            d.putInt("status", this.status);
            d.putString("txNo", this.txNo);
            d.putLong("utime", this.utime);
            d.putString("opUuid", this.opUuid);
            d.putString("code", this.code);
            d.putInt("payMethodId", this.payMethodId);
            d.putString("payMethodName", this.payMethodName);
            d.putInt("invoiced", this.invoiced);
            d.putInt("kindCode", this.kindCode);
            d.putStringArray("placeNames", this.placeNames);
            return d;
        } catch (Throwable e) {
            return null;
        }
    }
}
