/*
 * Carries one print event (an ip string, type, option and count numbers, and a data string) and
 * converts it to and from a binary stream and a JSON object through the Saveable2 methods. Both
 * forms use the same five fields, and the binary order ip, type, option, count, data must stay
 * identical in read and write.
 */
package unnamed;

public class CloudPrintEvent extends Saveable2<CloudPrintEvent> {

    /**
     * Shared instance whose newObject and newArray produce fresh events and arrays of this type.
     */
    public static final CloudPrintEvent CREATOR = new CloudPrintEvent();
    public String ip = "";
    public int type = 0;
    public int option = 0;
    public int count = 0;
    public String data = "";

    @Override
    public CloudPrintEvent newObject() {
        return new CloudPrintEvent();
    }

    @Override
    public boolean read(DataReader dataReader) {
        // On any exception the method returns false, with the fields read so far already replaced.
        try {
            ip = dataReader.readUTF();
            type = dataReader.readInt();
            option = dataReader.readInt();
            count = dataReader.readInt();
            data = dataReader.readUTF();
        } catch (Throwable th) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "CloudPrintEvent{ip=" + ip + ", type=" + type + ", option=" + option + ", count=" + count + ", data=" + data + "}";
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeUTF(ip);
            dataWriter.writeInt(type);
            dataWriter.writeInt(option);
            dataWriter.writeInt(count);
            dataWriter.writeUTF(data);
        } catch (Throwable th) {
            return false;
        }
        return true;
    }

    @Override
    public CloudPrintEvent[] newArray(int size) {
        return new CloudPrintEvent[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        // A throwing getter makes this return null instead of the object, again after earlier
        // fields were assigned.
        try {
            ip = jsonObject2.getString("ip");
            type = jsonObject2.getInt("type");
            option = jsonObject2.getInt("option");
            count = jsonObject2.getInt("count");
            data = jsonObject2.getString("data");
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putString("ip", ip);
            jsonObject2.putInt("type", type);
            jsonObject2.putInt("option", option);
            jsonObject2.putInt("count", count);
            jsonObject2.putString("data", data);
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }
}
