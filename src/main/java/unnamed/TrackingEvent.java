package unnamed;

/**
 * 事件上传数据包装类
 *
 */
public class TrackingEvent implements Runnable {

    /**
     * Global flag added to every event sent through sendWithReoptOrder.
     */
    public static boolean reoptOrder;
    public final String eventName;
    public final String category;
    public final String action;
    public int eventCount = 0;

    public TrackingEvent(String eventName, String category, String action) {
        this.eventName = eventName;
        this.category = category;
        this.action = action;

    }

    /**
     * 发送数据上传
     */
    public TrackingEvent send() {
        // Sends without the reoptOrder flag; use sendDefault to include it.
        return sendWithParams((JsonObject2) null);
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public void run() {
        // Lets the event be posted to an executor.
        send();
    }

    /**
     * 发送数据上传
     * @param data 打印数据包装
     * @param time 时间戳
     */
    public TrackingEvent sendWithData(Saveable2<?> data, long time) {
        sendWithTime(Saveable2.toJson(data), time);
        return this;
    }

    public TrackingEvent sendDefault() {
        return sendWithReoptOrder(null);
    }

    /**
     * 发送数据上传
     * @param params action 参数
     * @param time   发送时间戳 如需发送历史数据 可设置此值
     */
    public synchronized TrackingEvent sendWithTime(JsonObject2 params, long time) {
        // Counts attempts, including failed ones; it is incremented under the instance lock.
        ++eventCount;

        try {
            ReportHub.reportWithTime(eventName, category, action, params, time);
        } catch (Exception e) {
            AppLog.error("BuryingEvent", e);
        }

        return this;
    }

    public TrackingEvent sendWithReoptOrder(JsonObject2 params) {
        if (params == null) {
            // A null params gets a fresh object, so the flag is always attached.
            params = new JsonObject2();
        }
        params.putBoolean("reoptOrder", reoptOrder);
        return sendWithParams(params);
    }

    /**
     * 发送数据上传
     * @param params action 参数
     */
    public synchronized TrackingEvent sendWithParams(JsonObject2 params) {
        ++eventCount;

        try {
            ReportHub.report(eventName, category, action, params);
        } catch (Exception e) {
            AppLog.error("BuryingEvent", e);
        }

        return this;
    }

    /**
     * 发送数据上传
     *
     * @param payType 支付类型
     */
    public TrackingEvent sendWithPayType(String payType) {
        JsonObject2 params = new JsonObject2();
        params.putString("payType", payType);

        // Sends payType together with the reoptOrder flag.
        return sendWithReoptOrder(params);
    }

    /** Sends the event (send), as its callers fire it on a click, a page or a result. */
    public TrackingEvent track() {
        return send();
    }

    /** Sends the event (send). */
    public TrackingEvent fire() {
        return send();
    }

    /** Sends the event (send), as the credit input reports its states. */
    public TrackingEvent trackState() {
        return send();
    }

    /** Sends the event (send). */
    public TrackingEvent apply() {
        return send();
    }

    /** Sends the event of a click's feedback (send). */
    public TrackingEvent onClickFeedback() {
        return send();
    }

    /** Sends the event (send), as the coupon selection reports a click on a coupon. */
    public TrackingEvent notifyChanged() {
        return send();
    }

    /** Sends the event (send). */
    public TrackingEvent record() {
        return send();
    }

    /** Sends the event with these action params, e.g. the page it happened on (sendWithParams). */
    public TrackingEvent record(JsonObject2 params) {
        return sendWithParams(params);
    }

    /** Sends the event (send). */
    public TrackingEvent trigger() {
        return send();
    }

    /** Sends the event (send). */
    public TrackingEvent report() {
        return send();
    }

    /** Sends the event (send). */
    public TrackingEvent log() {
        return send();
    }

    /** Sends the event (send), as the sound and voice prompt holders name it. */
    public TrackingEvent play() {
        return send();
    }

    /** Sends the event (send), as VipActionView's menu events name it. */
    public TrackingEvent a() {
        return send();
    }

    /** Sends the event (send). */
    public TrackingEvent reset() {
        return send();
    }

    /** Sends the event with these action parameters (sendWithParams). */
    public TrackingEvent report(JsonObject2 params) {
        return sendWithParams(params);
    }

    /** Sends the event with these action parameters (sendWithParams). */
    public TrackingEvent log(JsonObject2 params) {
        return sendWithParams(params);
    }

    /** Sends the event with the pay type (sendWithPayType). */
    public TrackingEvent trackWith(String payType) {
        return sendWithPayType(payType);
    }

    public static void setReoptOrder(boolean reoptOrder) {
        TrackingEvent.reoptOrder = reoptOrder;
    }
}
