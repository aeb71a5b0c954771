package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The server's start and upload record (UploadThread.buildUploadRecord): cloud key, terminal,
 * the cloud's last server message, account user code, restaurant name, host, OS user, time,
 * screen and IP addresses. Sent inside ServerInfoResponse.
 */
public class BaseInfo extends Saveable2<BaseInfo> {
    public static final BaseInfo PROTOTYPE = new BaseInfo();

    public String key = "";
    public String terminalCode = "";
    public String serverMessage = "";
    public String userCode = "";
    public String name = "";
    public String hostName = "";
    public String osUserName = "";
    public long time;
    public String screenInfo = "";
    public String ipAddresses = "";

    public void setKey(String key) {
        this.key = key;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setOsUserName(String osUserName) {
        this.osUserName = osUserName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setScreenInfo(String screenInfo) {
        this.screenInfo = screenInfo;
    }

    public void setIpAddresses(String ipAddresses) {
        this.ipAddresses = ipAddresses;
    }

    @Override
    public BaseInfo newObject() {
        return new BaseInfo();
    }

    @Override
    public BaseInfo[] newArray(int size) {
        return new BaseInfo[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.key = in.readUTF();
        this.terminalCode = in.readUTF();
        this.serverMessage = in.readUTF();
        this.userCode = in.readUTF();
        this.name = in.readUTF();
        this.hostName = in.readUTF();
        this.osUserName = in.readUTF();
        this.time = in.readLong();
        this.screenInfo = in.readUTF();
        this.ipAddresses = in.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(this.key);
        out.writeUTF(this.terminalCode);
        out.writeUTF(this.serverMessage);
        out.writeUTF(this.userCode);
        out.writeUTF(this.name);
        out.writeUTF(this.hostName);
        out.writeUTF(this.osUserName);
        out.writeLong(this.time);
        out.writeUTF(this.screenInfo);
        out.writeUTF(this.ipAddresses);
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.key = json.getString("key");
        this.terminalCode = json.getString("terminalCode");
        this.serverMessage = json.getString("serverMessage");
        this.userCode = json.getString("userCode");
        this.name = json.getString("name");
        this.hostName = json.getString("hostName");
        this.osUserName = json.getString("osUserName");
        this.time = json.getLong("time");
        this.screenInfo = json.getString("screenInfo");
        this.ipAddresses = json.getString("ipAddresses");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putString("key", this.key);
        json.putString("terminalCode", this.terminalCode);
        json.putString("serverMessage", this.serverMessage);
        json.putString("userCode", this.userCode);
        json.putString("name", this.name);
        json.putString("hostName", this.hostName);
        json.putString("osUserName", this.osUserName);
        json.putLong("time", this.time);
        json.putString("screenInfo", this.screenInfo);
        json.putString("ipAddresses", this.ipAddresses);
    }
}
