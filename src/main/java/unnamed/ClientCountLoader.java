package unnamed;

import java.util.Comparator;

/**
 * Passes the server's start-up state to the shell that launched it, one numbered notice at a time
 * through the shell's Comparator: compare(code, value).
 * 1 state text, 2 version, 3 build time, 4 show the status view, 5 hide it, 6 client count,
 * 7 start failed and the server exits.
 */
public class ClientCountLoader {
    public final Comparator<Object> notifier;

    public ClientCountLoader(Comparator<Object> notifier) {
        this.notifier = notifier;
    }

    public final void send(int code, Object value) {
        if (this.notifier == null) {
            return;
        }
        try {
            this.notifier.compare(code, value);
        } catch (Throwable error) {
            AppLog.error("LoaderAction", error);
        }
    }

    public void sendState(String state) {
        send(1, state);
    }

    public void sendVersion(String version) {
        send(2, version);
    }

    public void sendBuildTime(String buildTime) {
        send(3, buildTime);
    }

    public void sendShowView() {
        send(4, null);
    }

    public void sendHideView() {
        send(5, null);
    }

    public void setClientCount(int count) {
        send(6, count);
    }

    public void sendExit() {
        send(7, null);
    }
}
