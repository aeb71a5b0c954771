/*
 * Carries an error code and message, written and read both as the JSON members "errMsg" and
 * "errCode" and in a binary form.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class ErrorResult extends Saveable2<ErrorResult> {

    public int errCode;
    public String errMsg;

    static {
        new ErrorResult();
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    @Override
    public void doRead(JsonObject2 jo) {
        errMsg = jo.getString("errMsg");
        errCode = jo.getInt("errCode");
    }

    /**
     * The binary form writes the message before the code, and doRead(DataReader) must read them in
     * the same order.
     */
    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(errMsg);
        out.writeInt(errCode);
    }

    @Override
    public ErrorResult newObject() {
        return new ErrorResult();
    }

    @Override
    public ErrorResult[] newArray(int n) {
        return new ErrorResult[n];
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Always reports success; read failures appear only as the declared exceptions.
     */
    @Override
    public boolean doRead(DataReader in) throws EOFException,
            UnsupportedEncodingException {
        errMsg = in.readUTF();
        errCode = in.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 jo) {
        jo.putString("errMsg", errMsg);
        jo.putInt("errCode", errCode);
    }
}
