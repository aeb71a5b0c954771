/*
 * Holds the cloud login name, password, server and enable flag, and saves or loads them through
 * Saveable2 as either a binary stream or a JSON object. Every read and write catches any Throwable
 * and reports failure as false or null instead of throwing.
 */
package unnamed;

public class CloudConfig extends Saveable2<CloudConfig> {

    /**
     * Shared instance carrying the field defaults.
     */
    public static final CloudConfig DEFAULT = new CloudConfig();
    // 名称
    public String name = "";
    // 密码
    public String password = "";
    // 服务器地址
    public String server = "yun.shop.example";
    public boolean enable = false;

    public CloudConfig() {
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Fields are read in the same order that write puts them out, so changing one order
            // without the other misreads the stream. If a read fails midway, the fields already
            // read keep their new values.
            name = reader.readUTF();
            password = reader.readUTF();
            server = reader.readUTF();
            enable = reader.readBoolean();
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public JsonObject2 read(JsonObject2 object) {
        // Keys match those written by write(JsonObject2); on failure the fields set so far stay
        // changed and null is returned.
        try {
            name = object.getString("name");
            password = object.getString("password");
            server = object.getString("server");
            enable = object.getBoolean("enable");
            return object;
        } catch (Throwable e) {

        }
        return null;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(name);
            writer.writeUTF(password);
            writer.writeUTF(server);
            writer.writeBoolean(enable);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public JsonObject2 write(JsonObject2 object) {
        try {
            object.putString("name", name);
            object.putString("password", password);
            object.putString("server", server);
            object.putBoolean("enable", enable);
            return object;
        } catch (Throwable e) {

        }
        return null;
    }

    @Override
    public CloudConfig newObject() {
        return new CloudConfig();
    }

    @Override
    public CloudConfig[] newArray(int size) {
        return new CloudConfig[size];
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
