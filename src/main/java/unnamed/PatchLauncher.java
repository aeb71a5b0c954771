package unnamed;

import java.util.Comparator;

/**
 * The shell's side of the server run: receives the notices that ClientCountLoader sends
 * (compare(code, value)) and writes them to the log, since the Android shell shows its state
 * through its own handler.
 */
public class PatchLauncher implements Comparator<Object> {
    public volatile String state = "";
    public volatile int clientCount;

    @Override
    public int compare(Object code, Object value) {
        int action = code instanceof Integer ? (Integer) code : 0;
        if (action == 1 && value != null) {
            this.state = value.toString();
        } else if (action == 6 && value instanceof Integer) {
            this.clientCount = (Integer) value;
        }
        AppLog.debugFormat("PatchLauncher", "server notice %s %s", code, value);
        return 0;
    }
}
