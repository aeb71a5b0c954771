/*
 * Holds one remembered login, its ip, name, password, save flag and timestamp, and converts it to
 * and from a binary stream and a JSON object. PROTOTYPE lets callers create instances and arrays
 * through newObject and newArray.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class SavedLogin
        extends Saveable2<SavedLogin> {

    public static final SavedLogin PROTOTYPE = new SavedLogin();

    public String ip;
    public String name;
    public String password;
    public boolean save;
    public long time;

    @Override
    public SavedLogin newObject() {
        return new SavedLogin();
    }


    @Override
    public SavedLogin[] newArray(int size) {
        return new SavedLogin[size];
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSave() {
        return save;
    }

    public long getTime() {
        return time;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        // Binary fields are read in the same order doWrite writes them: three UTF strings, a
        // boolean, then a long; changing either order breaks stored data.
        ip = in.readUTF();
        name = in.readUTF();
        password = in.readUTF();
        save = in.readBoolean();
        time = in.readLong();
        // Always reports success; a short stream surfaces as EOFException instead.
        return true;
    }

    @Override
    public void doWrite(DataWriter2 o) throws UTFDataFormatException {
        o.writeUTF(ip);
        o.writeUTF(name);
        o.writeUTF(password);
        o.writeBoolean(save);
        o.writeLong(time);
    }

    @Override
    public void doRead(JsonObject2 from) {
        // The password uses the JSON key "pwd" while the other keys match the field names; doWrite
        // must use the same keys.
        ip = from.getString("ip");
        name = from.getString("name");
        password = from.getString("pwd");
        save = from.getBoolean("save");
        time = from.getLong("time");
    }

    @Override
    public void doWrite(JsonObject2 to) {
        to.putString("ip", ip);
        to.putString("name", name);
        to.putString("pwd", password);
        to.putBoolean("save", save);
        to.putLong("time", time);
    }
}
