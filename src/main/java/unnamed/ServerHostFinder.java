package unnamed;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;

/**
 * Finds the servers on the network: sends the "px" request 136/11 that RestaurantFindServer
 * answers, and turns each reply (12, uuid, host name, restaurant name) into a HostInfo.
 */
public class ServerHostFinder extends UdpServerFinder<HostInfo> {

    @Override
    public byte[] buildRequest() {
        ByteBuffer2 bb = ByteBuffer2.obtain();
        try {
            return PacketChannel.buildSecureMessageArgs(bb, null, "px", 136, 11).toByteArray();
        } finally {
            IoUtils.closeQuietly(bb);
        }
    }

    /**
     * A reply of another type, or one that doesn't parse, is skipped.
     */
    @Override
    public boolean handlePacket(DatagramPacket packet) {
        StringList reply = new StringList();
        ByteBuffer2 in = new ByteBuffer2(packet.getData(), 0, packet.getLength());
        int result = PacketChannel.readMessage(null, in, "px", reply);
        if ((result != 0 && result != -1) || reply.getSize() < 4 || NumericUtils.parseLeadingInt(reply.get(0)) != 12) {
            AppLog.info("ServerFinder", "invalid reply from " + packet.getSocketAddress());
            return false;
        }
        HostInfo host = new HostInfo(((InetSocketAddress) packet.getSocketAddress()).getAddress().getHostAddress());
        host.setUuid(reply.get(1));
        host.setPcName(reply.get(2));
        host.setDesc(reply.get(3));
        return onResponse(host);
    }
}
