package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The device that asks the cloud for its POS binding (bindPos_loginV2 / bindPos_reconnectV2,
 * unbindPosV2): its MAC addresses, or its host name, with client type 1 (MAC) or 2 (host name), the
 * serial number or uuid sent when no MAC was found, the terminal code or token, the system and the
 * logged-in user. Event 321 carries an empty one when the device went offline.
 */
public class Entity extends Saveable2<Entity> {
    public String[] macs;
    public String hostName;
    public String serialNumber;
    public String uuid;
    public byte clientType;
    public String terminalCode;
    public String token;
    public String osName;
    public String osVersion;
    public long userId;
    public String userName;

    public String[] getMacs() {
        return this.macs;
    }

    public void setMacs(String[] macs) {
        this.macs = macs;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setClientType(byte clientType) {
        this.clientType = clientType;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public Entity newObject() {
        return new Entity();
    }

    @Override
    public Entity[] newArray(int size) {
        return new Entity[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.macs = IoUtils.readStringArray(in);
        this.hostName = in.readUTF();
        this.serialNumber = in.readUTF();
        this.uuid = in.readUTF();
        this.clientType = in.readByte();
        this.terminalCode = in.readUTF();
        this.token = in.readUTF();
        this.osName = in.readUTF();
        this.osVersion = in.readUTF();
        this.userId = in.readLong();
        this.userName = in.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        IoUtils.writeStringArray(out, this.macs);
        out.writeUTF(this.hostName);
        out.writeUTF(this.serialNumber);
        out.writeUTF(this.uuid);
        out.writeByte(this.clientType);
        out.writeUTF(this.terminalCode);
        out.writeUTF(this.token);
        out.writeUTF(this.osName);
        out.writeUTF(this.osVersion);
        out.writeLong(this.userId);
        out.writeUTF(this.userName);
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.macs = json.getStringArray("macs");
        this.hostName = json.getString("hostName");
        this.serialNumber = json.getString("serialNumber");
        this.uuid = json.getString("uuid");
        this.clientType = json.getByte("clientType");
        this.terminalCode = json.getString("terminalCode");
        this.token = json.getString("token");
        this.osName = json.getString("osName");
        this.osVersion = json.getString("osVersion");
        this.userId = json.getLong("userId");
        this.userName = json.getString("userName");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putStringArray("macs", this.macs);
        json.putString("hostName", this.hostName);
        json.putString("serialNumber", this.serialNumber);
        json.putString("uuid", this.uuid);
        json.putInt("clientType", this.clientType);
        json.putString("terminalCode", this.terminalCode);
        json.putString("token", this.token);
        json.putString("osName", this.osName);
        json.putString("osVersion", this.osVersion);
        json.putLong("userId", this.userId);
        json.putString("userName", this.userName);
    }
}
