package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The real-time table upload settings (the cloud's /leto-pos/pos/table/auth, or push 40002): the
 * config object and its "auth", kept per hotel id (CloudHeartBeatStore). success and msg tell how
 * the cloud call went; only id, config and auth are saved.
 */
public class Request2 extends Saveable2<Request2> {
    public static final Request2 PROTOTYPE = new Request2();

    public long id;
    public JsonObject2 config;
    public boolean success;
    public String msg = "";
    public String auth = "";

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

    /** The live-table status: the cloud's "auth" ("true" when open). */
    public String getStatus() {
        return this.auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Request2 newObject() {
        return new Request2();
    }

    @Override
    public Request2[] newArray(int size) {
        return new Request2[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.id = in.readLong();
        String text = in.readUTF();
        this.config = text.isEmpty() ? null : JsonObject2.parse(text);
        this.auth = in.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeLong(this.id);
        out.writeUTF(this.config == null ? "" : this.config.toJsonString());
        out.writeUTF(this.auth);
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.id = json.getLong("id");
        this.config = json.getObject("config");
        this.auth = json.getStringOrEmpty("auth");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putLong("id", this.id);
        json.putString("auth", this.auth);
        if (this.config != null) {
            json.putObject("config", this.config);
        }
    }
}
