/*
 * Carries server-supplied parameters (base info, a cloud account and the server time) and
 * serializes them to binary streams, with and without a version number. All four read and write
 * methods handle the values in the same order, baseInfo, account, then time, and that order must
 * stay identical across them. Any Throwable makes a method return false instead of propagating.
 */
package unnamed;

/**
 * 服务器系统参数
 */
public class ServerInfoResponse extends Saveable2<ServerInfoResponse> {

    public CloudAccount account;

    // 基础信息
    public BaseInfo baseInfo;

    // 服务器系统时间
    public long time = 0;

    static {
        new ServerInfoResponse();
    }

    @Override
    public ServerInfoResponse newObject() {
        return new ServerInfoResponse();
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Nested objects are read through the shared BaseInfo.PROTOTYPE and
            // CloudAccount.DEFAULT instances. Each field is assigned as soon as it is read, so a
            // failure partway leaves earlier fields replaced and later ones unchanged.
            this.baseInfo = BaseInfo.PROTOTYPE.readCheckObject(reader);
            this.account = CloudAccount.DEFAULT.readCheckObject(reader);
            this.time = reader.readLong();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public ServerInfoResponse[] newArray(int size) {
        return new ServerInfoResponse[size];
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writeSaveable(writer, baseInfo);
            writeSaveable(writer, account);
            writer.writeLong(this.time);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.baseInfo = BaseInfo.PROTOTYPE.readCheckObject(reader, version);
            this.account = CloudAccount.DEFAULT.readCheckObject(reader, version);
            this.time = reader.readLong();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            // Must write in the same order as the versioned read above, or a stream written here
            // will not read back.
            writeSaveable(writer, baseInfo, version);
            writeSaveable(writer, account, version);
            writer.writeLong(this.time);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setAccount(CloudAccount account) {
        this.account = account;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // time is shown through Clock.formatTime rather than as the raw long.
        return "ServerInfoResponse{" +
                "baseInfo=" + baseInfo +
                ", account=" + account +
                ", time=" + Clock.formatTime(time) +
                '}';
    }
}
