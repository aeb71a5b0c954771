/*
 * Holds one daily member-income result (a status code, a message, an overall stats block,
 * per-payment stats and a start and end time) and converts it to and from a binary stream and a
 * JSON object. The binary read and write handle the fields in the same order, so a new field must
 * be added at the same position in both. The JSON forms carry only the code, the message and the
 * two stats blocks; the two times travel only through the binary form. PROTOTYPE is a shared empty
 * instance.
 */
package unnamed;

/**
 * 会员每日收入信息
 */
public class CloudDailyVipResult extends Saveable2<CloudDailyVipResult> {
    public static final CloudDailyVipResult PROTOTYPE = new CloudDailyVipResult();

    /**
     * Defaults mean a freshly built object has no null fields: the message is empty, and the stats
     * are an empty block and an empty array.
     */
    public int code = 0;

    public String message = "";

    public ComprehensiveStats comprehensiveStats = new ComprehensiveStats();

    public PayDetailStats[] payDetailStats = new PayDetailStats[0];

    //开始时间
    public long startTime;

    //结束时间
    public long endTime;

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns false after logging on any exception; fields read before the failure keep their new
     * values, so the object may be only partly filled.
     */
    @Override
    public boolean read(DataReader input) {
        try {
            this.code = input.readInt();
            this.message = input.readUTF();
            // Nested stats are read through the prototypes of their types, mirroring writeSaveable
            // and writeSaveableArray in the binary write.
            this.comprehensiveStats = ComprehensiveStats.PROTOTYPE.readCheckObject(input);
            this.payDetailStats = PayDetailStats.INSTANCE.readArray(input);

            this.startTime = input.readLong();
            this.endTime = input.readLong();

            return true;
        } catch (Exception e) {
            AppLog.error("CloudDailyVipResult", e);
            return false;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeInt(this.code);
            output.writeUTF(this.message);
            writeSaveable(output, this.comprehensiveStats);
            writeSaveableArray(output, this.payDetailStats);
            output.writeLong(this.startTime);
            output.writeLong(this.endTime);
            return true;
        } catch (Exception e) {
            AppLog.error("CloudDailyVipResult", e);
            return false;
        }
    }

    public ComprehensiveStats getComprehensiveStats() {
        return comprehensiveStats;
    }

    public PayDetailStats[] getPayDetailStats() {
        return payDetailStats;
    }

    @Override
    public CloudDailyVipResult newObject() {
        return new CloudDailyVipResult();
    }

    @Override
    public CloudDailyVipResult[] newArray(int len) {
        return new CloudDailyVipResult[len];
    }

    /**
     * Returns the same JSON object on success and null on any exception; startTime and endTime are
     * left untouched either way.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.code = json.getInt("code");
            this.message = json.getString("message");
            this.comprehensiveStats = json.readObject("comprehensiveStats", ComprehensiveStats.PROTOTYPE);
            this.payDetailStats = json.readObjectArray("payDetailStats", PayDetailStats.INSTANCE);

            return json;
        } catch (Exception e) {
            AppLog.error("CloudDailyVipResult", e);
            return null;
        }
    }

    /**
     * Returns null on failure, so a caller has to check the result before using it.
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("code", this.code);
            json.putString("message", this.message);
            json.putObject("comprehensiveStats", this.comprehensiveStats);
            json.putObjectArray("payDetailStats", this.payDetailStats);
            return json;
        } catch (Exception e) {
            AppLog.error("CloudDailyVipResult", e);
            return null;
        }
    }
}
