package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The shop's groupon check settings from the cloud (getGrouponChecker): one CheckParams per check
 * type, whose arguments the till's groupon checker sends with a check. The server keeps it in the
 * pay module (base64 under "grouponCheck") and hands it to the tills (reply 32 of 156/31).
 */
public class AppRequest extends Saveable2<AppRequest> {
    public static final AppRequest INSTANCE = new AppRequest();

    public CheckParams[] checkArgs;

    public CheckParams[] getCheckArgs() {
        return this.checkArgs;
    }

    @Override
    public AppRequest newObject() {
        return new AppRequest();
    }

    @Override
    public AppRequest[] newArray(int size) {
        return new AppRequest[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.checkArgs = CheckParams.PROTOTYPE.readArray(in);
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        Saveable2.writeSaveableArray(out, this.checkArgs);
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.checkArgs = json.readObjectArray("checkArgs", CheckParams.PROTOTYPE);
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putObjectArray("checkArgs", this.checkArgs);
    }
}
