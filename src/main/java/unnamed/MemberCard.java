/*
 * Holds one member card as public fields and copies them to and from a JsonObject2 keyed by field
 * name, and to and from a binary stream through DataReader and DataWriter2. The JSON read and
 * write hand back the given object on success and null on any Throwable, while the stream methods
 * give true or false. The versioned stream pair matches the plain pair, except that
 * writeCardStatus is carried only above version 84. Each failing read or write stops at the
 * failing field, so earlier fields are already copied. Two static helpers map status numbers to a
 * flag and to an index.
 */
package unnamed;

/**
 * Member card record, read and written both as JSON and as a binary stream. The binary read and
 * write methods must keep the same fields, types and order, since the stream carries no field
 * names.
 */
public class MemberCard extends Saveable2<MemberCard> {
    public long asMoney;

    public long avaiableTime;

    /**
     * 卡号
     */
    public String cardNo;

    public long cardTypeId;

    public String cardTypeName;

    /**
     * 累计消费金额
     */
    public long consumeMoney;

    public long ctime;

    public long deleted;

    public long deposit;

    public long discount;

    public long discountValue;
    public long giftBalance;

    public long giftPoints;

    public long gradeId;

    public String gradeName;

    public long hotelId;

    public long id;

    public long mainBalance;

    public long memberId;

    public String memberName;

    public String mobile;

    public long pointsAmount;

    public long pointsNum;
    /**
     * 生日
     */
    public long birtday;

    /**
     * 开始日期
     */
    public long startDate;

    /**
     * 性别
     */
    public int sex;

    /**
     * These are 4-byte ints in the stream, while the ids and amounts are 8-byte longs. Changing a
     * type shifts every field after it.
     */
    public int vipPrice;
    public int lunar;
    public int state;
    /**
     * This int is copied under the same key and at the same position in every form. The static
     * helpers below take an Integer, so passing this field autoboxes it and cannot reach their
     * null case.
     */
    public int status;

    /**
     * 该实体最后修改时间
     */
    public long utime;
    /**
     * 酒店名称
     */
    public String hotelName;
    public long discountId;
    public String password;
    public int isCheck;
    /**
     * Starts at 1 on every new object, as does writeCardStatus below, so reading a stream of
     * version 84 or lower into an object from newObject leaves writeCardStatus at 1.
     */
    public int kindCode = 1;
    /**
     * 写卡状态
     */
    public int writeCardStatus = 1;

    /**
     * A single shared instance whose fields are public and mutable.
     */
    public static final MemberCard INSTANCE = new MemberCard();

    /**
     * Gives a fresh instance with every field at its default: kindCode and writeCardStatus are 1,
     * strings are null and the rest are 0.
     */
    @Override
    public MemberCard newObject() {
        return new MemberCard();
    }

    public long getAsMoney() {
        return asMoney;
    }

    public long getAvaiableTime() {
        return avaiableTime;
    }

    public String getCardNo() {
        return cardNo;
    }

    public long getCardTypeId() {
        return cardTypeId;
    }

    public long getDeposit() {
        return deposit;
    }

    public long getDiscount() {
        return discount;
    }

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getMemberName() {
        return memberName;
    }

    public long getDiscountValue() {
        return discountValue;
    }

    public long getGiftBalance() {
        return giftBalance;
    }

    public long getGradeId() {
        return gradeId;
    }

    public long getHotelId() {
        return hotelId;
    }

    public long getMainBalance() {
        return mainBalance;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getPointsAmount() {
        return pointsAmount;
    }

    public long getPointsNum() {
        return pointsNum;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * Copies each key into the field of the same name, using the getter that matches that field's
     * type. Unlike the stream forms, key order carries no meaning here, but key spellings must
     * match write exactly.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            asMoney = json.getLong("asMoney");
            avaiableTime = json.getLong("avaiableTime");
            cardNo = json.getString("cardNo");
            cardTypeId = json.getLong("cardTypeId");
            cardTypeName = json.getString("cardTypeName");
            consumeMoney = json.getLong("consumeMoney");
            ctime = json.getLong("ctime");
            deleted = json.getLong("deleted");
            deposit = json.getLong("deposit");
            discount = json.getLong("discount");
            discountValue = json.getLong("discountValue");
            giftBalance = json.getLong("giftBalance");
            giftPoints = json.getLong("giftPoints");
            gradeId = json.getLong("gradeId");
            gradeName = json.getString("gradeName");
            hotelId = json.getLong("hotelId");
            id = json.getLong("id");
            mainBalance = json.getLong("mainBalance");
            memberId = json.getLong("memberId");
            memberName = json.getString("memberName");
            mobile = json.getString("mobile");
            pointsAmount = json.getLong("pointsAmount");
            pointsNum = json.getLong("pointsNum");
            startDate = json.getLong("startDate");
            // state and status use getInt because they are int fields. Changing a field's type
            // means changing its getter here, its put in write and its calls in all four stream
            // methods.
            state = json.getInt("state");
            status = json.getInt("status");
            utime = json.getLong("utime");
            vipPrice = json.getInt("vipPrice");
            lunar = json.getInt("lunar");
            birtday = json.getLong("birtday");
            sex = json.getInt("sex");
            hotelName = json.getString("hotelName");
            discountId = json.getLong("discountId");
            password = json.getString("password");
            isCheck = json.getInt("isCheck");
            kindCode = json.getInt("kindCode");
            writeCardStatus = json.getInt("writeCardStatus");
            return json;
        } catch (Throwable e) {
            // Any Throwable, Error included, ends the read here. Fields assigned before the
            // failing key keep their new values, and null tells the caller the copy was
            // incomplete.
            return null;
        }
    }

    /**
     * Puts every field under a key spelled exactly as the field, including avaiableTime and
     * birtday, so it mirrors read key for key. A key renamed on one side only no longer
     * round-trips.
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.put("asMoney", asMoney);
            json.put("avaiableTime", avaiableTime);
            json.put("cardNo", cardNo);
            json.put("cardTypeId", cardTypeId);
            json.put("cardTypeName", cardTypeName);
            json.put("consumeMoney", consumeMoney);
            json.put("ctime", ctime);
            json.put("deleted", deleted);
            json.put("deposit", deposit);
            json.put("discount", discount);
            json.put("discountValue", discountValue);
            json.put("giftBalance", giftBalance);
            json.put("giftPoints", giftPoints);
            json.put("gradeId", gradeId);
            json.put("gradeName", gradeName);
            json.put("hotelId", hotelId);
            json.put("id", id);
            json.put("mainBalance", mainBalance);
            json.put("memberId", memberId);
            json.put("memberName", memberName);
            json.put("mobile", mobile);
            json.put("pointsAmount", pointsAmount);
            json.put("pointsNum", pointsNum);
            json.put("startDate", startDate);
            json.put("state", state);
            json.put("status", status);
            json.put("utime", utime);
            json.put("vipPrice", vipPrice);
            json.put("lunar", lunar);
            json.put("birtday", birtday);
            json.put("sex", sex);
            json.put("hotelName", hotelName);
            json.put("discountId", discountId);
            json.put("password", password);
            json.put("isCheck", isCheck);
            json.put("kindCode", kindCode);
            json.put("writeCardStatus", writeCardStatus);
            return json;
        } catch (Throwable e) {
            // Keys put before the failure stay in json even though null is returned.
            return null;
        }
    }

    /**
     * Status 2 gives 0 and every other value gives 1. The switch unboxes, so null throws
     * NullPointerException.
     */
    public static int toFlagCode(Integer status) {
        switch (status) {
            case 2:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Statuses 1 to 5 give indexes 0 to 4. Any other value also gives 0, the same as 1. Null
     * throws NullPointerException when unboxed.
     */
    public static int mapStatusToIndex(Integer status) {
        switch (status) {
            case 1: {
                return 0;
            }
            case 2: {
                return 1;
            }
            case 3: {
                return 2;
            }
            case 4: {
                return 3;
            }
            case 5: {
                return 4;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Gives an array of size slots, all null until the caller fills them.
     */
    @Override
    public MemberCard[] newArray(int size) {
        return new MemberCard[size];
    }

    public int getLunar() {
        return lunar;
    }

    /**
     * Returns the field birtday, whose name and JSON key differ from this getter's name.
     */
    public long getBirthday() {
        return birtday;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public int getSex() {
        return sex;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getHotelName() {
        return hotelName;
    }

    public long getDiscountId() {
        return discountId;
    }

    public int getWriteCardStatus() {
        return writeCardStatus;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public int getKindCode() {
        return kindCode;
    }

    /**
     * Takes the fields in the exact order write(DataWriter2) puts them and always reads
     * writeCardStatus last, so it matches the versioned read only for versions above 84. With
     * 8-byte longs and 4-byte ints, the 22 longs and 8 ints take 208 bytes besides the seven
     * strings.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            asMoney = reader.readLong();
            avaiableTime = reader.readLong();
            cardNo = reader.readUTF();
            cardTypeId = reader.readLong();
            cardTypeName = reader.readUTF();
            consumeMoney = reader.readLong();
            ctime = reader.readLong();
            deleted = reader.readLong();
            deposit = reader.readLong();
            discount = reader.readLong();
            discountValue = reader.readLong();
            giftBalance = reader.readLong();
            giftPoints = reader.readLong();
            gradeId = reader.readLong();
            gradeName = reader.readUTF();
            hotelId = reader.readLong();
            id = reader.readLong();
            mainBalance = reader.readLong();
            memberId = reader.readLong();
            memberName = reader.readUTF();
            mobile = reader.readUTF();
            pointsAmount = reader.readLong();
            pointsNum = reader.readLong();
            startDate = reader.readLong();
            state = reader.readInt();
            status = reader.readInt();
            utime = reader.readLong();
            vipPrice = reader.readInt();
            lunar = reader.readInt();
            birtday = reader.readLong();
            sex = reader.readInt();
            hotelName = reader.readUTF();
            discountId = reader.readLong();
            password = reader.readUTF();
            isCheck = reader.readInt();
            kindCode = reader.readInt();
            writeCardStatus = reader.readInt();
            return true;
        } catch (Throwable e) {
            // Fields read before the failing one already hold values from the stream, so a false
            // result leaves the object partly updated.
            return false;
        }
    }

    /**
     * Puts the same 37 fields in the same order that read(DataReader) takes them, ending with
     * writeCardStatus, so its output matches what the versioned read expects above version 84.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(asMoney);
            writer.writeLong(avaiableTime);
            writer.writeUTF(cardNo);
            writer.writeLong(cardTypeId);
            writer.writeUTF(cardTypeName);
            writer.writeLong(consumeMoney);
            writer.writeLong(ctime);
            writer.writeLong(deleted);
            writer.writeLong(deposit);
            writer.writeLong(discount);
            writer.writeLong(discountValue);
            writer.writeLong(giftBalance);
            writer.writeLong(giftPoints);
            writer.writeLong(gradeId);
            writer.writeUTF(gradeName);
            writer.writeLong(hotelId);
            writer.writeLong(id);
            writer.writeLong(mainBalance);
            writer.writeLong(memberId);
            writer.writeUTF(memberName);
            writer.writeUTF(mobile);
            writer.writeLong(pointsAmount);
            writer.writeLong(pointsNum);
            writer.writeLong(startDate);
            writer.writeInt(state);
            writer.writeInt(status);
            writer.writeLong(utime);
            writer.writeInt(vipPrice);
            writer.writeInt(lunar);
            writer.writeLong(birtday);
            writer.writeInt(sex);
            writer.writeUTF(hotelName);
            writer.writeLong(discountId);
            writer.writeUTF(password);
            writer.writeInt(isCheck);
            writer.writeInt(kindCode);
            writer.writeInt(writeCardStatus);
            return true;
        } catch (Throwable e) {
            // Fields put before the failure are already in the writer when false is returned.
            return false;
        }
    }

    /**
     * Uses the same field list as read(DataReader) except the last: version 84 reads 36 fields and
     * stops after kindCode, while version 85 reads all 37. A stream must be read with the version
     * it was written with, or the last int is taken from the wrong bytes or left unread.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            asMoney = reader.readLong();
            avaiableTime = reader.readLong();
            cardNo = reader.readUTF();
            cardTypeId = reader.readLong();
            cardTypeName = reader.readUTF();
            consumeMoney = reader.readLong();
            ctime = reader.readLong();
            deleted = reader.readLong();
            deposit = reader.readLong();
            discount = reader.readLong();
            discountValue = reader.readLong();
            giftBalance = reader.readLong();
            giftPoints = reader.readLong();
            gradeId = reader.readLong();
            gradeName = reader.readUTF();
            hotelId = reader.readLong();
            id = reader.readLong();
            mainBalance = reader.readLong();
            memberId = reader.readLong();
            memberName = reader.readUTF();
            mobile = reader.readUTF();
            pointsAmount = reader.readLong();
            pointsNum = reader.readLong();
            startDate = reader.readLong();
            state = reader.readInt();
            status = reader.readInt();
            utime = reader.readLong();
            vipPrice = reader.readInt();
            lunar = reader.readInt();
            birtday = reader.readLong();
            sex = reader.readInt();
            hotelName = reader.readUTF();
            discountId = reader.readLong();
            password = reader.readUTF();
            isCheck = reader.readInt();
            kindCode = reader.readInt();
            // Streams of version 84 or lower end after kindCode, so this field is not read and
            // keeps its value.
            if (version > 84) {
                writeCardStatus = reader.readInt();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Mirrors the versioned read field for field, so the same version must be passed on both
     * sides. At version 84 a record ends after kindCode and is 4 bytes shorter than at 85.
     */
    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeLong(asMoney);
            writer.writeLong(avaiableTime);
            writer.writeUTF(cardNo);
            writer.writeLong(cardTypeId);
            writer.writeUTF(cardTypeName);
            writer.writeLong(consumeMoney);
            writer.writeLong(ctime);
            writer.writeLong(deleted);
            writer.writeLong(deposit);
            writer.writeLong(discount);
            writer.writeLong(discountValue);
            writer.writeLong(giftBalance);
            writer.writeLong(giftPoints);
            writer.writeLong(gradeId);
            writer.writeUTF(gradeName);
            writer.writeLong(hotelId);
            writer.writeLong(id);
            writer.writeLong(mainBalance);
            writer.writeLong(memberId);
            writer.writeUTF(memberName);
            writer.writeUTF(mobile);
            writer.writeLong(pointsAmount);
            writer.writeLong(pointsNum);
            writer.writeLong(startDate);
            writer.writeInt(state);
            writer.writeInt(status);
            writer.writeLong(utime);
            writer.writeInt(vipPrice);
            writer.writeInt(lunar);
            writer.writeLong(birtday);
            writer.writeInt(sex);
            writer.writeUTF(hotelName);
            writer.writeLong(discountId);
            writer.writeUTF(password);
            writer.writeInt(isCheck);
            writer.writeInt(kindCode);
            // Same cut-off as the versioned read: version 84 and below omit this int.
            if (version > 84) {
                writer.writeInt(writeCardStatus);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
