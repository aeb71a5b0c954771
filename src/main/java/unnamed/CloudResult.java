/*
 * Carries a result code, a message and a haveSet flag, and serialises them through the
 * doRead/doWrite hooks of Saveable2, both for a binary stream and for a JsonObject2. These hooks
 * catch nothing, so the binary pair lets its declared exceptions propagate instead of returning
 * false.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class CloudResult extends Saveable2<CloudResult> {
    public int code;

    public String message;

    public boolean haveSet;

    public static final CloudResult DEFAULT = new CloudResult();

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isHaveSet() {
        return haveSet;
    }

    public void setHaveSet(boolean haveSet) {
        this.haveSet = haveSet;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "CloudSecondCategoryRet(" +
                "code=" + getCode() +
                ", message=" + getMessage() +
                ", haveSet=" + isHaveSet() +
                ")";
    }

    @Override
    public CloudResult newObject() {
        return new CloudResult();
    }

    @Override
    public CloudResult[] newArray(int size) {
        return new CloudResult[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        code = in.readInt();
        message = in.readUTF();
        haveSet = in.readBoolean();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeInt(code);
        out.writeUTF(message);
        out.writeBoolean(haveSet);
    }

    @Override
    public void doRead(JsonObject2 in) {
        // Each field is filled from a key named after it, mirroring doWrite(JsonObject2).
        code = in.getInt("code");
        message = in.getString("message");
        haveSet = in.getBoolean("haveSet");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putInt("code",code);
        out.putString("message",message);
        out.putBoolean("haveSet",haveSet);
    }
}
