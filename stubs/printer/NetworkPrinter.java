/*
 * Stand-in for a network receipt or label printer (a device that is not here). It listens on a
 * loopback port as such a printer does (9100 by default), writes each job's bytes to a file of
 * its own, and answers the status queries that the print stack's network drivers send: on the
 * print port and on the real-time status port (4000 by default), a printer in good order.
 *
 * Start: java stubs/printer/NetworkPrinter.java [port] [status port] [folder] [address]
 * (or the system properties printer.port, printer.statusPort, printer.dir and printer.address);
 * the jobs go to printer-jobs/job-<address>-<port>-<n>.bin unless another folder is given. The
 * print stack takes printers at one address for one device, so a second printer listens on
 * another loopback address (127.0.0.2 …).
 */
package printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkPrinter {

    /**
     * Status queries the drivers send, and the answer of a printer in good order: ESC/POS real-time
     * status (DLE EOT 1-4: only the bits fixed at 1), the paper sensor after a job (GS r 1), the
     * firmware version that a 容大 printer gives (GS M 1, its newer firmware), the automatic status.
     */
    static final byte[][][] QUERIES = {
        {{0x10, 0x04, 0x01}, {0x12}}, {{0x10, 0x04, 0x02}, {0x12}}, {{0x10, 0x04, 0x03}, {0x12}},
        {{0x10, 0x04, 0x04}, {0x12}},
        {{0x1d, 0x72, 0x01}, {0x00}},
        {{0x1d, 0x4d, 0x01}, "RP325 V1.0 2019-04-28".getBytes()},
        {{0x1b, 0x76}, {0x00, 0x00, 0x00, 0x00}},
        {{0x1d, 0x61, 0x0f}, {0x14, 0x00, 0x00, 0x0f}},
        {{0x1b, 0x41}, {0x14, 0x00, 0x00, 0x0f}},
    };

    public final String address;
    public final int port;
    public final int statusPort;
    public final File folder;
    final AtomicInteger jobs = new AtomicInteger();
    ServerSocket printSocket;
    ServerSocket statusSocket;

    public NetworkPrinter(String address, int port, int statusPort, File folder) {
        this.address = address;
        this.port = port;
        this.statusPort = statusPort;
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("printer.port", 9100);
        int statusPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("printer.statusPort", 4000);
        File folder = new File(args.length > 2 ? args[2] : System.getProperty("printer.dir", "printer-jobs"));
        String address = args.length > 3 ? args[3] : System.getProperty("printer.address", "127.0.0.1");
        new NetworkPrinter(address, port, statusPort, folder).start();
        System.out.println("printer on " + address + ":" + port + " (status " + statusPort + "), jobs in " + folder.getAbsolutePath());
        Thread.sleep(Long.MAX_VALUE);
    }

    public NetworkPrinter start() throws IOException {
        folder.mkdirs();
        File[] earlier = jobFiles();
        jobs.set(earlier.length == 0 ? 0 : (int) number(earlier[earlier.length - 1]));
        printSocket = new ServerSocket(port, 50, InetAddress.getByName(address));
        statusSocket = new ServerSocket(statusPort, 50, InetAddress.getByName(address));
        accept(printSocket, true);
        accept(statusSocket, false);
        return this;
    }

    /** Stops listening, as a printer switched off. */
    public void stop() throws IOException {
        printSocket.close();
        statusSocket.close();
    }

    /** The job files written so far, oldest first. */
    public File[] jobFiles() {
        File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix()));
        Arrays.sort(files, (a, b) -> Long.compare(number(a), number(b)));
        return files;
    }

    String prefix() {
        return "job-" + address + "-" + port + "-";
    }

    static long number(File file) {
        String name = file.getName();
        return Long.parseLong(name.substring(name.lastIndexOf('-') + 1, name.lastIndexOf('.')));
    }

    void accept(final ServerSocket server, final boolean printing) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    new Thread(() -> serve(socket, printing), "printer-" + server.getLocalPort()).start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "printer-accept-" + server.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    /** Takes a connection's bytes; a query that ends what has come so far is answered and left out of the job. */
    void serve(Socket socket, boolean printing) {
        byte[] job = new byte[0];
        int length = 0;
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (length + n > job.length) {
                    job = Arrays.copyOf(job, Math.max(job.length * 2, length + n));
                }
                System.arraycopy(buffer, 0, job, length, n);
                length += n;
                if (in.available() > 0) {
                    continue;
                }
                for (byte[][] query : QUERIES) {
                    int start = length - query[0].length;
                    if (start >= 0 && Arrays.equals(query[0], Arrays.copyOfRange(job, start, length))) {
                        out.write(query[1]);
                        out.flush();
                        length = start;
                        break;
                    }
                }
            }
        } catch (IOException ended) {
            // the sender closed or reset the connection: what came is the job
        }
        if (printing && length > 0) {
            File file = new File(folder, prefix() + jobs.incrementAndGet() + ".bin");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(job, 0, length);
                System.out.println("job " + file.getName() + ": " + length + " bytes");
            } catch (IOException e) {
                System.out.println("job not written: " + e);
            }
        }
    }
}
