/*
 * Answers discovery packets handed in by the FindServer base class. dispatchPacket parses the
 * packet under "px" and accepts it only when its first two fields parse as 136 and 11. It then
 * sends a type-12 reply straight to the sender's host and port, carrying the account uuid, the
 * local host name, and the restaurant name joined to the runtime token by "_". Invalid packets are
 * logged and dropped; a closed socket ends the call without a reply.
 */
package unnamed;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class RestaurantFindServer extends FindServer {
    public final ModuleRegistry host;

    public RestaurantFindServer(String groupAddress, int port, ModuleRegistry host) {
        super(groupAddress, port);
        this.host = host;
    }

    /**
     * 获取本机名，失败时返回默认名
     *
     * @return 本机名
     */
    public static String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            AppLog.error("RestaurantFindServer", e);
            // The fallback name keeps the reply sendable when the host lookup throws.
            return "默认名";
        }
    }

    @Override
    public void dispatchPacket(MulticastSocket ms, DataReader reader, InetAddress serverHost, int serverPort, String serverData) {
        StringList getIpMessage = new StringList();
        PacketChannel.readMessage(null, reader, "px", getIpMessage);

        // The size check runs first, so get(0) and get(1) are never read from a list with fewer
        // than two entries.
        if (getIpMessage.getSize() <= 1
                || NumericUtils.parseLeadingInt(getIpMessage.get(0)) != 136
                || NumericUtils.parseLeadingInt(getIpMessage.get(1)) != 11) {
            AppLog.info("RestaurantFindServer", serverData + " invalid getIpMessage:" + (getIpMessage.getSize() > 1 ? ("invalide type " + getIpMessage.get(0) + "," + getIpMessage.get(1)) : "list.size()<2"));
            return;
        }

        if (ms.isClosed()) {
            return;
        }

        CloudAccount account = host.getSetModule().getPayment();
        String name = host.getSetModule().getRestaurantName() + "_" + host.getRuntimeModule().getToken();

        // The obtained buffer is released in finally even if building or sending fails; a send
        // failure is only logged.
        ByteBuffer2 bb = ByteBuffer2.obtain();
        try {
            ByteBuffer2 message = PacketChannel.buildSecureMessageArgs(bb, null, "px", 12, account.getUuid(), getLocalHostName(), name);
            try {
                DatagramPacket dp = new DatagramPacket(message.getData(), message.getLength(), serverHost, serverPort);
                ms.send(dp);
            } catch (Exception e) {
                AppLog.error("RestaurantFindServer", e);
            }
        } finally {
            IoUtils.closeQuietly(bb);
        }
    }

    @Override
    public int getMessageType() {
        return 32;
    }
}
