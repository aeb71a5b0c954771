/*
 * Holds a typed string value: a short type code and a string. It is serialized either as a short
 * followed by a UTF string in binary, or as a JSON object with "type" and "value" keys.
 */
package unnamed;

public class KeyValue2  extends Saveable2<KeyValue2> {

    /**
     * A shared instance created once when the class loads.
     */
    public final static KeyValue2 prototype=new KeyValue2();

    public short  type  = 0;
    public String value = "";

    public KeyValue2() {
    }

    @Override
    public KeyValue2 newObject() {
        return new KeyValue2();
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // The order (short, then UTF) must match write(DataWriter2). If either read throws,
            // false is returned, and a type already read keeps its new value.
            this.type = reader.readShort();
            this.value = reader.readUTF();
            return true;
        }catch (Throwable which){
            return false;
        }
    }

    public void setValue(String v) {
        this.value = v;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeShort(this.type);
            writer.writeUTF(this.value);
            return true;
        }catch (Throwable which){
            return false;
        }
    }

    @Override
    public KeyValue2[] newArray(int length) {
        return new KeyValue2[length];
    }

    public short getType() {
        return type;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // On success the same JsonObject2 is returned; on any failure null is returned.
        try {
            this.type=json.getShort("type");
            this.value=json.getString("value");
            return json;
        }catch (Throwable which){
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // The type is stored through the generic put rather than a typed putter, and read back
            // with getShort under the same "type" key.
            json.put("type",this.type);
            json.putString("value",this.value);
            return json;
        }catch (Throwable which){
            return null;
        }
    }

    public void setType(short type) {
        this.type = type;
    }
}
