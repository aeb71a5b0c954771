/*
 * Saveable2 record of a practice markup. The practice, markup way, price, default flag and id
 * persist through both binary and JSON, while level, timestamp, description and temporary live
 * only in memory and are set by callers. Binary read and write use the same field order, and the
 * JSON keys use lowercase "markupway" and "markupprice".
 */
package unnamed;

public class PracticeMarkup extends Saveable2<PracticeMarkup> {
    public static final PracticeMarkup prototype = new PracticeMarkup();
    public String practice = "";
    public int markupWay = 0;
    public float markupPrice = 0;
    /**
     * isDefault is true only for the value 1, and any other value counts as not default.
     */
    public int defaultFlag = 0;
    public int id = 0;
    /**
     * This field and the ones below it are not part of either serialized form, so they keep their
     * defaults after a read.
     */
    public int level = 0;
    public long timestamp = 0L;
    public String description = "";
    public boolean temporary = false;

    @Override
    public PracticeMarkup newObject() {
        return new PracticeMarkup();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPractice() {
        return practice;
    }

    public int getLevel() {
        return level;
    }

    public boolean isDefault() {
        return defaultFlag == 1;
    }

    public int getId() {
        return id;
    }

    /**
     * The read order is practice, markupWay, markupPrice, defaultFlag, then id, and it must match
     * write; a failure returns false and leaves any earlier fields already overwritten.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            practice = reader.readUTF();
            markupWay = reader.readInt();
            markupPrice = reader.readFloat();
            defaultFlag = reader.readInt();
            id = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(practice);
            writer.writeInt(markupWay);
            writer.writeFloat(markupPrice);
            writer.writeInt(defaultFlag);
            writer.writeInt(id);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public PracticeMarkup[] newArray(int length) {
        return new PracticeMarkup[length];
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getMarkupWay() {
        return markupWay;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public float getMarkupPrice() {
        return markupPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A missing or bad key returns null, and the fields read before it are already overwritten.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            practice = json.getString("practice");
            markupWay = json.getInt("markupway");
            markupPrice = json.getFloat("markupprice");
            defaultFlag = json.getInt("defaultFlag");
            id = json.getInt("id");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putString("practice", practice);
            json.putInt("markupway", markupWay);
            json.putFloat("markupprice", markupPrice);
            json.putInt("defaultFlag", defaultFlag);
            json.putInt("id", id);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
