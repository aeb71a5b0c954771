// Stand-in for com.dianping.nvnetwork.tunnel.protocol.SecureProtocol of the "Shark" tunnel SDK, which no registry serves: the tunnel's frame format. Its own plain framing (type, secure flag, header, lengths, body); the body is written as given, encryption is left to SocketSecureManager.
package com.dianping.nvnetwork.tunnel.protocol;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SecureProtocol {

    public abstract void log(String s);

    public abstract boolean loggable();

    public void write(OutputStream out, int type, String id, byte[] data, boolean needEncrypt,
                      int rawLength, int zipLength) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] body = data != null ? data : new byte[0];
        stream.writeInt(type);
        stream.writeBoolean(needEncrypt);
        stream.writeUTF(id != null ? id : "");
        stream.writeInt(rawLength);
        stream.writeInt(zipLength);
        stream.writeInt(body.length);
        stream.write(body);
        stream.flush();
        if (loggable()) {
            log("write type=" + type + " length=" + body.length);
        }
    }

    /**
     * Reads the next frame; null at the end of the stream.
     */
    public SecureProtocolData read(InputStream in) throws IOException {
        DataInputStream stream = new DataInputStream(in);
        SecureProtocolData data = new SecureProtocolData();
        try {
            data.flag = stream.readInt();
        } catch (EOFException e) {
            return null;
        }
        data.isSecure = stream.readBoolean();
        String header = stream.readUTF();
        data.payload = header.length() > 0 ? header : null;
        data.totalLength = stream.readInt();
        data.noSecureLength = stream.readInt();
        data.zip = data.noSecureLength;
        int length = stream.readInt();
        if (length < 0) {
            throw new IOException("bad frame length " + length);
        }
        data.array = new byte[length];
        stream.readFully(data.array);
        if (loggable()) {
            log("read type=" + data.flag + " length=" + length);
        }
        return data;
    }

    /**
     * Frame types, and the status codes ("s") of the key protocol.
     */
    public enum DataPacketType {
        HEARTBEAT(0),
        KEY_REQUEST(68),
        KEY_RESPONSE(69),
        KEY_NOTIFY(71),
        DISTRIBUTION_REQUEST(82),
        HTTP_REQUEST(102),
        KEY_OK_RESPONSE(1),
        KEY_EXPIRED_RESPONSE(2),
        TID_NOEXIST_RESPONSE(3),
        KEY_NOEXIST_RESPONSE(4),
        KEY_TIMEOUT_RESPONSE(5);

        private final int type;

        DataPacketType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * A status that makes the key manager drop its key and ask for a new one.
         */
        public static boolean isSecureException(int code) {
            return code == KEY_EXPIRED_RESPONSE.type || code == TID_NOEXIST_RESPONSE.type
                    || code == KEY_NOEXIST_RESPONSE.type || code == KEY_TIMEOUT_RESPONSE.type;
        }

        /**
         * A frame that goes straight to the key manager.
         */
        public static boolean isSecureProtocol(int flag) {
            return flag == KEY_NOTIFY.type;
        }
    }
}
