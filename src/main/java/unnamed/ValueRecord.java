/*
 * Saveable2 record holding three ints: type, rate and value. It can be written and read in binary
 * form and as JSON. Binary read and write must stay in the same order (type, rate, value), because
 * the stream carries no names. Failures are reported by return values rather than thrown.
 */
package unnamed;

public class ValueRecord extends Saveable2<ValueRecord> implements TypedItem {
    public int type = 0;
    public int rate = 0;
    public int value = 0;
    public static final ValueRecord DEFAULT = new ValueRecord();

    public void setRate(int i) {
        this.rate = i;
    }

    public void setValue(int i) {
        this.value = i;
    }

    public int getRate() {
        return this.rate;
    }

    public int getValue() {
        return this.value;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public boolean read(DataReader dataReader) {
        // If a later readInt fails, the fields already read stay assigned and false is returned.
        try {
            this.type = dataReader.readInt();
            this.rate = dataReader.readInt();
            this.value = dataReader.readInt();
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public ValueRecord newObject() {
        return new ValueRecord();
    }

    public ValueRecord() {
    }

    public void setType(int i) {
        this.type = i;
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeInt(this.type);
            dataWriter.writeInt(this.rate);
            dataWriter.writeInt(this.value);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public ValueRecord[] newArray(int i) {
        return new ValueRecord[i];
    }

    /**
     * Returns the same JSON object on success. If any key is missing or invalid, it returns null,
     * with earlier fields possibly already changed.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            this.type = jsonObject.getInt("type");
            this.rate = jsonObject.getInt("rate");
            this.value = jsonObject.getInt("value");
            return jsonObject;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Uses the same key names that the JSON read expects, so the output can be read back.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putInt("type", this.type);
            jsonObject.putInt("rate", this.rate);
            jsonObject.putInt("value", this.value);
            return jsonObject;
        } catch (Throwable th) {
            return null;
        }
    }


}
