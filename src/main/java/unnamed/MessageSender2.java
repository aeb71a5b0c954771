/*
 * Runs a background loop that takes events one at a time from the shared EventQueue and buckets
 * them by channel. It uploads them as JSON in pages of at most 50. A flush of all buckets happens
 * when 5 seconds have passed and something is pending, or when more than 50 events are pending in
 * total. A single channel is flushed as soon as it reaches 50. Each page is split by device uuid
 * and each group is uploaded up to twice. Only groups whose response carries status 200 are
 * removed from their bucket. Buckets and counters are plain fields with no locking.
 */
package unnamed;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageSender2 extends BaseRunTask {
    public static boolean debug;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile MessageSender2 instance;
    public long lastFlushTime = 0;
    /**
     * Pending events keyed by channel. Events are removed only through removeSent and map entries
     * are never removed, so empty lists stay in the map.
     */
    public Map<String, List<Event>> pendingByKey = new HashMap();
    /**
     * Number of upload failures, used only to throttle error logging.
     */
    public long counter = 0;

    public MessageSender2() {
        this.lastFlushTime = System.currentTimeMillis();
    }

    public static MessageSender2 getInstance() {
        if (instance == null) {
            synchronized (MessageSender2.class) {
                if (instance == null) {
                    instance = new MessageSender2();
                }
            }
        }
        return instance;
    }

    @Override
    public String getTaskName() {
        return "MessageSender";
    }

    public void accept(Logger4 logger4) {
        logger4.report(this);
    }

    @Override
    public void execute() {
        // A failing pass is logged and followed by a 30-second pause, so a persistent fault does
        // not spin the loop.
        while (!this.stopped) {
            try {
                processNext();
            } catch (Exception e) {
                LogHelper2.logError("lx-java-sdk MessageSender processMessage error", e);
                IoUtils.sleepQuietly(30000);
            }
        }
    }

    // Logs the first five failures, then every hundredth one
    public final boolean shouldLogError() {
        long count = this.counter;
        // Worked through: counter values 0 to 4 log. From 5 to 99 nothing is logged. At 100, 200
        // and so on a log is written again. A counter that wrapped negative also takes this
        // branch.
        if (count < 0 || count >= 5) {
            long current = this.counter;
            this.counter = 1 + current;
            return current % 100 == 0;
        }
        this.counter = 1 + count;
        return true;
    }

    public final void processNext() {
        int pendingCount = getPendingCount();
        // isFlushDue is evaluated first and restarts its 5-second window as a side effect, even
        // when nothing is pending.
        if (isFlushDue() && pendingCount > 0) {
            logStatus("定时上报");
            sendAll(this.pendingByKey);
            return;
        }
        // This counts events across all channels, so 51 events spread over several channels still
        // trigger a full flush.
        if (pendingCount > 50) {
            logStatus("累积上限上报");
            sendAll(this.pendingByKey);
            return;
        }
        // Only one event is taken per pass. An empty queue leads to a 100 ms sleep instead of a
        // busy loop.
        Event pollEvent = EventQueue.getInstance().pollEvent();
        if (pollEvent != null) {
            List<Event> list = this.pendingByKey.get(pollEvent.getChanel());
            if (list == null) {
                list = new LinkedList<>();
                this.pendingByKey.put(pollEvent.getChanel(), list);
            }
            list.add(pollEvent);
            // A single channel reaching 50 events is sent on its own without waiting for the
            // timer.
            if (list.size() >= 50) {
                logStatus("累积上报");
                sendPaged(list);
            }
        } else {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
        }
    }

    public final void logStatus(String prefix) {
        LogHelper2.logInfo(prefix + ",当前时间:" + System.currentTimeMillis() + ",eventSize:" + getPendingCount() + ",queue:" + EventQueue.getInstance().getEventCount());
    }

    public final int getPendingCount() {
        int size = 0;
        for (List<Event> list : this.pendingByKey.values()) {
            size += list.size();
        }
        return size;
    }

    public final boolean isFlushDue() {
        // Returns true at most once per window. For example, with the last flush at t=0, a call at
        // 4999 ms returns false, while a call at 5000 ms returns true and moves lastFlushTime to
        // now.
        if (System.currentTimeMillis() - this.lastFlushTime < 5000L) {
            return false;
        }
        this.lastFlushTime = System.currentTimeMillis();
        return true;
    }

    public final void sendAll(Map<String, List<Event>> pendingByKey) {
        for (List<Event> list : pendingByKey.values()) {
            if (!list.isEmpty()) {
                sendPaged(list);
            }
        }
    }

    public final void sendPaged(List<Event> list) {
        int pageSize;
        // Collects the events whose upload succeeded, so they can be removed from the bucket after
        // all pages are done.
        ArrayList arrayList = new ArrayList();
        int size = list.size();
        // The page count is the ceiling of size/50. For example, 120 events give 2+1=3 pages
        // covering [0,50), [50,100) and [100,120). Exactly 50 events give 1 page.
        if (size > 50) {
            if (size % 50 == 0) {
                pageSize = size / 50;
            } else {
                pageSize = (size / 50) + 1;
            }
        } else {
            pageSize = 1;
        }
        int page = 0;
        while (page < pageSize) {
            int from = page * 50;
            page++;
            int to = page * 50;
            if (to > size) {
                to = size;
            }
            try {
                // subList is a view of the bucket, so removal is deferred until after the loop,
                // where it cannot disturb these views.
                List<Event> subList = list.subList(from, to);
                if (subList != null && !subList.isEmpty()) {
                    if (subList.size() > 1) {
                        // Pages holding more than one event are split by device uuid so that each
                        // upload carries a single device. A lone event is sent as it is.
                        Map<String, List<Event>> groupByKey = groupByKey(subList);
                        if (groupByKey.size() == 0) {
                            continue;
                        }
                        for (Map.Entry<String, List<Event>> entry : groupByKey.entrySet()) {
                            sendAndCollect(entry.getValue(), arrayList);
                        }
                    } else {
                        sendAndCollect(subList, arrayList);
                    }
                } else {
                    continue;
                }
            } catch (Exception e) {
                LogHelper2.logError("Message Sender processMessagePaged loop error", e);
                // An exception abandons the remaining pages, but events already collected are
                // still removed below.
                break;
            }
        }
        removeSent(list, arrayList);
    }

    // Tries the upload at most twice; collects the events once it succeeds
    public final void sendAndCollect(List<Event> list, List<Event> sent) {
        int attempt = 0;
        boolean upload = false;
        while (!upload && attempt < 2) {
            // Stops after the first success or the second attempt, whichever comes first.
            upload = upload(list);
            attempt++;
        }
        if (upload) {
            sent.addAll(list);
        }
    }

    public final Map<String, List<Event>> groupByKey(List<Event> list) {
        List<Event> group;
        String key;
        HashMap<String, List<Event>> hashMap = new HashMap<>();
        if (list == null || list.isEmpty()) {
            return hashMap;
        }
        for (Event event : list) {
            // The key defaults to the device uuid in the shared order info. An event that carries
            // its own device uses that uuid instead.
            key = OrderInfoHolder.getInstance().getOrderInfo().getDevice().getUuid();
            if (event.hasDevice()) {
                key = event.getDevice().getUuid();
            }
            if (hashMap.get(key) == null) {
                group = new ArrayList();
                group.add(event);
                hashMap.put(key, group);
            } else {
                hashMap.get(key).add(event);
            }
        }
        return hashMap;
    }

    public final boolean upload(List<Event> list) {
        int status;
        if (list == null || list.isEmpty()) {
            // An empty or null group counts as uploaded, so it never triggers a retry.
            return true;
        }
        try {
            String buildEvents = ReportBuilder2.buildEvents(list);
            RequestBody encodeBytes = ReportBuilder2.encodeBytes(buildEvents);
            String postJson = HttpClient2.getInstance().postJson("https://report.example/", encodeBytes);
            if (debug) {
                LogHelper2.logInfo("upload arg=" + buildEvents + " response=" + postJson);
            }
            status = -1;
            JsonObject2 parse = JsonObject2.parse(postJson);
            if (parse != null) {
                status = parse.getIntOrDefault("status", -1);
            }
            // Success requires the parsed response to hold status 200. An unparsable response
            // leaves status at -1 and counts as a failure.
            if (200 == status) {
                return true;
            }
            return false;
        } catch (Exception e) {
            if (shouldLogError()) {
                LogHelper2.logError("MessageSender pushMessage error", e);
            }
            return false;
        }
    }

    public final void removeSent(List<Event> list, List<Event> sent) {
        try {
            if (!sent.isEmpty()) {
                // When at least as many events were sent as the bucket holds, it is cleared
                // outright instead of going through removeAll.
                if (sent.size() >= list.size()) {
                    list.clear();
                } else {
                    list.removeAll(sent);
                }
            }
        } catch (Exception e) {
            // If removal throws, the whole bucket is dropped, including events that were not
            // uploaded.
            if (list != null && !list.isEmpty()) {
                list.clear();
            }
        }
        // A pass in which nothing was uploaded pauses the thread for 30 seconds. Inside sendAll
        // this can happen once for every non-empty bucket.
        if (sent.isEmpty()) {
            IoUtils.sleepQuietly(30000);
        }
    }
}
