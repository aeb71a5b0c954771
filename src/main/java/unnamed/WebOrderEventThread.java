/*
 * Background task that polls the order service for web order events while the task is not stopped
 * and the runtime module reports not ready. Each pass uses the current connection, passes every
 * returned event to the cloud event module, and saves the highest event id in preferences, so
 * polling resumes from it after a restart. The last response sets both the poll wait and the pause
 * between passes.
 */
package unnamed;

public class WebOrderEventThread extends BaseRunTask
{
    public final ModuleRegistry app;
    public volatile CardService connection;
    public EventConfig lastResponse;

    public long lastEventId;

    public WebOrderEventThread(ModuleRegistry app) {
        this.app = app;
        PreferenceStore preferences = app.getSetModule().getPreferences();
        this.lastEventId = preferences.getLong("last_web_order_event_info", 0L);
    }

    @Override
    public String getTaskName() {
        return "获取微餐厅事件线程";
    }

    public final long getRetryDelay() {
        // Example: interval 500 gives 2000, none or 0 gives the 5000 default, 600000 is capped at
        // 300000.
        long retry = lastResponse != null && lastResponse.getInterval() > 0L ? lastResponse.getInterval() : 5000L;
        return Math.max(2000L, Math.min(retry, 300000L));
    }

    public final long getPollDelay() {
        // The read timeout is clamped to 2000..60000 ms the same way and passed to fetchEvents.
        long delay = lastResponse != null && lastResponse.getReadTimeout() > 0L ? lastResponse.getReadTimeout() : 5000L;
        return Math.max(2000L, Math.min(delay, 60000L));
    }

    @Override
    public void execute() {
        while (!stopped && !app.getRuntimeModule().isReady()) {
            long start = Clock.now();
            try {
                CardService channel = this.connection;
                if (channel != null) {
                    pollEvents(channel, app.getSetModule());
                }
            } catch (Exception e) {
                AppLog.error("GetWebOrderEventThread", e);
            }
            // Elapsed time is subtracted so passes start about one retry delay apart: 5000 ms
            // after a 3000 ms poll sleeps 2000 ms.
            long elapsed = Math.max(0L, Clock.now() - start);
            IoUtils.sleepQuietly(getRetryDelay() - elapsed);
        }
    }

    public final void pollEvents(CardService channel, RestaurantInfo2 set) {
        // hasChanges gives the cloud module's offline-use flag, as UploadThread.uploadAll reads it.
        if (!set.getSet().getUploadData() || app.getCloudModule().hasChanges()) {
            return;
        }

        EventConfig poll = channel.getOrderService().fetchEvents(getPollDelay(), lastEventId, set.getSet().getHotelId());
        if (poll != null) {
            handleResponse(poll);
        } else {
            String lastResponseInfo = channel.getStatusLine();
            AppLog.warn("GetWebOrderEventThread", "getWebOrderEvent httpResponse = " + lastResponseInfo);
            if (lastResponseInfo != null && lastResponseInfo.startsWith("HTTP/1.1 404")) {
                // A 404 status line adds a five-minute pause on top of the normal delay.
                IoUtils.sleepQuietly(60 * 5 * 1000L);
            }
        }

    }

    public final void handleResponse(EventConfig poll) {
        lastResponse = poll;
        WebOrderEvent[] events = poll.getEvents();
        if (events != null && events.length > 0) {
            long max = 0L;
            for (WebOrderEvent ev : events) {
                dispatchEvent(ev);
                long id = ev.getId();
                if (id > max) {
                    max = id;
                }
            }

            // Example: ids 7, 12 and 9 are dispatched in that order and 12 is saved; if every id
            // is 0 or less, nothing is saved.
            updateLastEventId(max);
        } else {
            updateLastEventId(poll.getMsgId());
        }
    }

    /**
     * Each event has its own try, so a failing handler neither stops the rest nor keeps its id
     * from the maximum.
     */
    public final void dispatchEvent(WebOrderEvent ev) {
        try {
            app.getCloudEventModule().dispatch(ev.getType(), ev.getData());
        } catch (Exception e) {
            AppLog.error("GetWebOrderEventThread", e);
        }
    }

    public final void updateLastEventId(long maxId) {
        // 更新最大事件Id记录
        if (maxId > 0L && maxId != lastEventId) {
            AppLog.infoFormat("GetWebOrderEventThread", "update maxEventId from %d to %d", lastEventId, maxId);
            lastEventId = maxId;
            PreferenceStore store = app.getSetModule().getPreferences();
            store.putLong("last_web_order_event_info", maxId);
            store.apply();
        }
    }

    public void setConnection(CardService connector) {
        // Null makes execute skip polling; otherwise the object from duplicate() is stored and
        // setEnabled(false) is called on it, not on the argument.
        if (connector == null) connection = null;
        else {
            this.connection = connector.duplicate();
            this.connection.setEnabled(false);
        }
    }
}
