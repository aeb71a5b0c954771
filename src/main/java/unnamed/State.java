package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The shop's upload authorisation (the cloud's /leto-pos/pos/auth, or push 40000): the config object
 * that carries appAuthToken, kept per hotel id (CloudTokenStore). success and msg tell how the
 * cloud call went; only id and config are saved.
 */
public class State extends Saveable2<State> {
    public static final State FACTORY = new State();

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
    public State newObject() {
        return new State();
    }

    @Override
    public State[] newArray(int size) {
        return new State[size];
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
