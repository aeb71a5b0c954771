/*
 * Carries one member transaction record, made of fourteen long values, four strings and three
 * paging ints, through two encodings. read(DataReader) and write(DataWriter2) handle a plain
 * binary stream, and read(JsonObject2) and write(JsonObject2) handle a JSON object. Each pair
 * lists all 21 fields in the same order, and the JSON keys are exactly the field names. All four
 * methods swallow every failure without logging, so callers see only false or null. Amounts and
 * counts pass through as raw longs, with no scaling done here.
 */
package unnamed;

/**
 * @Description 会员交易记录类
 */
public class MemberTransRecord extends Saveable2<MemberTransRecord>{
    
    /**
     * The binary field order must be identical in read(DataReader) and write(DataWriter2). Changing
     * one without the other misreads every later field.
     */
    public long balance; //储值余额
    /**
     * Stored as a long, not a boolean, in every encoding.
     */
    public long canceled; //是否已取消
    public long cardNo; //会员卡号
    public long ctime; //日期
    public long giftOperateMoney; //储值副账户发生额
    public long giftPointsNum; //本次交易增加积分数
    public long hotelId; //酒店id
    /**
     * The four string fields start as "" rather than null, and the long and int fields start at 0,
     * so a fresh record from newObject writes those defaults.
     */
    public String hotelName = ""; //酒店名
    public long id; //储值记录id
    public long mainOperateMoney; //储值本体发生额
    public String memberName = ""; //会员名
    public long operateMoney; //储值本体发生额
    public long operateType; //操作类型
    public String operatorName = ""; //店员名
    public long pointsActMoney; //本次交易抵用
    public long receiveMoney; //实收金额
    public String transNo = ""; //交易单号
    public long usePointsNum; //本次交易使用积分数

    /**
     * Paging data travels with each record, in both binary and JSON.
     */
    public int total; // 共多少页
    public int size; // 每页多少条数据
    public int start; // 当前偏移量

    /**
     * Shared instance. Reading into it overwrites its fields for every holder.
     */
    public static final MemberTransRecord INSTANCE = new MemberTransRecord();

    /**
     * Gives a fresh record with default values, unlike INSTANCE, so filling the result does not
     * change what other holders of INSTANCE see.
     */
    @Override
    public MemberTransRecord newObject() {
        return new MemberTransRecord();
    }

    @Override
    public boolean read(DataReader reader){
        // Any Throwable, Errors included, becomes false. Fields read before the failure keep their
        // new values.
        try {
            // The long and string fields are read in alphabetical name order, the same order as
            // their declarations. A new field must sit at the same position here and in
            // write(DataWriter2).
            this.balance = reader.readLong();
            this.canceled = reader.readLong();
            this.cardNo = reader.readLong();
            this.ctime = reader.readLong();
            this.giftOperateMoney = reader.readLong();
            this.giftPointsNum = reader.readLong();
            this.hotelId = reader.readLong();
            this.hotelName = reader.readUTF();
            this.id = reader.readLong();
            this.mainOperateMoney = reader.readLong();
            this.memberName = reader.readUTF();
            this.operateMoney = reader.readLong();
            this.operateType = reader.readLong();
            this.operatorName = reader.readUTF();
            this.pointsActMoney = reader.readLong();
            this.receiveMoney = reader.readLong();
            this.transNo = reader.readUTF();
            this.usePointsNum = reader.readLong();
            // The three int paging fields come after all long and string fields, in the same order
            // as in write.
            this.total = reader.readInt();
            this.size = reader.readInt();
            this.start = reader.readInt();
        }catch (Throwable throwable){
            // Nothing is logged, unlike H5Order's readers, so the cause of a failed read is lost.
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer){
        // Mirrors read(DataReader) field for field. On a failure midway, the fields before it have
        // already gone to the writer before false is returned.
        try {
            writer.writeLong(this.balance);
            writer.writeLong(this.canceled);
            writer.writeLong(this.cardNo);
            writer.writeLong(this.ctime);
            writer.writeLong(this.giftOperateMoney);
            writer.writeLong(this.giftPointsNum);
            writer.writeLong(this.hotelId);
            writer.writeUTF(this.hotelName);
            writer.writeLong(this.id);
            writer.writeLong(this.mainOperateMoney);
            writer.writeUTF(this.memberName);
            writer.writeLong(this.operateMoney);
            writer.writeLong(this.operateType);
            writer.writeUTF(this.operatorName);
            writer.writeLong(this.pointsActMoney);
            writer.writeLong(this.receiveMoney);
            writer.writeUTF(this.transNo);
            writer.writeLong(this.usePointsNum);
            writer.writeInt(this.total);
            writer.writeInt(this.size);
            writer.writeInt(this.start);
        }catch (Throwable throwable){
            return false;
        }
        return true;
    }

    @Override
    public MemberTransRecord[] newArray(int n) {
        // The array holds n null slots. Callers fill them, for example with records from
        // newObject.
        return new MemberTransRecord[n];
    }


    @Override
    public JsonObject2 read(JsonObject2 param) {
        // Each key is the field's own name. If any lookup throws, null is returned, and the fields
        // assigned before it keep their new values.
        try {
            this.balance = param.getLong("balance");
            this.canceled = param.getLong("canceled");
            this.cardNo = param.getLong("cardNo");
            this.ctime =param.getLong("ctime");
            this.giftOperateMoney = param.getLong("giftOperateMoney");
            this.giftPointsNum = param.getLong("giftPointsNum");
            this.hotelId = param.getLong("hotelId");
            this.hotelName = param.getString("hotelName");
            this.id = param.getLong("id");
            this.mainOperateMoney = param.getLong("mainOperateMoney");
            this.memberName = param.getString("memberName");
            this.operateMoney = param.getLong("operateMoney");
            this.operateType = param.getLong("operateType");
            this.operatorName = param.getString("operatorName");
            this.pointsActMoney = param.getLong("pointsActMoney");
            this.receiveMoney = param.getLong("receiveMoney");
            this.transNo = param.getString("transNo");
            this.usePointsNum = param.getLong("usePointsNum");
            // The paging ints are read from JSON as well, so a record read from JSON carries the
            // page total, size and offset it was sent with.
            this.total = param.getInt("total");
            this.size = param.getInt("size");
            this.start = param.getInt("start");
        }catch (Throwable throwable){
            return null;
        }
        return param;
    }

    @Override
    public JsonObject2 write(JsonObject2 param) {
        // Fills the caller's object and returns that same object, or returns null after a failure.
        // Keys put before the failure stay in param.
        try {
            param.putLong("balance",this.balance);
            param.putLong("canceled", this.canceled);
            param.putLong("cardNo", this.cardNo);
            param.putLong("ctime", this.ctime);
            param.putLong("giftOperateMoney", this.giftOperateMoney);
            param.putLong("giftPointsNum", this.giftPointsNum);
            param.putLong("hotelId", this.hotelId);
            param.putString("hotelName", this.hotelName);
            param.putLong("id", this.id);
            param.putLong("mainOperateMoney", this.mainOperateMoney);
            param.putString("memberName", this.memberName);
            param.putLong("operateMoney",this.operateMoney);
            param.putLong("operateType",this.operateType);
            param.putString("operatorName",this.operatorName);
            param.putLong("pointsActMoney",this.pointsActMoney);
            param.putLong("receiveMoney",this.receiveMoney);
            param.putString("transNo",this.transNo);
            param.putLong("usePointsNum",this.usePointsNum);
            param.putInt("total",this.total);
            param.putInt("size",this.size);
            param.putInt("start",this.start);
        }catch (Throwable throwable){
            return null;
        }
        return param;
    }

    /**
     * Getters cover only part of the fields. The rest, such as cardNo and the paging ints, are
     * reached directly as public fields.
     */
    public long getBalance() {
        return this.balance;
    }

    public long getCtime() {
        return this.ctime;
    }

    public long getGiftOperateMoney() {
        return this.giftOperateMoney;
    }

    public long getMainOperateMoney() {
        return this.mainOperateMoney;
    }

    public long getOperateType() {
        return this.operateType;
    }

    public long getReceiveMoney() {
        return this.receiveMoney;
    }

    public String getHotelName() {
        return this.hotelName;
    }

    public String getOperatorName() {
        return this.operatorName;
    }

    public String getTransNo() {
        return this.transNo;
    }
}
