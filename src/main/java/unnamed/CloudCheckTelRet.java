/*
 * Holds a three-field result (code, data, message) and converts it to and from a binary stream and
 * a JSON object through the Saveable2 hooks. The binary read and write use the same order (code,
 * data, message), so a change to one must be made in the other. Every conversion catches any
 * Throwable and reports failure by returning false or null instead of throwing.
 */
package unnamed;

public class CloudCheckTelRet extends Saveable2<CloudCheckTelRet> {
    public int code;
    public int data;
    public String message;

    static {
        // Builds one instance when the class loads and discards it; the constructor here is empty,
        // so any effect comes from the superclass constructor.
        new CloudCheckTelRet();
    }

    public CloudCheckTelRet() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(int data) {
        this.data = data;
    }

    /**
     * If a read fails partway, the fields read before the failure keep their new values and the
     * method returns false.
     */
    @Override // unnamed.Saveable2
    public boolean read(DataReader dataReader) {
        try {
            this.code = dataReader.readInt();
            this.data = dataReader.readInt();
            this.message = dataReader.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "CloudCheckTelRet{code=" + this.code + ", data=" + this.data + ", message=" + this.message + '}';
    }

    @Override // unnamed.Saveable2
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeInt(this.code);
            dataWriter2.writeInt(this.data);
            dataWriter2.writeUTF(this.message);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override // unnamed.Saveable2
    public CloudCheckTelRet newObject() {
        return new CloudCheckTelRet();
    }

    @Override // unnamed.Saveable2
    public CloudCheckTelRet[] newArray(int i) {
        return new CloudCheckTelRet[i];
    }

    /**
     * Returns the same object on success. It returns null if any key lookup throws, and fields set
     * before that point stay changed.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            this.code = jsonObject.getInt("code");
            this.data = jsonObject.getInt("data");
            this.message = jsonObject.getString("message");
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putInt("code", this.code);
            jsonObject.putInt("data", this.data);
            jsonObject.putString("message", this.message);
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }
}
