/*
 * Holds one table-lock record: the locking client's id, the table name, the user's id, name and
 * IP, the lock time and an error code, plus an in-memory client link. The record travels as binary
 * data through the Saveable2 write/read pair, and read must consume the seven fields exactly as
 * write emits them: an int, four UTF strings, a long, then an int. Both methods catch any
 * Throwable, log it, and return false rather than throw.
 */
package unnamed;

/**
 * Table lock record. The fields below are serialized in a fixed order; client is transient and
 * never written.
 */
public class TableLock extends Saveable2<TableLock> {
    public int clientId = 0;
    /**
     * Strings default to empty so unset fields never write null.
     */
    public String tableName = "";
    public String userId = "";
    public String userName = "";
    public String userIp = "";
    public long lockTime = 0;
    public int lockErr = 0;
    public transient PrintContext2 client;

    static {
        new TableLock();
    }


    @Override
    public TableLock newObject() {
        // Gives a fresh record with default values (clientId 0, empty strings, lockTime 0) for the
        // caller to fill.
        return new TableLock();
    }

    @Override
    public TableLock[] newArray(int size) {
        // The array holds size nulls; no records are created.
        return new TableLock[size];
    }

    @Override
    public boolean write(DataWriter2 dataWriter2) {
        try {
            // clientId must stay first on both sides, because read has no field tags and takes
            // values purely by position.
            dataWriter2.writeInt(clientId);
            dataWriter2.writeUTF(tableName);
            dataWriter2.writeUTF(userId);
            dataWriter2.writeUTF(userName);
            dataWriter2.writeUTF(userIp);
            // lockTime is a long; reading it with readInt would shift every later field, so
            // lockErr would get the wrong bytes.
            dataWriter2.writeLong(lockTime);
            dataWriter2.writeInt(lockErr);

            return true;
        } catch (Throwable e) {
            AppLog.error("TableLock", e);
        }

        return false;
    }

    @Override
    public boolean read(DataReader dataReader) {
        // Returns false on error; fields read before the failure keep their new values.
        try {
            clientId = dataReader.readInt();
            tableName = dataReader.readUTF();
            userId = dataReader.readUTF();
            userName = dataReader.readUTF();
            userIp = dataReader.readUTF();
            lockTime = dataReader.readLong();
            lockErr = dataReader.readInt();

            return true;
        } catch (Throwable e) {
            AppLog.error("TableLock", e);
        }

        return false;
    }


    @Override
    public String toString() {
        // lockTime is printed formatted and client through its own toString.
        return "TableLock{"
                + "clientId="
                + clientId
                + ", tableName="
                + tableName
                + ", userId="
                + userId
                + ", userName="
                + userName
                + ", userIP="
                + userIp
                + ", lockTime="
                + Clock.formatTime(lockTime)
                + ", lockErr="
                + lockErr
                + ", client="
                + client
                + "}";
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    public void setLockErr(int lockErr) {
        this.lockErr = lockErr;
    }

    public PrintContext2 getClient() {
        return this.client;
    }

    /**
     * Neither write nor read touches client, so a record filled by read keeps whatever client it
     * already had, null for a new object.
     */
    public void setClient(PrintContext2 client) {
        this.client = client;
    }

}
