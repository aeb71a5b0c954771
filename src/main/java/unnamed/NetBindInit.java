package unnamed;

/**
 * Binds the server's listening port 6404. On Android the previous server process may still hold
 * the port for a moment after a restart, so the bind is tried again for up to ten seconds there.
 */
public class NetBindInit {
    public static final int SERVER_PORT = 6404;

    public boolean bindAvailablePort(NetworkSession serverModule, boolean android) {
        int attempts = android ? 10 : 1;
        for (int attempt = 1; attempt <= attempts; attempt++) {
            if (serverModule.isReady(SERVER_PORT)) {
                return true;
            }
            AppLog.warnFormat("NetBindInit", "bind port %d fail %d", SERVER_PORT, attempt);
            if (attempt < attempts) {
                IoUtils.sleepQuietly(1000L);
            }
        }
        return false;
    }
}
