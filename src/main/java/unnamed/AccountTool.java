/*
 * Returns the hex of Md5Util.md5DigestOf over a buffer holding the tag "ServerData" and then the
 * input; write errors are only logged.
 */
package unnamed;

public class AccountTool {
    public static String encodeServerData(String serverData) {
        ByteBuffer2 out = new ByteBuffer2(256);

        try {
            out.writeUTF("ServerData");
            out.writeUTF(serverData);
        } catch (Exception e) {
            AppLog.error("AccountTool", e);
        }

        return NumericUtils.bytesToHex(Md5Util.md5DigestOf(out));
    }
}
