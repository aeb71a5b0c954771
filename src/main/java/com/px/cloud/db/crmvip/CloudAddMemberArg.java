/*
 * Holds the fields for adding a member, among them name, mobile, cardNo, grade, deposit,
 * operatorId and opUuid, and converts them to and from a binary stream and a JsonObject. Both
 * forms use the same seventeen fields in declaration order, which differs from the order of the
 * getters and setters. Strings start as empty strings and numbers at zero, with sex at 1, so a
 * newly built instance has no null fields. Failures are swallowed: binary methods return false,
 * JSON methods return null.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudAddMemberArg extends Saveable<CloudAddMemberArg> {

    public static final CloudAddMemberArg READER = new CloudAddMemberArg();

    public static final String[] TYPES={"现金","刷卡","其他","扫码","微信支付","支付宝支付"};

    private long birthday = 0;
    private String cardNo = "";

    /**
     * Stored as a double and written with writeDouble, so amounts carry binary floating-point
     * precision rather than exact decimals.
     */
    private double deposit = 0;

    private long grade = 0;

    private String gradeName = "";

    private long hotelId = 0;

    private long lunar = 0;

    private String mobile = "";

    private String name= "";

    private long operatorId = 0;

    private String operator = "";

    private String password= "";

    private String remark= "";

    /**
     * Defaults to 1. This is the only int field, so it is written with writeInt (4 bytes) while
     * other numbers use 8-byte writeLong or writeDouble. Changing its type changes the byte
     * layout.
     */
    private int sex = 1;

    private long state = 0;

    private String opUuid = "";

    private String checkCode = "";

    /**
     * Accessor order has no effect on the wire format, which only write and read fix.
     */
    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public long getGrade() {
        return grade;
    }

    public void setGrade(long grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public long getLunar() {
        return lunar;
    }

    public void setLunar(long lunar) {
        this.lunar = lunar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public String getPassword() {
        return password;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getOpUuid() {
        return opUuid;
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    @Override
    public boolean write(DataOutput dout) {
        // Set only after all seventeen values are written, so an exception midway returns false
        // and leaves the earlier bytes in the stream.
        boolean __success__=false;
        try{
            // Layout is birthday, cardNo, deposit, grade, gradeName, hotelId, lunar, mobile, name,
            // operatorId, operator, password, remark, sex, state, opUuid, checkCode.
            // read(DataInput) must consume the same sequence, so a new field goes in at the same
            // position in both.
            dout.writeLong(this.birthday);
            dout.writeUTF(this.cardNo);
            dout.writeDouble(this.deposit);
            dout.writeLong(this.grade);
            dout.writeUTF(this.gradeName);
            dout.writeLong(this.hotelId);
            dout.writeLong(this.lunar);
            dout.writeUTF(this.mobile);
            dout.writeUTF(this.name);
            dout.writeLong(this.operatorId);
            dout.writeUTF(this.operator);
            dout.writeUTF(this.password);
            dout.writeUTF(this.remark);
            dout.writeInt(this.sex);
            dout.writeLong(this.state);
            dout.writeUTF(this.opUuid);
            dout.writeUTF(this.checkCode);
            __success__=true;
        }catch(Throwable e){}
        return __success__;
    }

    @Override
    public boolean read(DataInput din) {
        boolean __success__=false;
        try{
            // Reads directly into this object, so if a read fails partway, earlier fields keep
            // their new values, later ones keep their old values, and false is returned.
            this.birthday = din.readLong();
            this.cardNo = din.readUTF();
            this.deposit = din.readDouble();
            this.grade = din.readLong();
            this.gradeName = din.readUTF();
            this.hotelId = din.readLong();
            this.lunar = din.readLong();
            this.mobile = din.readUTF();
            this.name = din.readUTF();
            this.operatorId = din.readLong();
            this.operator = din.readUTF();
            this.password = din.readUTF();
            this.remark = din.readUTF();
            this.sex = din.readInt();
            this.state = din.readLong();
            this.opUuid = din.readUTF();
            this.checkCode = din.readUTF();
            __success__=true;
        }catch(Throwable t){ }
        return __success__;
    }

    @Override
    public JsonObject read(JsonObject map) {
        try{
            // Uses the typed getters under the same key names that write(JsonObject) puts, so
            // renaming a key means changing both methods.
            this.birthday = map.getLongValue("birthday");
            this.cardNo = map.getString("cardNo");
            this.deposit = map.getDoubleValue("deposit");
            this.grade = map.getLongValue("grade");
            this.gradeName = map.getString("gradeName");
            this.hotelId = map.getLongValue("hotelId");
            this.lunar = map.getLongValue("lunar");
            this.mobile = map.getString("mobile");
            this.name = map.getString("name");
            this.operatorId = map.getLongValue("operatorId");
            this.operator = map.getString("operator");
            this.password = map.getString("password");
            this.remark = map.getString("remark");
            this.sex = map.getIntValue("sex");
            this.state = map.getLongValue("state");
            this.opUuid = map.getString("opUuid");
            this.checkCode = map.getString("checkCode");
        }catch(Throwable t){
            return null;
        }
        return map;
    }

    @Override
    public JsonObject write(JsonObject map) {
        try {
            // Keys equal the field names, and the map passed in is filled and returned, or null is
            // returned if a put throws.
            map.put("birthday", this.birthday);
            map.put("cardNo", this.cardNo);
            map.put("deposit", this.deposit);
            map.put("grade", this.grade);
            map.put("gradeName", this.gradeName);
            map.put("hotelId", this.hotelId);
            map.put("lunar", this.lunar);
            map.put("mobile", this.mobile);
            map.put("name", this.name);
            map.put("operatorId", this.operatorId);
            map.put("operator", this.operator);
            map.put("password", this.password);
            map.put("remark", this.remark);
            map.put("sex", this.sex);
            map.put("state", this.state);
            map.put("opUuid", this.opUuid);
            map.put("checkCode", this.checkCode);
        } catch (Throwable t) {
            return null;
        }
        return map;
    }

    @Override
    public CloudAddMemberArg newObject() {
        // Returns a new instance holding the defaults declared above.
        return new CloudAddMemberArg();
    }

    @Override
    public CloudAddMemberArg[] newArray(int size) {
        // Allocates an array of the given size whose entries are all null.
        return new CloudAddMemberArg[size];
    }
}
