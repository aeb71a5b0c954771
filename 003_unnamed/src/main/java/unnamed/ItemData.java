package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * A cloud event (CloudEventModule): its id, its type (the processor it goes to, e.g. "weixin",
 * "alipay") and its data, the JSON text that the processor parses. Kept in the CloudEvent table
 * (CloudEventManager).
 */
public class ItemData extends Saveable2<ItemData> {
    public static final ItemData PROTOTYPE = new ItemData();

    public long id;
    public String type = "";
    public String data = "";

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    @Override
    public ItemData newObject() {
        return new ItemData();
    }

    @Override
    public ItemData[] newArray(int size) {
        return new ItemData[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.id = in.readLong();
        this.type = in.readUTF();
        this.data = in.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeLong(this.id);
        out.writeUTF(this.type);
        out.writeUTF(this.data);
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.id = json.getLong("id");
        this.type = json.getString("type");
        this.data = json.getString("data");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putLong("id", this.id);
        json.putString("type", this.type);
        json.putString("data", this.data);
    }

    @Override
    public String toString() {
        return "ItemData{id=" + id + ", type=" + type + ", data=" + data + "}";
    }
}
