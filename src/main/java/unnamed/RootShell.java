/*
 * Runs one command line by writing it into a new sh process, drains the process output and returns
 * the shell's exit code, or -1 if anything throws.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RootShell {

    public static final Logger2 LOG = LoggerFactory.getLogger("RootCmdUtils");

    public static int execAsRoot(String command) {
        DataOutputStream dos = null;
        Process process = null;
        try {
            // Merging stderr into stdout means one read loop drains everything the command prints.
            process = new ProcessBuilder("sh").redirectErrorStream(true).start();
            dos = new DataOutputStream(process.getOutputStream());
            LOG.info(command);
            dos.writeBytes(command + "\n");
            dos.flush();
            // Sending exit ends the shell after the command, so the read loop reaches end of
            // stream and waitFor returns.
            dos.writeBytes("exit\n");
            dos.flush();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[4096];
            while (in.read(buf) != -1) {
                // discard output so the shell cannot block on a full pipe
            }
            in.close();
            process.waitFor();
            process.getInputStream().close();
            process.getErrorStream().close();
            return process.exitValue();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
