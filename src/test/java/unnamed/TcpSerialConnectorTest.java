package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

/** The ordering-pad base station reached over the network (LocalWx, connection type 1). */
public class TcpSerialConnectorTest {

    /** A base station on this machine: answers each "GET**" query with the given reply. */
    private static ServerSocket station(final byte[] reply) throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                byte[] command = new byte[5];
                while (in.read(command) == 5) {
                    if (Arrays.equals(command, ApChecker.queryCommand)) {
                        out.write(reply);
                        out.flush();
                    }
                }
            } catch (Exception ignored) {
                // the device closed the connection
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Test
    public void findsTheStationThatAnswersOk() throws Exception {
        try (ServerSocket server = station("GOK-AP-01".getBytes())) {
            String host = server.getInetAddress().getHostAddress();
            ArchiveReader device = new TcpSerialConnector(host, server.getLocalPort()).create(new ApChecker());
            assertNotNull(device);
            assertEquals("TCP:" + host + ":" + server.getLocalPort(), device.getName());
            device.close();
        }
    }

    @Test
    public void rejectsADeviceThatAnswersOtherwiseOrNoHost() throws Exception {
        try (ServerSocket server = station("ERR------".getBytes())) {
            String host = server.getInetAddress().getHostAddress();
            assertNull(new TcpSerialConnector(host, server.getLocalPort()).create(new ApChecker()));
        }
        assertNull(new TcpSerialConnector("", 4000).create(new ApChecker()));
        assertFalse(ApChecker.isValidResponse(null));
    }
}
