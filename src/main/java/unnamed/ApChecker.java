/*
 * Probes a serial device by sending a fixed query and accepting it only if the reply starts with
 * the three okMarker bytes. If the first reply fails, it sends ackCommand once, ignores that
 * reply, and queries once more. The matcher accepts every name and leaves the decision to that
 * probe.
 */
package unnamed;

public class ApChecker implements NameMatcher
{
    public static byte[] queryCommand = new byte[]{71, 69, 84, 42, 42}; // GET**

    public static byte[] ackCommand = new byte[]{71, 72, 1, 46, 46}; // "GH", 0x01, ".."

    public static final byte[] okMarker = "GOK".getBytes();

    /**
     * Returns true when either the first query or the single retry gets a valid reply. com is used
     * only in the log lines.
     */
    public static boolean verifyAp(ArchiveReader device, String com) {
        boolean flag = false;

        device.configure(115200, 8, 1, 0, 0);

        ByteBuffer2 response = device.sendAndReceive(queryCommand);
        if (response != null) {
            AppLog.debugFormat("ApChecker", "ao.size()=%d data=%s", response.size(), NumericUtils.bytesToHexWithLimit(response.toBytes(), response.size()));
        }

        if (!isValidResponse(response)) {
            // The reply to ackCommand is dropped, so only the query that follows decides the
            // result.
            device.sendAndReceive(ackCommand);
            ByteBuffer2 retryResponse = device.sendAndReceive(queryCommand);
            if (isValidResponse(retryResponse)) {
                flag = true;
            } else {
                AppLog.debugFormat("ApChecker", "无效 Ap com %s", com);
            }
        } else {
            flag = true;
        }

        if (flag) {
            AppLog.debugFormat("ApChecker", "有效 Ap com %s", com);
        }

        return flag;
    }

    @Override
    public boolean matchesWith(ArchiveReader device, String name) {
        boolean flag = true;
        if (!verifyAp(device, name)) {
            flag = false;
        }
        return flag;
    }

    public static boolean isValidResponse(ByteBuffer2 packet) {
        // A reply must be at least three bytes long and begin with okMarker. A two-byte "GO" reply
        // fails on size before the prefix is compared.
        if (packet == null || packet.size() <= 2 || !ArrayUtils3.prefixEquals(packet.toBytes(), okMarker, 3)) {
            return false;
        }
        return true;
    }

    @Override
    public String describe() {
        return "点菜宝基站";
    }

    @Override
    public boolean matches(String o) {
        return true;
    }

}
