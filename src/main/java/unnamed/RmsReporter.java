/*
 * Gates event reporting on one-time initialisation. init stores the config, marks the reporter
 * ready when the holder reports the config valid, and throws if it has never been marked ready.
 * reportEvent then drops events sent before init, events without a business type and events whose
 * extra lacks a poi_id, and commits the rest to the shared event queue.
 */
package unnamed;

/**
 * RMS上报器
 */
public class RmsReporter {

    public static boolean initialized;

    public static void init(final ConnectConfig config) {
        try {
            OrderInfoHolder.getInstance().setOrderInfo(config);
            if (OrderInfoHolder.getInstance().isValid()) {
                initialized = true;
            }
            // The flag is only ever set, never cleared, so after one successful init a later
            // invalid config no longer throws here.
            if (!initialized) {
                throw new RuntimeException("lx-java-sdk Reporter initialize error");
            }
            MessageSender2.getInstance().accept(config.getContext());
        } catch (Exception e) {
            LogHelper2.logError("lx-java-sdk Reporter initialize error", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 日志上报接口
     *
     * @param event 事件
     */
    public static void report(Event event) {
        reportEvent(event, null);
    }

    /**
     * 发起RMS事件上报
     *
     * @param event 事件
     */
    public static void reportEvent(final Event event, final NamedItem3 item) {
        if (!isInitialized()) return;

        if (event == null || TextUtils2.isNullOrEmpty(event.getBusinessType())) return;

        invokeCallback(event, item);

        if (event.getExtra() == null || TextUtils2.isNullOrEmpty(event.getExtra().getStringOrEmpty("poi_id"))) {
            AppLog.warn("RmsReporter", "extra 没有poi_id不允许上报");
            return;
        }
        EventQueue.getInstance().commitEvent(event);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void invokeCallback(Event event, NamedItem3 item) {
        if (event == null || item == null) {
            return;
        }
        new JsonObject2();
        item.getLabel();
        throw null;
    }
}
