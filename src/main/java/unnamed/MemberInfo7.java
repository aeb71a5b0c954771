/*
 * Holds one member record and converts it to and from two forms: a binary stream through
 * DataReader and DataWriter2, and a JsonObject2 keyed by field name. The binary read and write
 * handle the same fields in the same order, so data can be read back only by code that uses that
 * exact sequence. A field added to one side has to be added at the same position on the other.
 * Each conversion catches any Throwable and reports failure by returning false or null instead of
 * throwing. newObject and newArray supply fresh instances and arrays for the Saveable2 overrides.
 */
package unnamed;

/**
 * 会员
 */
public class MemberInfo7 extends Saveable2<MemberInfo7> {



    /**
     * A shared instance built with the default field values.
     */
    public static final MemberInfo7 PROTOTYPE = new MemberInfo7();

    static {
        String[] codes = new String[] { "现金", "刷卡", "其他", "扫码","微信支付","支付宝支付" };
    }

    /**
     * Every field starts at zero or an empty string, except sex, which starts at 1, so a fresh
     * record holds no null strings.
     */
    public long birthday = 0;
  public String cardNo = "";
    public double deposit = 0.0D;
    public long grade = 0;
  public String gradeName = "";
  public long hotelId = 0;
  public long lunar = 0;
    public String mobile = "";
  public String name = "";
    public long operatorId = 0;
    public String operator = "";
  public String password = "";
  public String remark = "";
  public int sex = 1;
    public long state = 0;
  public String opUuid = "";
  public String checkCode = "";
    /** the deposit's pay type label (one of the codes above); empty when no deposit is paid */
    public String payType = "";
    /** The member's id: the member that updateMemberById changes; 0 for a new member. */
    public long id = 0;


    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setLunar(long lunar) {
        this.lunar = lunar;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Reads exactly the sequence that write produces: longs and UTF strings, plus one double
     * (deposit) and one int (sex), ending with payType and then id. A failure part way returns
     * false and leaves the fields already read updated and the rest unchanged.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            this.birthday = in.readLong();
            this.cardNo = in.readUTF();
            this.deposit = in.readDouble();
            this.grade = in.readLong();
            this.gradeName = in.readUTF();
            this.hotelId = in.readLong();
            this.lunar = in.readLong();
            this.mobile = in.readUTF();
            this.name = in.readUTF();
            this.operatorId = in.readLong();
            this.operator = in.readUTF();
            this.password = in.readUTF();
            this.remark = in.readUTF();
            this.sex = in.readInt();
            this.state = in.readLong();
            this.opUuid = in.readUTF();
            this.checkCode = in.readUTF();
            // payType and id are the last two values in the stream, after checkCode; their
            // position has to match write.
            this.payType = in.readUTF();
            this.id = in.readLong();
        }catch (Throwable e){
            return false;
        }

        return true;


    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(this.birthday);
            out.writeUTF(this.cardNo);
       out.writeDouble(this.deposit);
            out.writeLong(this.grade);
            out.writeUTF(this.gradeName);
            out.writeLong(this.hotelId);
            out.writeLong(this.lunar);
            out.writeUTF(this.mobile);
            out.writeUTF(this.name);
            out.writeLong(this.operatorId);
            out.writeUTF(this.operator);
            out.writeUTF(this.password);
            out.writeUTF(this.remark);
            out.writeInt(this.sex);
            out.writeLong(this.state);
            out.writeUTF(this.opUuid);
            out.writeUTF(this.checkCode);
            out.writeUTF(this.payType);
            out.writeLong(this.id);
        }catch (Throwable e){
            return false;
        }

        return true;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setGrade(long grade) {
        this.grade = grade;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public String getMobile(){
        return mobile;
    }
    public String getOpUuid(){return opUuid;}
    public void setState(long state){
        this.state = state;
    }





    @Override
    public MemberInfo7 newObject() {
        // A new record with default values, separate from PROTOTYPE.
        return new  MemberInfo7();
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public String getPayType() {
        return payType;
    }

    @Override
    public MemberInfo7[] newArray(int size) {
        // Every element of the returned array is null until it is filled.
        return new  MemberInfo7[size];
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    @Override
    public JsonObject2 read(JsonObject2 in)
    {
        JsonObject2 root = in;
        try
        {
            this.birthday = root.getLongOrZero("birthday");
            this.cardNo = root.getStringOrEmpty("cardNo");
            this.deposit = root.getDoubleOrZero("deposit");
            this.grade = root.getLongOrZero("grade");
            this.gradeName = root.getStringOrEmpty("gradeName");
            this.hotelId = root.getLongOrZero("hotelId");
            this.lunar = root.getLongOrZero("lunar");
            this.mobile = root.getStringOrEmpty("mobile");
            this.name = root.getStringOrEmpty("name");
            this.operatorId = root.getLongOrZero("operatorId");
            this.operator = root.getStringOrEmpty("operator");
            this.password = root.getStringOrEmpty("password");
            this.remark = root.getStringOrEmpty("remark");
            this.sex = root.getIntOrZero("sex");
            this.state = root.getLongOrZero("state");
            this.opUuid = root.getStringOrEmpty("opUuid");
            this.checkCode = root.getStringOrEmpty("checkCode");
            this.payType = root.getStringOrEmpty("payType");
            this.id = root.getLongOrZero("id");
            return in;
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 root){

        try{


        root.putLong("birthday",this.birthday);
        root.putString("cardNo",this.cardNo);
        root.putDouble("deposit",this.deposit);
        root.putLong("grade",this.grade);
        root.putString("gradeName",this.gradeName);
        root.putLong("hotelId",this.hotelId);
        root.putLong("lunar",this.lunar);
        root.putString("mobile",this.mobile);
        root.putString("name",this.name);
        root.putLong("operatorId",this.operatorId);
        root.putString("operator",this.operator);
        root.putString("password",this.password);
        root.putString("remark",this.remark);
       root.putInt("sex",this.sex);
        root.putLong("state",this.state);
        root.putString("opUuid",this.opUuid);
        root.putString("checkCode",this.checkCode);
        root.putString("payType",this.payType);
        root.putLong("id",this.id);
        return root;
        }catch (Throwable e){
            return null;
        }

  }


}
