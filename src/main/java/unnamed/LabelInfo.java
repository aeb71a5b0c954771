/*
 * Holds a label id and name and converts them to and from a binary stream and a JSON object,
 * always as the long first and the string second. Each conversion catches any Throwable and
 * reports failure through its return value instead of throwing.
 */
package unnamed;

public class LabelInfo extends Saveable2<LabelInfo> {
    public long labelId;
    public String labelName;

    public final static LabelInfo PROTOTYPE = new LabelInfo();

    @Override
    public LabelInfo newObject() {

        return new LabelInfo();
    }

    /**
     * On success it returns true. If the name fails to read, it returns false, but labelId has
     * already been overwritten.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            this.labelId = dataReader.readLong();
            this.labelName = dataReader.readUTF();
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeLong(this.labelId);
            dataWriter.writeUTF(this.labelName);
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    @Override
    public LabelInfo[] newArray(int i) {

        return new LabelInfo[i];
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    /**
     * Returns the same object it was given on success, or null if either lookup throws.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            this.labelId = jsonObject2.getLong("labelId");
            this.labelName = jsonObject2.getString("labelName");
            return jsonObject2;
        }catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putLong("labelId", this.labelId);
            jsonObject2.putString("labelName", this.labelName);
            return jsonObject2;
        }catch (Throwable e) {
            return null;
        }
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
