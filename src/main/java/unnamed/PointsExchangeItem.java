/*
 * Holds one exchange entry: its cost in points, stock counts, a start and finish time, a coupon
 * id, a gift value, and byte-coded type, status and rule. It converts the entry to and from a
 * binary stream and a JSON object. The binary reader and writer share a fixed order that differs
 * from the declaration order, so both must change together. Failures in any converter are
 * swallowed without logging: the binary methods return false and the JSON methods return null.
 */
package unnamed;

public class PointsExchangeItem extends Saveable2<PointsExchangeItem> {
    public int cardTypePointsNum;
    public int cardTypeRule;
    public long couponId;
    public long finishTime;
    public int giftValue;
    public long id;
    public String name;
    public int eachMax;
    public int exchangeNum;
    public int leftNum;
    public long startTime;
    public int totalNum;
    public int costPointsNum;
    public byte status;
    public byte type;
    public byte costPointsRule;

    /**
     * Shared static instance; changing its fields changes them for every holder of this reference.
     */
    public static final PointsExchangeItem INSTANCE = new PointsExchangeItem();

    @Override
    public PointsExchangeItem newObject() {
        return new PointsExchangeItem();
    }

    /**
     * Sets cardTypeRule and cardTypePointsNum to 0 explicitly; every other field keeps the Java
     * default, so name starts as null.
     */
    public PointsExchangeItem() {
        this.cardTypeRule = 0;
        this.cardTypePointsNum = 0;
    }

    /**
     * Maps the type byte to a label: 1 gives "礼品", 2 gives "券", and any other value, including 0
     * on a new object, gives an empty string.
     */
    public String getTypeName() {
        byte b = this.type;
        if (b == 1) {
            return "礼品";
        }
        return b == 2 ? "券" : "";
    }

    public int getEachMax() {
        return this.eachMax;
    }

    public int getExchangeNum() {
        return this.exchangeNum;
    }

    public int getLeftNum() {
        return this.leftNum;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Reads sixteen values in the order costPointsNum, finishTime, exchangeNum, type, couponId,
     * leftNum, totalNum, costPointsRule, name, giftValue, startTime, id, eachMax, status,
     * cardTypeRule, cardTypePointsNum. On any Throwable it returns false, with earlier fields
     * already overwritten.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            this.costPointsNum = dataReader.readInt();
            this.finishTime = dataReader.readLong();
            this.exchangeNum = dataReader.readInt();
            this.type = dataReader.readByte();
            this.couponId = dataReader.readLong();
            this.leftNum = dataReader.readInt();
            this.totalNum = dataReader.readInt();
            this.costPointsRule = dataReader.readByte();
            this.name = dataReader.readUTF();
            this.giftValue = dataReader.readInt();
            this.startTime = dataReader.readLong();
            this.id = dataReader.readLong();
            this.eachMax = dataReader.readInt();
            this.status = dataReader.readByte();
            this.cardTypeRule = dataReader.readInt();
            this.cardTypePointsNum = dataReader.readInt();
        } catch (Throwable unused) {
            return false;
        }
        return true;
    }

    /**
     * Writes the same sixteen values in the order read(DataReader) consumes them, with the two
     * card-type values last.
     */
    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeInt(this.costPointsNum);
            dataWriter.writeLong(this.finishTime);
            dataWriter.writeInt(this.exchangeNum);
            dataWriter.writeByte(this.type);
            dataWriter.writeLong(this.couponId);
            dataWriter.writeInt(this.leftNum);
            dataWriter.writeInt(this.totalNum);
            dataWriter.writeByte(this.costPointsRule);
            dataWriter.writeUTF(this.name);
            dataWriter.writeInt(this.giftValue);
            dataWriter.writeLong(this.startTime);
            dataWriter.writeLong(this.id);
            dataWriter.writeInt(this.eachMax);
            dataWriter.writeByte(this.status);
            dataWriter.writeInt(this.cardTypeRule);
            dataWriter.writeInt(this.cardTypePointsNum);
        } catch (Throwable unused) {
            return false;
        }
        return true;
    }

    /**
     * Returns an array of length i whose elements are all null.
     */
    @Override
    public PointsExchangeItem[] newArray(int i) {
        return new PointsExchangeItem[i];
    }

    public int getCostPointsNum() {
        return this.costPointsNum;
    }

    public byte getStatus() {
        return this.status;
    }

    /**
     * Looks each value up by name, so placing cardTypeRule and cardTypePointsNum among the lookups
     * has no effect on the result. type, costPointsRule and status are read with getByte, matching
     * the values write stores from the same byte fields through putInt.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            this.costPointsNum = jsonObject2.getInt("costPointsNum");
            this.finishTime = jsonObject2.getLong("finishTime");
            this.exchangeNum = jsonObject2.getInt("exchangeNum");
            this.type = jsonObject2.getByte("type");
            this.couponId = jsonObject2.getLong("couponId");
            this.leftNum = jsonObject2.getInt("leftNum");
            this.cardTypeRule = jsonObject2.getInt("cardTypeRule");
            this.cardTypePointsNum = jsonObject2.getInt("cardTypePointsNum");
            this.totalNum = jsonObject2.getInt("totalNum");
            this.costPointsRule = jsonObject2.getByte("costPointsRule");
            this.name = jsonObject2.getString("name");
            this.giftValue = jsonObject2.getInt("giftValue");
            this.startTime = jsonObject2.getLong("startTime");
            this.id = jsonObject2.getLong("id");
            this.eachMax = jsonObject2.getInt("eachMax");
            this.status = jsonObject2.getByte("status");
        } catch (Throwable unused) {
            return null;
        }
        return jsonObject2;
    }

    /**
     * Writes all sixteen keys. The byte fields widen to int through putInt, keeping their sign, so
     * a byte of -1 is stored as the int -1.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putInt("costPointsNum", this.costPointsNum);
            jsonObject2.putLong("finishTime", this.finishTime);
            jsonObject2.putInt("exchangeNum", this.exchangeNum);
            jsonObject2.putInt("type", this.type);
            jsonObject2.putLong("couponId", this.couponId);
            jsonObject2.putInt("leftNum", this.leftNum);
            jsonObject2.putInt("totalNum", this.totalNum);
            jsonObject2.putInt("costPointsRule", this.costPointsRule);
            jsonObject2.putString("name", this.name);
            jsonObject2.putInt("giftValue", this.giftValue);
            jsonObject2.putLong("startTime", this.startTime);
            jsonObject2.putLong("id", this.id);
            jsonObject2.putInt("eachMax", this.eachMax);
            jsonObject2.putInt("status", this.status);
            jsonObject2.putInt("cardTypeRule", this.cardTypeRule);
            jsonObject2.putInt("cardTypePointsNum", this.cardTypePointsNum);
        } catch (Throwable unused) {
            return null;
        }
        return jsonObject2;
    }
}
