/*
 * Login form data (user name, password, server ip and a save-password flag), persisted through
 * Saveable2 in a binary layout and a JSON layout. Each of the four read and write methods catches
 * any Throwable and returns false or null instead of throwing. PROTOTYPE is a ready instance whose
 * newObject and newArray create fresh settings and arrays.
 */
package unnamed;

public class LoginSettings extends Saveable2<LoginSettings>
{
    public static final LoginSettings PROTOTYPE;
    public String userName;
    public String password;
    public String ip;
    public boolean savePassword;
    
    /**
     * Starts with empty strings, so a fresh object has no null fields to write.
     */
    public LoginSettings() {
        this.userName = "";
        this.password = "";
        this.ip = "";
        this.savePassword = false;
    }
    
    @Override
    public LoginSettings newObject() {
        return new LoginSettings();
    }
    
    public void setPassword(final String password) {
        this.password = password;
    }
    
    public String getUserName() {
        return this.userName;
    }
    
    public String getPassword() {
        return this.password;
    }
    
    public String getIp() {
        return this.ip;
    }
    
    /**
     * Field order must match write: userName, password, ip, then the flag. A failure part way
     * leaves the earlier fields already replaced.
     */
    @Override
    public boolean read(final DataReader reader) {
        try {
            this.userName = reader.readUTF();
            this.password = reader.readUTF();
            this.ip = reader.readUTF();
            this.savePassword = reader.readBoolean();
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }
    
    public void setIp(final String ip) {
        this.ip = ip;
    }
    
    @Override
    public boolean write(final DataWriter2 writer) {
        try {
            writer.writeUTF(this.userName);
            writer.writeUTF(this.password);
            writer.writeUTF(this.ip);
            writer.writeBoolean(this.savePassword);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }
    
    @Override
    public LoginSettings[] newArray(final int n) {
        return new LoginSettings[n];
    }
    
    public boolean isSavePassword() {
        return this.savePassword;
    }
    
    public void setUserName(final String userName) {
        this.userName = userName;
    }
    
    public void setSavePassword(final boolean savePassword) {
        this.savePassword = savePassword;
    }
    
    @Override
    public JsonObject2 read(final JsonObject2 json) {
        try {
            this.userName = json.getString("userName");
            // The JSON key for the password is "userPassword", not the field name; write uses the
            // same key.
            this.password = json.getString("userPassword");
            this.ip = json.getString("ip");
            this.savePassword = json.getBoolean("savePassword");
            return json;
        }
        catch (Throwable t) {
            // Any exception from the getters ends here with null; fields read before the failure
            // stay changed.
            return null;
        }
    }
    
    @Override
    public JsonObject2 write(final JsonObject2 json) {
        try {
            json.putString("userName", this.userName);
            json.putString("userPassword", this.password);
            json.putString("ip", this.ip);
            json.putBoolean("savePassword", this.savePassword);
            return json;
        }
        catch (Throwable t) {
            return null;
        }
    }
    
    static {
        PROTOTYPE = new LoginSettings();
    }
}
