/*
 * Holds a member card's data and moves it between three forms: a binary stream, key-value data,
 * and a MemberCard4 record built by toRecord. The binary pair stores code, enabled and remark
 * before the 30 fields that the key-value pair also stores, so the two forms do not carry the same
 * data. Each read fills this instance in place. Each write emits the fields in a fixed order that
 * its matching read must follow. toRecord copies fields through the getters, converting some of
 * them on the way, and maps status through convertStatus.
 */
package unnamed;

/**
 * A member card that can be stored in two forms: a binary stream through
 * read/write(DataReader/DataWriter2), and key-value data through read/write(JsonObject2).
 * newObject and newArray let the base class create instances of this type.
 */
public class MemberCard2 extends Saveable2<MemberCard2> {
    /**
     * Shared instance created once in the static block below. It holds only the constructor
     * defaults.
     */
    public static final MemberCard2 PROTOTYPE;

    /**
     * code, enabled and remark travel only through the binary form. The key-value read and write
     * skip them, so a card loaded from key-value data keeps whatever values these three already
     * had.
     */
    public int code;
    public boolean enabled;
    public String remark;
    public int asMoney;
    /**
     * Stored under the key "avaiableTime" in both key-value methods. The two keys must stay
     * identical, or stored values will not be found.
     */
    public long availableTime;
    public String cardNo;
    public long cardTypeId;
    public String cardTypeName;
    public long consumeMoney;
    public long ctime;
    public int deleted;
    public int deposit;
    public int discount;
    public long discountId;
    public int discountValue;
    public int giftBalance;
    public int giftPoints;
    public long gradeId;
    public String gradeName;
    public long hotelId;
    public long id;
    public int mainBalance;
    public long memberId;
    public String memberName;
    public String mobile;
    public int pointsNum;
    public int pointsAmount;
    public long startDate;
    /**
     * state and status are separate values. In toRecord, state goes unchanged to setVipState,
     * while status passes through convertStatus into setState.
     */
    public int state;
    public int status;
    public long utime;
    public int vipPrice;

    /**
     * Starts as an empty string, like remark in the constructor. The other String fields stay null
     * until one of the read methods fills them.
     */
    public String password = "";

    /**
     * Only remark and password start as empty strings. cardNo, cardTypeName, gradeName, memberName
     * and mobile stay null until a read sets them.
     */
    public MemberCard2() {
        this.enabled = false;
        this.code = 0;
        this.remark = "";
    }
    static {
        PROTOTYPE = new MemberCard2();
    }

    /**
     * Returns a new card with constructor defaults, not a copy of this one.
     */
    @Override
    public MemberCard2 newObject() {
        return new MemberCard2();
    }

    public long getAvailableTime() {
        return this.availableTime;
    }

    public long getCardTypeId() {
        return this.cardTypeId;
    }

    public int getAsMoney() {
        return this.asMoney;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getDiscountValue() {
        return this.discountValue;
    }

    public int getGiftBalance() {
        return this.giftBalance;
    }

    public int getCode() {
        return this.code;
    }

    public long getId() {
        return this.id;
    }

    public int getState() {
        return this.state;
    }

    public int getStatus() {
        return this.status;
    }

    public int getMainBalance() {
        return this.mainBalance;
    }

    public int getPointsAmount() {
        return this.pointsAmount;
    }

    public int getPointsNum() {
        return this.pointsNum;
    }

    public int getVipPrice() {
        return this.vipPrice;
    }

    /**
     * Reads the 30 key-value fields in order, ending with password. Any Throwable returns null
     * instead of data. Fields assigned before the failure keep their new values, so the card can
     * end up partly updated.
     */
    @Override
    public JsonObject2 read(JsonObject2 data) {
        try {
            this.asMoney = data.getInt("asMoney");
            this.availableTime = data.getLong("avaiableTime");
            this.cardNo = data.getString("cardNo");
            this.cardTypeId = data.getLong("cardTypeId");
            this.cardTypeName = data.getString("cardTypeName");
            this.consumeMoney = data.getLong("consumeMoney");
            this.ctime = data.getLong("ctime");
            this.deleted = data.getInt("deleted");
            this.deposit = data.getInt("deposit");
            this.discount = data.getInt("discount");
            this.discountId = data.getLong("discountId");
            this.discountValue = data.getInt("discountValue");
            this.giftBalance = data.getInt("giftBalance");
            this.giftPoints = data.getInt("giftPoints");
            this.gradeId = data.getLong("gradeId");
            this.gradeName = data.getString("gradeName");
            this.hotelId = data.getLong("hotelId");
            this.id = data.getLong("id");
            this.mainBalance = data.getInt("mainBalance");
            this.memberId = data.getLong("memberId");
            this.memberName = data.getString("memberName");
            this.mobile = data.getString("mobile");
            this.pointsNum = data.getInt("pointsNum");
            this.pointsAmount = data.getInt("pointsAmount");
            this.startDate = data.getLong("startDate");
            this.state = data.getInt("state");
            this.status = data.getInt("status");
            this.utime = data.getLong("utime");
            this.vipPrice = data.getInt("vipPrice");
            this.password = data.getString("password");
            return data;
        } catch (Throwable e) {
            return  null;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Writes the same 30 keys that read expects. Any Throwable returns null, and keys already put
     * into data before the failure stay there.
     */
    @Override
    public JsonObject2 write(JsonObject2 data) {
        try {
            data.putInt("asMoney", this.asMoney);
            data.putLong("avaiableTime", this.availableTime);
            data.putString("cardNo", this.cardNo);
            data.putLong("cardTypeId", this.cardTypeId);
            data.putString("cardTypeName", this.cardTypeName);
            data.putLong("consumeMoney", this.consumeMoney);
            data.putLong("ctime", this.ctime);
            data.putInt("deleted", this.deleted);
            data.putInt("deposit", this.deposit);
            data.putInt("discount", this.discount);
            data.putLong("discountId", this.discountId);
            data.putInt("discountValue", this.discountValue);
            data.putInt("giftBalance", this.giftBalance);
            data.putInt("giftPoints", this.giftPoints);
            data.putLong("gradeId", this.gradeId);
            data.putString("gradeName", this.gradeName);
            data.putLong("hotelId", this.hotelId);
            data.putLong("id", this.id);
            data.putInt("mainBalance", this.mainBalance);
            data.putLong("memberId", this.memberId);
            data.putString("memberName", this.memberName);
            data.putString("mobile", this.mobile);
            data.putInt("pointsNum", this.pointsNum);
            data.putInt("pointsAmount", this.pointsAmount);
            data.putLong("startDate", this.startDate);
            data.putInt("state", this.state);
            data.putInt("status", this.status);
            data.putLong("utime", this.utime);
            data.putInt("vipPrice", this.vipPrice);
            data.putString("password", this.password);
            return data;
        } catch (Throwable e) {
            return  null;
        }
    }

    /**
     * Returns an array of the given size with every slot null. The caller fills it.
     */
    @Override
    public MemberCard2[] newArray(int size) {
        return new MemberCard2[size];
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public int getDeposit() {
        return this.deposit;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getPassword() {
        return this.password;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public long getDiscountId() {
        return this.discountId;
    }

    public String getGradeName() {
        return this.gradeName;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public void setRemark(String str) {
        this.remark = str;
    }

    public long getMemberId() {
        return this.memberId;
    }

    /**
     * Builds a new MemberCard4 on each call and leaves this card unchanged.
     */
    public MemberCard4 toRecord() {
        MemberCard4 record;
        record=new MemberCard4();
        record.setCardNum(this.getCardNo());
        record.setScore(this.getPointsNum());
        record.setScoreBase(this.getPointsAmount());
        record.setScoreRate(this.getAsMoney());
        // Only a vipPrice of exactly 1 turns VIP pricing on; 0 or any other value turns it off.
        record.setUseVipPrice(this.getVipPrice()==1? true:false);
        // The discount type decides the source of the discount text: type 1 uses discountValue and
        // type 3 uses discountId. Any other type leaves the discount text unset, but discountType
        // below still records the raw value.
        switch (this.discount) {
            case 1: {
                record.setDiscount(String.valueOf(this.getDiscountValue()));
                break;
            }
            case 3: {
                record.setDiscount(String.valueOf(this.getDiscountId()));
                break;
            }
        }
        record.setDiscountType(this.discount);
        record.setPid(this.getId());
        // The record type is always set to 2 here, whatever the card's fields hold.
        record.setType(2);
        record.setMemberId(this.getMemberId());
        // Main and gift balances are added as ints before formatting. For example, 1250 + 300
        // gives 1550. The formatted string must parse as a double, or Double.parseDouble throws
        // NumberFormatException.
        record.setRemain(Double.parseDouble(NumericUtils.formatCentsAsString(this.getMainBalance()+this.getGiftBalance())));
        record.setBindTime(this.getStartDate());
        record.setDeposit(this.getDeposit());
        record.setFinishTime(this.getAvailableTime());
        // this.status is boxed to an Integer for convertStatus. For example, status 3 gives state
        // 2, while status 0 or 6 gives 0, the same as status 1.
        int state=convertStatus(this.status);
        record.setState(state);
        record.setName(this.getMemberName());
        record.setPhone(this.getMobile());
        record.setLevel(this.getGradeName());
        record.setVipState(this.getState());
        record.setPwd(this.getPassword());
        record.setExtraTime(this.getCardTypeId());
        return record;
    }

    // Maps the card status (1..5) to the record state (0..4); anything else becomes 0.
    public final int convertStatus(Integer value) {
        // Unboxing throws NullPointerException if a caller passes a null Integer. toRecord always
        // passes a boxed int, so it never passes null.
        switch(value.intValue()){
            case 1:{
                return 0;
            }
            case 2:{
                return 1;
            }
            case 3:{
                return 2;
            }
            case 4:{
                return 3;
            }
            case 5:{
                return 4;
            }
            default:{
                return 0;
            }
        }
    }


    /**
     * Reads 33 fields in exactly the order that write(DataWriter2) emits them: code, enabled and
     * remark first, then the key-value fields ending with password. Any change to one method's
     * order must be made in the other. On failure it returns false, and fields read before the
     * failure keep their new values.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            this.code = in.readInt();
            this.enabled = in.readBoolean();
            this.remark = in.readUTF();
            this.asMoney = in.readInt();
            this.availableTime = in.readLong();
            this.cardNo = in.readUTF();
            this.cardTypeId = in.readLong();
            this.cardTypeName = in.readUTF();
            this.consumeMoney = in.readLong();
            this.ctime = in.readLong();
            this.deleted = in.readInt();
            this.deposit = in.readInt();
            this.discount = in.readInt();
            this.discountId = in.readLong();
            this.discountValue = in.readInt();
            this.giftBalance = in.readInt();
            this.giftPoints = in.readInt();
            this.gradeId = in.readLong();
            this.gradeName = in.readUTF();
            this.hotelId = in.readLong();
            this.id = in.readLong();
            this.mainBalance = in.readInt();
            this.memberId = in.readLong();
            this.memberName = in.readUTF();
            this.mobile = in.readUTF();
            this.pointsNum = in.readInt();
            this.pointsAmount = in.readInt();
            this.startDate = in.readLong();
            this.state = in.readInt();
            this.status = in.readInt();
            this.utime = in.readLong();
            this.vipPrice = in.readInt();
            this.password = in.readUTF();
        } catch (Throwable  e) {
            return false;
        }
        return true;
    }

    /**
     * Emits the 33 fields in the order that read(DataReader) expects. Any Throwable returns false.
     * Values written before the failure are not undone by this method.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeInt(this.code);
            out.writeBoolean(this.enabled);
            out.writeUTF(this.remark);
            out.writeInt(this.asMoney);
            out.writeLong(this.availableTime);
            out.writeUTF(this.cardNo);
            out.writeLong(this.cardTypeId);
            out.writeUTF(this.cardTypeName);
            out.writeLong(this.consumeMoney);
            out.writeLong(this.ctime);
            out.writeInt(this.deleted);
            out.writeInt(this.deposit);
            out.writeInt(this.discount);
            out.writeLong(this.discountId);
            out.writeInt(this.discountValue);
            out.writeInt(this.giftBalance);
            out.writeInt(this.giftPoints);
            out.writeLong(this.gradeId);
            out.writeUTF(this.gradeName);
            out.writeLong(this.hotelId);
            out.writeLong(this.id);
            out.writeInt(this.mainBalance);
            out.writeLong(this.memberId);
            out.writeUTF(this.memberName);
            out.writeUTF(this.mobile);
            out.writeInt(this.pointsNum);
            out.writeInt(this.pointsAmount);
            out.writeLong(this.startDate);
            out.writeInt(this.state);
            out.writeInt(this.status);
            out.writeLong(this.utime);
            out.writeInt(this.vipPrice);
            out.writeUTF(this.password);
            return true;
        } catch (Throwable  e) {
            return false;
        }
    }
}
