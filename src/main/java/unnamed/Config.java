package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The device heartbeat upload settings (the cloud's /leto-pos/pos/heartbeat/auth, or push 40001):
 * the config object with uploadeUrl, charset, developId, signkey and interval, kept per hotel id
 * (CloudRecordStore) and read by DeviceReportTask. success and msg tell how the
 * cloud call went; only id and config are saved.
 */
public class Config extends Saveable2<Config> {
    public static final Config PROTOTYPE = new Config();

    public long id;
    public JsonObject2 config;
    public boolean success;
    public String msg = "";

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public JsonObject2 getConfig() {
        return this.config;
    }

    /** Takes the config object as the cloud or a push message sends it. */
    public void load(JsonObject2 json) {
        this.config = json;
    }

    public void setData(JsonObject2 data) {
        this.config = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Config newObject() {
        return new Config();
    }

    @Override
    public Config[] newArray(int size) {
        return new Config[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.id = in.readLong();
        String text = in.readUTF();
        this.config = text.isEmpty() ? null : JsonObject2.parse(text);
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeLong(this.id);
        out.writeUTF(this.config == null ? "" : this.config.toJsonString());
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.id = json.getLong("id");
        this.config = json.getObject("config");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putLong("id", this.id);
        if (this.config != null) {
            json.putObject("config", this.config);
        }
    }
}
