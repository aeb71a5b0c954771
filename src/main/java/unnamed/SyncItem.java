/*
 * Holds one sync record (a record id, a download time and three strings) and converts it to and
 * from a binary stream and a JSON object. The binary read and write use the same fixed field
 * order, so whatever write(DataWriter2) emits is read back field for field by read(DataReader).
 * The JSON pair uses the keys id, downLoadTime, foodId, cloudPath and tag.
 */
package unnamed;

/**
 * 记录同步时间
 */
public class SyncItem extends Saveable2<SyncItem> {
    /**
     * 记录的id
     */
    public long id = 0;
    /**
     * 同步的时间
     */
    public long downLoadTime = 0;
    /**
     * These strings start as empty text, not null, until they are set or read.
     */
    public String foodId = "";
    public String cloudPath = "";
    public String tag = "";

    /**
     * Shared instance whose newObject and newArray produce fresh items and arrays without touching
     * its own fields.
     */
    public static final SyncItem INSTANCE = new SyncItem();

    public long getDownLoadTime() {
        return downLoadTime;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public String getFoodId() {
        return foodId;
    }

    public long getId() {
        return id;
    }

    /**
     * Reads two longs and then three UTF strings, in exactly the order write(DataWriter2) emits
     * them. Any Throwable yields false, but fields read before the failure keep their new values,
     * so a failed read can leave the item half updated.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            id = reader.readLong();
            downLoadTime = reader.readLong();
            foodId = reader.readUTF();
            cloudPath = reader.readUTF();
            tag = reader.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Writes id, downLoadTime, foodId, cloudPath and tag in that order; changing the order breaks
     * read(DataReader) on existing data. Returns false instead of throwing.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(id);
            writer.writeLong(downLoadTime);
            writer.writeUTF(foodId);
            writer.writeUTF(cloudPath);
            writer.writeUTF(tag);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public SyncItem newObject() {
        return new SyncItem();
    }

    @Override
    public SyncItem[] newArray(int count) {
        return new SyncItem[count];
    }

    public void setDownLoadTime(long downLoadTime) {
        this.downLoadTime = downLoadTime;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    /**
     * Returns the same JSON object on success and null if any key lookup throws; fields set before
     * the failure stay changed.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            id = jsonObject.getLong("id");
            downLoadTime = jsonObject.getLong("downLoadTime");
            foodId = jsonObject.getString("foodId");
            cloudPath = jsonObject.getString("cloudPath");
            tag = jsonObject.getString("tag");
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns the filled object, or null if any put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putLong("id", id);
            jsonObject.putLong("downLoadTime", downLoadTime);
            jsonObject.putString("foodId", foodId);
            jsonObject.putString("cloudPath", cloudPath);
            jsonObject.putString("tag", tag);
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }
}
