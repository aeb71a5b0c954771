/*
 * Holds a date value, a start and end time as longs and a start and end date as strings, and
 * converts them to and from a binary stream and a JSON object. Each reader must take values in the
 * same order, or under the same keys, that its matching writer uses. Every read and write catches
 * any Throwable and reports failure by returning false or null instead of throwing.
 */
package unnamed;

public class CloudAccountTime extends Saveable2<CloudAccountTime> {

    /**
     * Shared instance whose fields are public and mutable, so a write to it is seen by every user
     * of EMPTY.
     */
    public static final CloudAccountTime EMPTY = new CloudAccountTime();

    public long date;// 第日0点

    public long startTime;// 今天开始营业时间
    public long endTime;// 今天结束营业时间
    public String startDate;// 开始营业日期
    public String endDate;// 结束营业日期

    public long getDate() {
        return date;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Reads the five values in exactly the order write(DataWriter2) emits them; any exception
     * stops reading and returns false, and fields assigned before the failure keep their new
     * values.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.date = reader.readLong();
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            this.startDate = reader.readUTF();
            this.endDate = reader.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "CloudAccuntTime(" +
                "date=" + getDate() +
                ", startTime=" + getStartTime() +
                ", endTime=" + getEndTime() +
                ", startDate=" + getStartDate() +
                ", endDate=" + getEndDate() +
                ")";
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.date);
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            writer.writeUTF(this.startDate);
            writer.writeUTF(this.endDate);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CloudAccountTime[] newArray(int size) {
        return new CloudAccountTime[size];
    }

    /**
     * JSON keys differ from field names here: startTime comes from "startAccountantTime" and
     * endTime from "endAccountantTime". Any failure returns null instead of jo, and fields read
     * before it stay overwritten.
     */
    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try {
            this.date = jo.getLong("date");
            this.startTime = jo.getLong("startAccountantTime");
            this.endTime = jo.getLong("endAccountantTime");
            this.startDate = jo.getString("startDate");
            this.endDate = jo.getString("endDate");

            return jo;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Uses the same key names as read(JsonObject2) and returns jo on success so calls can chain,
     * or null if any put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putLong("date", this.date);
            jo.putLong("startAccountantTime", this.startTime);
            jo.putLong("endAccountantTime", this.endTime);
            jo.putString("startDate", this.startDate);
            jo.putString("endDate", this.endDate);

            return jo;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public CloudAccountTime newObject() {
        return new CloudAccountTime();
    }
}
