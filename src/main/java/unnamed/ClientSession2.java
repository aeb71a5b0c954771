/*
 * Holds one client connection's session: ids, login and last-activity times, error and traffic
 * counters, and the logged-in user. It has two binary formats. The read/write pair carries the
 * user as three plain strings and rebuilds idStr from sessionId. The doRead/doWrite pair nests the
 * user through the Saveable2 helpers and stores idStr itself, and its versioned overloads pass the
 * version down to the user. A JSON pair stores the same fields under named keys. Each reader must
 * consume fields in exactly the order its writer emits them.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class ClientSession2 extends Saveable2<ClientSession2> {
    /**
     * Assigning this directly leaves idStr unchanged; setId updates both.
     */
    public int sessionId;
    public int re;
    public User user;
    public int errCount;
    public long loginTime;
    public long lastTime;

    /**
     * The counters are int, so the byte totals wrap to negative past Integer.MAX_VALUE bytes;
     * recordSend and recordRecv are the methods here that advance them.
     */
    public int recvMsgCount = 0; // 收到消息数
    public int sendMsgCount = 0; // 发送消息数
    public int errMsgCount = 0; // 消息处理错误数
    public int recvDataCount = 0; // 收到字节数
    public int sendDataCount = 0; // 发送字节数

    /**
     * Decimal text of sessionId, kept in step by setId and read(DataReader); setIdStr and the
     * doRead variants can set it to any value.
     */
    public String idStr = "";

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Counts one sent message and adds its length; two sends of 100 and 50 bytes give sendMsgCount
     * 2 and sendDataCount 150.
     */
    public void recordSend(int dataLength) {
        this.sendMsgCount++;
        this.sendDataCount += dataLength;
    }

    public int getErrCount() {
        return errCount;
    }

    public int getErrMsgCount() {
        return errMsgCount;
    }

    public int getRe() {
        return re;
    }

    public int getId() {
        return sessionId;
    }

    public void setId(int id) {
        this.sessionId = id;
        this.idStr = String.valueOf(id);
    }

    public void setErrCount(int errCount) {
        this.errCount = errCount;
    }

    public void setErrMsgCount(int errMsgCount) {
        this.errMsgCount = errMsgCount;
    }

    public void setRe(int re) {
        this.re = re;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Receiving-side twin of recordSend, with the same wrap-around on int overflow.
     */
    public void recordRecv(int dataLength) {
        this.recvMsgCount++;
        this.recvDataCount += dataLength;
    }

    public String getIdStr() {
        return idStr;
    }

    /**
     * Same field as getUser; setRootNode and setUser are likewise interchangeable.
     */
    public User getRootNode() {
        return user;
    }

    /** The user logged in on the terminal (the root node); null while nobody is. */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setRootNode(User rootNode) {
        user = rootNode;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    /**
     * Plain binary format: two ints, two longs and six ints in fixed order, then the user's name,
     * display name and numberId as UTF strings. Any Throwable, including a truncated stream,
     * yields false, and the fields read before the failure stay overwritten.
     */
    @Override
    public boolean read(DataReader dr) {
        try {
            sessionId = dr.readInt();
            re = dr.readInt();
            loginTime = dr.readLong();
            lastTime = dr.readLong();
            errCount = dr.readInt();
            recvMsgCount = dr.readInt();
            sendMsgCount = dr.readInt();
            errMsgCount = dr.readInt();
            recvDataCount = dr.readInt();
            sendDataCount = dr.readInt();

            // Always builds a fresh User from name, display name and numberId, so other user data is
            // not restored here.
            user = new User();
            user.setName(dr.readUTF());
            user.setDisplayName(dr.readUTF());
            user.setNumberId(dr.readUTF());
            // idStr is not part of this format, so it is derived again from sessionId.
            idStr = String.valueOf(sessionId);

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Mirror of read(DataReader); the field order here must stay identical to it.
     */
    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeInt(sessionId);
            dw.writeInt(re);
            dw.writeLong(loginTime);
            dw.writeLong(lastTime);
            dw.writeInt(errCount);
            dw.writeInt(recvMsgCount);
            dw.writeInt(sendMsgCount);
            dw.writeInt(errMsgCount);
            dw.writeInt(recvDataCount);
            dw.writeInt(sendDataCount);
            // Without a user, three empty strings keep the record the same shape, so read still
            // finds three strings and builds a User with empty values rather than restoring null.
            if (user != null) {
                dw.writeUTF(user.getName());
                dw.writeUTF(user.getDisplayName());
                dw.writeUTF(user.getNumberId());
            } else {
                dw.writeUTF("");
                dw.writeUTF("");
                dw.writeUTF("");
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    static {
        // Constructs one instance when the class is initialized, so the Saveable2 constructor runs
        // once before any other use of the class.
        new ClientSession2();
    }

    @Override
    public ClientSession2[] newArray(int length) {
        return new ClientSession2[length];
    }

    /**
     * sessionId is read under the key "id", matching doWrite(JsonObject2); the user goes through
     * readObject with User.DEFAULT.
     */
    @Override
    public void doRead(JsonObject2 obj) {
        sessionId = obj.getInt("id");
        re = obj.getInt("re");
        loginTime = obj.getLong("loginTime");
        lastTime = obj.getLong("lastTime");
        errCount = obj.getInt("errCount");
        recvMsgCount = obj.getInt("recvMsgCount");
        sendMsgCount = obj.getInt("sendMsgCount");
        errMsgCount = obj.getInt("errMsgCount");
        recvDataCount = obj.getInt("recvDataCount");
        sendDataCount = obj.getInt("sendDataCount");
        user = obj.readObject("user", User.DEFAULT);
        idStr = obj.getString("idStr");
    }

    /**
     * Unlike read(DataReader), the user is read as a nested saveable through
     * User.DEFAULT.readCheckObject, and idStr comes from the stream instead of being rebuilt, so
     * the two binary formats are not interchangeable. The versioned overload differs only in
     * passing version to the user reader.
     */
    @Override
    public boolean doRead(DataReader dr) throws EOFException, UnsupportedEncodingException {
        sessionId = dr.readInt();
        re = dr.readInt();
        loginTime = dr.readLong();
        lastTime = dr.readLong();
        errCount = dr.readInt();
        recvMsgCount = dr.readInt();
        sendMsgCount = dr.readInt();
        errMsgCount = dr.readInt();
        recvDataCount = dr.readInt();
        sendDataCount = dr.readInt();
        user = User.DEFAULT.readCheckObject(dr);
        idStr = dr.readUTF();
        return true;
    }

    @Override
    public boolean doRead(DataReader dr, int version) throws EOFException, UnsupportedEncodingException {
        sessionId = dr.readInt();
        re = dr.readInt();
        loginTime = dr.readLong();
        lastTime = dr.readLong();
        errCount = dr.readInt();
        recvMsgCount = dr.readInt();
        sendMsgCount = dr.readInt();
        errMsgCount = dr.readInt();
        recvDataCount = dr.readInt();
        sendDataCount = dr.readInt();
        user = User.DEFAULT.readCheckObject(dr, version);
        idStr = dr.readUTF();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 obj) {
        obj.putInt("id", sessionId);
        obj.putInt("re", re);
        obj.putLong("loginTime", loginTime);
        obj.putLong("lastTime", lastTime);
        obj.putInt("errCount", errCount);
        obj.putInt("recvMsgCount", recvMsgCount);
        obj.putInt("sendMsgCount", sendMsgCount);
        obj.putInt("errMsgCount", errMsgCount);
        obj.putInt("recvDataCount", recvDataCount);
        obj.putInt("sendDataCount", sendDataCount);
        obj.putObject("user", user);
        obj.putString("idStr", idStr);
    }

    /**
     * Counterpart of doRead(DataReader): the same ten fields, then the user via writeSaveable,
     * then idStr. The versioned overload passes version to the user writer and must be paired with
     * the versioned reader.
     */
    @Override
    public void doWrite(DataWriter2 dw) throws UTFDataFormatException {
        dw.writeInt(sessionId);
        dw.writeInt(re);
        dw.writeLong(loginTime);
        dw.writeLong(lastTime);
        dw.writeInt(errCount);
        dw.writeInt(recvMsgCount);
        dw.writeInt(sendMsgCount);
        dw.writeInt(errMsgCount);
        dw.writeInt(recvDataCount);
        dw.writeInt(sendDataCount);
        writeSaveable(dw, user);
        dw.writeUTF(idStr);
    }

    @Override
    public void doWrite(DataWriter2 dw, int version) throws UTFDataFormatException {
        dw.writeInt(sessionId);
        dw.writeInt(re);
        dw.writeLong(loginTime);
        dw.writeLong(lastTime);
        dw.writeInt(errCount);
        dw.writeInt(recvMsgCount);
        dw.writeInt(sendMsgCount);
        dw.writeInt(errMsgCount);
        dw.writeInt(recvDataCount);
        dw.writeInt(sendDataCount);
        writeSaveable(dw, user, version);
        dw.writeUTF(idStr);
    }

    @Override
    public ClientSession2 newObject() {
        return new ClientSession2();
    }
}
