/*
 * A name/value string pair that saves and loads itself through Saveable2. On a binary stream it is
 * two UTF strings, name first then value; in JSON it is the "name" and "value" keys.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class KeyValuePair extends Saveable2<KeyValuePair> {
    /**
     * A shared instance whose two fields are both null.
     */
    public static final KeyValuePair DEFAULT = new KeyValuePair();

    public String name;
    public String value;

    @Override
    public KeyValuePair newObject() {
        return new KeyValuePair();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        name = reader.readUTF();
        value = reader.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeUTF(name);
        writer.writeUTF(value);
    }

    @Override
    public KeyValuePair[] newArray(int size) {
        return new KeyValuePair[size];
    }

    @Override
    public void doRead(JsonObject2 in) {
        name = in.getString("name");
        value = in.getString("value");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putString("name", name);
        out.putString("value", value);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
