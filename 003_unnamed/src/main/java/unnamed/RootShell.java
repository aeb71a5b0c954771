package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class RootShell {

    public static final Logger2 LOG = LoggerFactory.getLogger("RootCmdUtils");

    /**
     * Returns the shell's exit value, or -1 if starting, writing or waiting fails. The command
     * text is logged as given.
     */
    public static int execAsRoot(String command) {
        DataOutputStream dos = null;
        try {
            Process process = Runtime.getRuntime().exec("sh");
            dos = new DataOutputStream(process.getOutputStream());
            LOG.info(command);
            dos.writeBytes(command + "\n");
            dos.flush();
            // "exit" ends the shell so that waitFor() returns instead of blocking.
            dos.writeBytes("exit\n");
            dos.flush();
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
        }
    }
}
