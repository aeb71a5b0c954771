/*
 * Holds the result of cancelling a consumption. It has a status (succeeded flag, numeric code,
 * message) and fourteen money, points, balance and operator fields. The status is set through
 * setters, but the fourteen detail fields are filled only by the two read methods. The binary
 * write and read put the status first and the details after it in one fixed order, so the two
 * methods must change together. The JSON pair carries only the detail fields, so a record restored
 * from JSON keeps whatever status it already had.
 */
package unnamed;

public class CancelConsumeRecord extends Saveable2<CancelConsumeRecord> {
    /**
     * A new record reads as not succeeded, with code 0 and an empty message, until a setter or the
     * binary read replaces them.
     */
    private boolean succeeded = false;
    private int code = 0;
    private String message = "";

    /**
     * None of these fields has a getter or setter here; only read(DataReader) and
     * read(JsonObject2) change them. The String fields start as null.
     */
    private long cancelGiftConsumeMoney;
    private int cancelGiftPointsNum;
    private long cancelMainConsumeMoney;
    private long cancelPointsActMoney;
    private int cancelUsePointsNum;
    private String cardId;
    private long ctime;
    private long giftBalance;
    private long hotelId;
    private long mainBalance;
    private int opSource;
    private String operatorId;
    private String operatorName;
    private int pointsNum;

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public boolean isSucceeded() {
        return this.succeeded;
    }

    /**
     * True only for code 60003; any other code, including the default 0, gives false.
     */
    public boolean isTokenExpired() {
        return this.code == 60003;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public CancelConsumeRecord newObject() {
        return new CancelConsumeRecord();
    }

    @Override
    public CancelConsumeRecord[] newArray(int size) {
        return new CancelConsumeRecord[size];
    }

    @Override
    public boolean write(DataWriter2 stream) {
        try {
            // The status goes first as int, boolean, then UTF, and read(DataReader) must consume
            // the same types in the same order; any mismatch shifts every later field.
            stream.writeInt(code);
            stream.writeBoolean(succeeded);
            stream.writeUTF(message);

            // This is the wire order of the details, and read(DataReader) repeats it field for
            // field. Inserting or reordering a field here needs the same change there.
            stream.writeLong(cancelGiftConsumeMoney);
            stream.writeInt(cancelGiftPointsNum);
            stream.writeLong(cancelMainConsumeMoney);
            stream.writeLong(cancelPointsActMoney);
            stream.writeInt(cancelUsePointsNum);
            stream.writeUTF(cardId);
            stream.writeLong(ctime);
            stream.writeLong(giftBalance);
            stream.writeLong(hotelId);
            stream.writeLong(mainBalance);
            stream.writeInt(opSource);
            stream.writeUTF(operatorId);
            stream.writeUTF(operatorName);
            stream.writeInt(pointsNum);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader stream) {
        // On failure it returns false. Fields up to the failing read are already replaced and the
        // rest keep their old values, so the object can hold a mix of new and old data.
        try {
            code = stream.readInt();
            succeeded = stream.readBoolean();
            message = stream.readUTF();

            cancelGiftConsumeMoney = stream.readLong();
            cancelGiftPointsNum = stream.readInt();
            cancelMainConsumeMoney = stream.readLong();
            cancelPointsActMoney = stream.readLong();
            cancelUsePointsNum = stream.readInt();
            cardId = stream.readUTF();
            ctime = stream.readLong();
            giftBalance = stream.readLong();
            hotelId = stream.readLong();
            mainBalance = stream.readLong();
            opSource = stream.readInt();
            operatorId = stream.readUTF();
            operatorName = stream.readUTF();
            pointsNum = stream.readInt();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        // Fills the caller's object and returns that same instance, or returns null if any put
        // throws. Keys put before the failure stay in the object.
        try {
            jsonObject2.putLong("cancelGiftConsumeMoney", cancelGiftConsumeMoney);
            jsonObject2.putInt("cancelGiftPointsNum", cancelGiftPointsNum);
            jsonObject2.putLong("cancelMainConsumeMoney", cancelMainConsumeMoney);
            jsonObject2.putLong("cancelPointsActMoney", cancelPointsActMoney);
            jsonObject2.putInt("cancelUsePointsNum", cancelUsePointsNum);
            jsonObject2.putString("cardId", cardId);
            jsonObject2.putLong("ctime", ctime);
            jsonObject2.putLong("giftBalance", giftBalance);
            jsonObject2.putLong("hotelId", hotelId);
            jsonObject2.putLong("mainBalance", mainBalance);
            jsonObject2.putInt("opSource", opSource);
            jsonObject2.putString("operatorId", operatorId);
            jsonObject2.putString("operatorName", operatorName);
            jsonObject2.putInt("pointsNum", pointsNum);
            return jsonObject2;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        // Returns the passed object on success and null if any get throws. As with the binary
        // read, fields assigned before the failure keep their new values.
        try {
            cancelGiftConsumeMoney = jsonObject2.getLong("cancelGiftConsumeMoney");
            cancelGiftPointsNum = jsonObject2.getInt("cancelGiftPointsNum");
            cancelMainConsumeMoney = jsonObject2.getLong("cancelMainConsumeMoney");
            cancelPointsActMoney = jsonObject2.getLong("cancelPointsActMoney");
            cancelUsePointsNum = jsonObject2.getInt("cancelUsePointsNum");
            cardId = jsonObject2.getString("cardId");
            ctime = jsonObject2.getLong("ctime");
            giftBalance = jsonObject2.getLong("giftBalance");
            hotelId = jsonObject2.getLong("hotelId");
            mainBalance = jsonObject2.getLong("mainBalance");
            opSource = jsonObject2.getInt("opSource");
            operatorId = jsonObject2.getString("operatorId");
            operatorName = jsonObject2.getString("operatorName");
            pointsNum = jsonObject2.getInt("pointsNum");
            return jsonObject2;
        } catch (Throwable ex) {
            return null;
        }
    }

    static {
        // Loading the class constructs and discards one instance.
        new CancelConsumeRecord();
    }
}
