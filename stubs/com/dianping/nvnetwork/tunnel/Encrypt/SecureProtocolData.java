// Stand-in for com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData of the "Shark" tunnel SDK, which no registry serves: one tunnel frame, as built for sending and as read back.
package com.dianping.nvnetwork.tunnel.Encrypt;

public class SecureProtocolData {
    /** Frame type (see SecureProtocol.DataPacketType); -1 marks the end of the stream. */
    public int flag;
    /** Whether the frame body is encrypted. */
    public boolean isSecure;
    /** Clear text frame header, a JSON object ("i" request id, "b"/"t" key reference). */
    public String payload;
    /** Frame body: the JSON part (the first zip bytes) followed by the raw bytes. */
    public byte[] array;
    /** To send: the JSON part of the body. */
    public String securePayload;
    /** To send: the raw bytes that follow the JSON part. */
    public byte[] source;
    /** To send: the request id that goes into the header. */
    public String id;
    /** Length of the JSON part of the body. */
    public int zip;
    /** Length of the whole body, and of its JSON part, as written. */
    public int totalLength;
    public int noSecureLength;
    /** Status of the key protocol carried by this frame. */
    public int encryptFlag;

    @Override
    public String toString() {
        return "SecureProtocolData{flag=" + flag + ", isSecure=" + isSecure + ", payload=" + payload
                + ", length=" + (array == null ? 0 : array.length) + "}";
    }
}
