/*
 * Holds a nested BaseInfo message, a nested Account message and a long time. It serializes them to
 * a binary stream by delegating each nested part to its own prototype's read methods or to
 * writeMessage. The order is always baseInfo, account, time. The versioned methods pass their int
 * argument on to both nested parts, while time itself is written the same way in every form. A new
 * instance has time 0 and null nested parts until setters or a read fill them.
 */
package unnamed;

public class ServerInfoResponse extends BaseMessage
{
    public static final ServerInfoResponse prototype;
    /**
     * Null until setBaseInfo or a read sets it.
     */
    private BaseInfo baseInfo;
    private Account account;
    private long time;

    public ServerInfoResponse() {
        this.time = 0L;
    }

    public ServerInfoResponse blank() {
        return new ServerInfoResponse();
    }

    @Override
    public BaseMessage createInstance() {
        return this.blank();
    }

    public void setTime(final long time) {
        this.time = time;
    }

    public void setAccount(final Account account) {
        this.account = account;
    }

    public void setBaseInfo(final BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            // Each nested part is read through its prototype and cast back; the reads must follow
            // the order that writeTo uses.
            this.baseInfo = (BaseInfo)BaseInfo.prototype.readMessage(dataReader);
            this.account = (Account)Account.prototype.readMessage(dataReader);
            this.time = dataReader.readLong();
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    @Override
    public boolean readFromVersioned(final DataReader dataReader, final int n) {
        boolean b = false;
        try {
            // The version number n is passed on to both nested readers, so their layouts may
            // depend on it while time does not.
            this.baseInfo = (BaseInfo)BaseInfo.prototype.readMessageVersioned(dataReader, n);
            this.account = (Account)Account.prototype.readMessageVersioned(dataReader, n);
            this.time = dataReader.readLong();
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    @Override
    public boolean writeTo(final DataWriter dataWriter) {
        boolean b = false;
        try {
            writeMessage(dataWriter, this.baseInfo);
            writeMessage(dataWriter, this.account);
            dataWriter.putLong(this.time);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    @Override
    public boolean writeToVersioned(final DataWriter dataWriter, final int n) {
        boolean b = false;
        try {
            // Writes with the same n so that readFromVersioned with that n can decode the result.
            writeMessageVersioned(dataWriter, this.baseInfo, n);
            writeMessageVersioned(dataWriter, this.account, n);
            dataWriter.putLong(this.time);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    public ServerInfoResponse[] newArray(final int n) {
        return new ServerInfoResponse[n];
    }

    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ServerInfoResponse{");
        sb.append("baseInfo=");
        // Relies on the nested objects' own toString, so a null part prints as "null".
        sb.append(this.baseInfo);
        sb.append(", account=");
        sb.append(this.account);
        sb.append(", time=");
        sb.append(NumberFormat.format(this.time));
        sb.append('}');
        return sb.toString();
    }

    static {
        prototype = new ServerInfoResponse();
    }
}
