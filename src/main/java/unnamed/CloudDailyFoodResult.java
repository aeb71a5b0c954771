/*
 * Holds one daily summary of order counts, money figures and a time range, returned with a status
 * code and a message, plus three nested records (payMethod, gift and abnormal). It converts the
 * summary to and from three forms: a plain binary stream, a binary stream whose tail depends on a
 * number i, and a JSON object. Each binary reader consumes values in exactly the order its
 * matching writer emits them, so the two methods of a pair must change together. Readers overwrite
 * fields in place on the current object. They report failure by returning false or null after
 * logging the exception.
 */
package unnamed;

public class CloudDailyFoodResult extends Saveable2<CloudDailyFoodResult> {
    /**
     * Status code that goes with message; the two are the first values in every binary and JSON
     * form.
     */
    public int code;
    public int dutyOrderCount;
    public long endTime;
    public long needMoney;
    public int orderCount;
    public int people;
    public long receiveMoney;
    public long startTime;
    public int unDutyOrderCount;
    /**
     * Defaults to an empty string, and the many-argument constructor leaves it at this default.
     */
    public String message = "";
    public long excellentFreeMoney;
    public long serviceMoney;
    public long orderAvgConsume;
    /**
     * The three nested records start as fresh instances, so their getters return non-null values
     * on a new object until a reader or setter replaces them.
     */
    public PayMoneyInfo payMethod = new PayMoneyInfo();
    public MoneyDetails gift = new MoneyDetails();
    public SettlementSummary2 abnormal = new SettlementSummary2();
    public long personAvgConsume;
    public long foodNeedMoney;

    /**
     * Shared static instance created when the class loads; changing its fields through the public
     * fields or setters changes them for every holder of this reference.
     */
    public static final CloudDailyFoodResult INSTANCE = new CloudDailyFoodResult();

    public CloudDailyFoodResult() {
    }

    public void setAbnormal(SettlementSummary2 settlementSummary2) {
        this.abnormal = settlementSummary2;
    }

    public void setFoodNeedMoney(long foodNeedMoney) {
        this.foodNeedMoney = foodNeedMoney;
    }

    public void setOrderAvgConsume(long orderAvgConsume) {
        this.orderAvgConsume = orderAvgConsume;
    }

    public void setPersonAvgConsume(long personAvgConsume) {
        this.personAvgConsume = personAvgConsume;
    }

    public void setServiceMoney(long serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public long getServiceMoney() {
        return this.serviceMoney;
    }

    public int getCode() {
        return this.code;
    }

    public int getDutyOrderCount() {
        return this.dutyOrderCount;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getNeedMoney() {
        return this.needMoney;
    }

    public int getOrderCount() {
        return this.orderCount;
    }

    public int getPeople() {
        return this.people;
    }

    public long getReceiveMoney() {
        return this.receiveMoney;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getUnDutyOrderCount() {
        return this.unDutyOrderCount;
    }

    /**
     * Always reads all eighteen values in the order write(DataWriter2) emits them: code, message,
     * six money and count values, the three nested records, then people through endTime. It
     * includes the four values that read(DataReader, i) reads only for larger i.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            this.code = dataReader.readInt();
            this.message = dataReader.readUTF();
            this.needMoney = dataReader.readLong();
            this.excellentFreeMoney = dataReader.readLong();
            this.receiveMoney = dataReader.readLong();
            this.serviceMoney = dataReader.readLong();
            this.orderCount = dataReader.readInt();
            this.orderAvgConsume = dataReader.readLong();
            // Each nested record is read through a static instance of its type, and the result
            // replaces the field, so the instances created by the field declarations are no longer
            // held here.
            this.payMethod = PayMoneyInfo.PROTOTYPE.readCheckObject(dataReader);
            this.gift = MoneyDetails.DEFAULT.readCheckObject(dataReader);
            this.abnormal = SettlementSummary2.EMPTY.readCheckObject(dataReader);
            this.people = dataReader.readInt();
            this.personAvgConsume = dataReader.readLong();
            this.foodNeedMoney = dataReader.readLong();
            this.dutyOrderCount = dataReader.readInt();
            this.unDutyOrderCount = dataReader.readInt();
            this.startTime = dataReader.readLong();
            this.endTime = dataReader.readLong();
            return true;
        } catch (Exception e) {
            AppLog.error("CloudDailyFoodResult", e);
            return false;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDutyOrderCount(int dutyOrderCount) {
        this.dutyOrderCount = dutyOrderCount;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNeedMoney(long needMoney) {
        this.needMoney = needMoney;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setReceiveMoney(long receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUnDutyOrderCount(int unDutyOrderCount) {
        this.unDutyOrderCount = unDutyOrderCount;
    }

    /**
     * Emits the same eighteen values in the same order read(DataReader) expects, sending the
     * nested records through the base class's writeSaveable; any exception is logged and yields
     * false.
     */
    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeInt(this.code);
            dataWriter.writeUTF(this.message);
            dataWriter.writeLong(this.needMoney);
            dataWriter.writeLong(this.excellentFreeMoney);
            dataWriter.writeLong(this.receiveMoney);
            dataWriter.writeLong(this.serviceMoney);
            dataWriter.writeInt(this.orderCount);
            dataWriter.writeLong(this.orderAvgConsume);
            writeSaveable(dataWriter, this.payMethod);
            writeSaveable(dataWriter, this.gift);
            writeSaveable(dataWriter, this.abnormal);
            dataWriter.writeInt(this.people);
            dataWriter.writeLong(this.personAvgConsume);
            dataWriter.writeLong(this.foodNeedMoney);
            dataWriter.writeInt(this.dutyOrderCount);
            dataWriter.writeInt(this.unDutyOrderCount);
            dataWriter.writeLong(this.startTime);
            dataWriter.writeLong(this.endTime);
            return true;
        } catch (Exception e) {
            AppLog.error("CloudDailyFoodResult", e);
            return false;
        }
    }

    public void setExcellentFreeMoney(long excellentFreeMoney) {
        this.excellentFreeMoney = excellentFreeMoney;
    }

    public long getExcellentFreeMoney() {
        return this.excellentFreeMoney;
    }

    public long getFoodNeedMoney() {
        return this.foodNeedMoney;
    }

    public long getOrderAvgConsume() {
        return this.orderAvgConsume;
    }

    public long getPersonAvgConsume() {
        return this.personAvgConsume;
    }

    public void setGift(MoneyDetails moneyDetails) {
        this.gift = moneyDetails;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setPayMethod(PayMoneyInfo payMoneyInfo) {
        this.payMethod = payMoneyInfo;
    }

    public PayMoneyInfo getPayMethod() {
        return this.payMethod;
    }

    /**
     * Sets the figures and nested records only: code stays 0, message keeps its empty default, and
     * startTime and endTime stay 0. The nested records are stored exactly as passed, replacing the
     * default instances.
     */
    public CloudDailyFoodResult(long needMoney, long excellentFreeMoney, long receiveMoney, long serviceMoney, int orderCount, long orderAvgConsume, PayMoneyInfo payMethod, MoneyDetails moneyDetails, SettlementSummary2 settlementSummary2, int people, long personAvgConsume, long foodNeedMoney, int dutyOrderCount, int unDutyOrderCount) {
        this.needMoney = needMoney;
        this.excellentFreeMoney = excellentFreeMoney;
        this.receiveMoney = receiveMoney;
        this.serviceMoney = serviceMoney;
        this.orderCount = orderCount;
        this.orderAvgConsume = orderAvgConsume;
        this.payMethod = payMethod;
        this.gift = moneyDetails;
        this.abnormal = settlementSummary2;
        this.people = people;
        this.personAvgConsume = personAvgConsume;
        this.foodNeedMoney = foodNeedMoney;
        this.dutyOrderCount = dutyOrderCount;
        this.unDutyOrderCount = unDutyOrderCount;
    }

    public MoneyDetails getGift() {
        return this.gift;
    }

    public SettlementSummary2 getAbnormal() {
        return this.abnormal;
    }

    /**
     * Returns a fresh object filled with defaults, not a copy, so none of this object's values
     * carry over.
     */
    @Override
    public CloudDailyFoodResult newObject() {
        return new CloudDailyFoodResult();
    }

    /**
     * Uses the same layout as read(DataReader) for the first fourteen values and passes i on to
     * each nested read. Example: with i = 89 the reader stops after foodNeedMoney, and
     * dutyOrderCount, unDutyOrderCount, startTime and endTime keep whatever this object already
     * held (0 on an object from newObject); with i = 90 all eighteen values are read.
     */
    @Override
    public boolean read(DataReader dataReader, int i) {
        try {
            this.code = dataReader.readInt();
            this.message = dataReader.readUTF();
            this.needMoney = dataReader.readLong();
            this.excellentFreeMoney = dataReader.readLong();
            this.receiveMoney = dataReader.readLong();
            this.serviceMoney = dataReader.readLong();
            this.orderCount = dataReader.readInt();
            this.orderAvgConsume = dataReader.readLong();
            this.payMethod = PayMoneyInfo.PROTOTYPE.readCheckObject(dataReader, i);
            this.gift = MoneyDetails.DEFAULT.readCheckObject(dataReader, i);
            this.abnormal = SettlementSummary2.EMPTY.readCheckObject(dataReader, i);
            this.people = dataReader.readInt();
            this.personAvgConsume = dataReader.readLong();
            this.foodNeedMoney = dataReader.readLong();
            // versions above 89 also carry the order counts and the time range
            if (i > 89) {
                this.dutyOrderCount = dataReader.readInt();
                this.unDutyOrderCount = dataReader.readInt();
                this.startTime = dataReader.readLong();
                this.endTime = dataReader.readLong();
            }
            return true;
        } catch (Exception e) {
            AppLog.error("CloudDailyFoodResult", e);
            return false;
        }
    }

    /**
     * Mirrors read(DataReader, i): the four trailing values are written only when i is above 89. A
     * reader must be given the same i as the writer, or the two will disagree on where this record
     * ends in the stream.
     */
    @Override
    public boolean write(DataWriter2 dataWriter, int i) {
        try {
            dataWriter.writeInt(this.code);
            dataWriter.writeUTF(this.message);
            dataWriter.writeLong(this.needMoney);
            dataWriter.writeLong(this.excellentFreeMoney);
            dataWriter.writeLong(this.receiveMoney);
            dataWriter.writeLong(this.serviceMoney);
            dataWriter.writeInt(this.orderCount);
            dataWriter.writeLong(this.orderAvgConsume);
            writeSaveable(dataWriter, this.payMethod, i);
            writeSaveable(dataWriter, this.gift, i);
            writeSaveable(dataWriter, this.abnormal, i);
            dataWriter.writeInt(this.people);
            dataWriter.writeLong(this.personAvgConsume);
            dataWriter.writeLong(this.foodNeedMoney);
            if (i > 89) {
                dataWriter.writeInt(this.dutyOrderCount);
                dataWriter.writeInt(this.unDutyOrderCount);
                dataWriter.writeLong(this.startTime);
                dataWriter.writeLong(this.endTime);
            }
            return true;
        } catch (Exception e) {
            AppLog.error("CloudDailyFoodResult", e);
            return false;
        }
    }

    /**
     * Looks values up by key, so order does not matter, and the nested records sit under keys
     * ending in DTO. startTime and endTime are not read from JSON and keep their current values.
     * It returns the same JSON object on success, or null after logging, with earlier fields
     * already overwritten.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            this.code = jsonObject2.getInt("code");
            this.message = jsonObject2.getString("message");
            this.needMoney = jsonObject2.getLong("needMoney");
            this.excellentFreeMoney = jsonObject2.getLong("excellentFreeMoney");
            this.receiveMoney = jsonObject2.getLong("receiveMoney");
            this.serviceMoney = jsonObject2.getLong("serviceMoney");
            this.orderCount = jsonObject2.getInt("orderCount");
            this.orderAvgConsume = jsonObject2.getLong("orderAvgConsume");
            this.payMethod = jsonObject2.readObject("payMethodDTO", PayMoneyInfo.PROTOTYPE);
            this.gift = jsonObject2.readObject("giftDTO", MoneyDetails.DEFAULT);
            this.abnormal = jsonObject2.readObject("abnormalDTO", SettlementSummary2.EMPTY);
            this.people = jsonObject2.getInt("people");
            this.personAvgConsume = jsonObject2.getLong("personAvgConsume");
            this.foodNeedMoney = jsonObject2.getLong("foodNeedMoney");
            this.dutyOrderCount = jsonObject2.getInt("dutyOrderCount");
            this.unDutyOrderCount = jsonObject2.getInt("unDutyOrderCount");
            return jsonObject2;
        } catch (Exception e) {
            AppLog.error("CloudDailyFoodResult", e);
            return null;
        }
    }

    /**
     * Writes the sixteen keys that the JSON reader above expects, leaving out startTime and
     * endTime. It returns the passed object, or null after logging if any put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putInt("code", this.code);
            jsonObject2.putString("message", this.message);
            jsonObject2.putLong("needMoney", this.needMoney);
            jsonObject2.putLong("excellentFreeMoney", this.excellentFreeMoney);
            jsonObject2.putLong("receiveMoney", this.receiveMoney);
            jsonObject2.putLong("serviceMoney", this.serviceMoney);
            jsonObject2.putInt("orderCount", this.orderCount);
            jsonObject2.putLong("orderAvgConsume", this.orderAvgConsume);
            jsonObject2.putObject("payMethodDTO", this.payMethod);
            jsonObject2.putObject("giftDTO", this.gift);
            jsonObject2.putObject("abnormalDTO", this.abnormal);
            jsonObject2.putInt("people", this.people);
            jsonObject2.putLong("personAvgConsume", this.personAvgConsume);
            jsonObject2.putLong("foodNeedMoney", this.foodNeedMoney);
            jsonObject2.putInt("dutyOrderCount", this.dutyOrderCount);
            jsonObject2.putInt("unDutyOrderCount", this.unDutyOrderCount);
            return jsonObject2;
        } catch (Exception e) {
            AppLog.error("CloudDailyFoodResult", e);
            return null;
        }
    }

    /**
     * Returns an array of length i whose elements are all null.
     */
    @Override
    public CloudDailyFoodResult[] newArray(int i) {
        return new CloudDailyFoodResult[i];
    }
}
