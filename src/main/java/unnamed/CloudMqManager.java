package unnamed;

import java.util.HashMap;

public class CloudMqManager {
    public final HashMap<Integer, CommandListener> handlers = new HashMap<>(64);
    public int nextSessionId = 1;
    public CloudMqThread session;
    public CloudMqEventListener listener = null;

    public boolean dispatch(int code, JsonValue data) {
        // Codes 40101 and 40102 are routed to the handler registered for 40203.
        if (code == 40102 || code == 40101) {
            code = 40203;
        }

        // Returns false when no handler is registered for the code, so the caller can treat it as
        // unhandled.
        CommandListener handler = this.handlers.get(code);
        if (handler != null) {
            handler.onCommand(code, data);
            return true;
        } else {
            return false;
        }
    }

    public void register(int code, CommandListener handler) {
        if (this.handlers != null && handler != null) {
            ElementTypeRegistry.typeForCode(code);
            this.handlers.put(code, handler);
        }
    }

    public void connect(ModuleRegistry registry, String name, long hotelId) {
        // A zero hotelId is logged and ignored, leaving any current session open.
        if (hotelId == 0L) {
            AppLog.error("CloudMqProcess", "hotelId == 0");
            return;
        }

        // One listener is created and reused across reconnects; only its session is replaced.
        if (this.listener == null) {
            this.listener = new CloudMqEventListener(registry, this);
        }

        // The previous session is closed before a new one gets the next id.
        this.closeSession();
        this.session = new CloudMqThread(this.nextSessionId++, "", "irs_" + hotelId, this.listener);
        this.listener.setListener(this.session);
        registry.getRuntimeModule().newThread(this.session);
    }

    public void closeSession() {
        if (this.session != null) {
            this.session.close();
            this.session = null;
        }
    }
}
