/*
 * Runs a background loop that drains items from an event queue into a pending list and posts them
 * in batches over HTTP. collect moves one item per call and flushes when five seconds have passed,
 * when the list reaches 50, or when it is already over 50. flush splits the list into pages of 50,
 * groups each page by title, posts each group with one retry, and removes what succeeded. When
 * nothing succeeds the thread sleeps 30 seconds; on stop, any remaining items get one last flush.
 */
package unnamed;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * MessageSender
 * 消息发送队列
 */
public class MessageSender3<T extends TitledItem> extends BaseRunTask {

    /**
     * 待上报消息来源队列
     */
    public final EventQueue2<T> queue;

    /**
     * 上报类型
     */
    public final String tag;

    /**
     * 上报合并请求
     */
    public final OrderQuery2<T> pusher;

    /**
     * 上报消息队列
     */
    public final List<T> pendingMessages = new LinkedList<>();

    /**
     * 上次刷新消息的时间
     */
    public long lastFlushTime;

    /**
     * 失败计数器
     */
    public long counter = 0;

    public MessageSender3(String tag, OrderQuery2<T> pusher, EventQueue2<T> queue) {
        this.tag = tag;
        this.pusher = pusher;
        this.queue = queue;
        this.lastFlushTime = System.currentTimeMillis();
    }

    @Override
    public void execute() {
        // stopped comes from the base task; an exception from collect is logged and the loop
        // pauses 30 seconds before going on.
        while (!stopped) {
            try {
                collect();
            } catch (Exception e) {
                LogHelper2.logError(tag + " MessageSender processMessage error", e);
                IoUtils.sleepQuietly(30 * 1000L);
            }
        }
        if (!pendingMessages.isEmpty()) {
            logStatus("退出上报");
            flush(pendingMessages);
        }
    }

    public final void collect() {
        // isFlushDue runs first and resets the timer whenever five seconds have passed, even when
        // the list is empty. The timed flush is therefore measured from the last check.
        if (isFlushDue() && !pendingMessages.isEmpty()) {
            logStatus("定时上报");
            flush(pendingMessages);
            return;
        }
        // The list only stays above 50 when an earlier flush left items unsent, so this resends
        // them before taking more.
        if (pendingMessages.size() > 50) {
            logStatus("累积上限上报");
            flush(pendingMessages);
            return;
        }
        T item = queue.poll();
        if (item != null) {
            pendingMessages.add(item);
            if (pendingMessages.size() >= 50) {
                logStatus("累积上报");
                flush(pendingMessages);
            }
        } else {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    public final void logStatus(String msg) {
        LogHelper2.logInfo(tag + " " + msg + ",当前时间:"+ System.currentTimeMillis()+",list:" + pendingMessages.size() + ",queue:" + queue.size());
    }

    /**
     * 刷新消息
     */
    public final void flush(List<T> list) {
        List<T> successList = new ArrayList<>();
        int size = list.size();
        int pageSize = 50;
        // For example, 120 items give 120 / 50 = 2 with remainder 20, so three pages: [0,50),
        // [50,100) and [100,120). Fifty items or fewer give one page.
        int pageCount = 1;
        if (size > pageSize) {
            if (size % pageSize == 0)
                pageCount = size / pageSize;
            else
                pageCount = (size / pageSize) + 1;
        }
        for (int index = 0; index < pageCount; index++) {
            int startIndex = index * pageSize;
            int toIndex = (index + 1) * pageSize;
            if (toIndex > size) {
                toIndex = size;
            }
            try {
                // subList is a view of list, so the list must not change until removeSent runs
                // after the loop.
                List<T> list_page = list.subList(startIndex, toIndex);
                if (list_page.isEmpty())
                    continue;
                if (list_page.size() > 1) {
                    // 消息下拆分
                    Map<String, List<T>> pages = groupByKey(list_page);
                    if (pages.size() == 0) {
                        continue;
                    }
                    for (Map.Entry<String, List<T>> page : pages.entrySet()) {
                        flushInto(page.getValue(), successList);
                    }
                } else {
                    flushInto(list_page, successList);
                }
            } catch (Exception e) {
                LogHelper2.logError(tag + "Message Sender processMessagePaged loop error", e);
                // Any failure ends paging, but items from earlier pages that succeeded are still
                // removed below.
                break;
            }
        }
        // 移除已经成功上传的消息
        removeSent(list, successList);
    }

    public final void removeSent(List<T> list, List<T> successList) {
        try {
            if (!successList.isEmpty()) {
                // successList holds only items taken from list, so a count at least as large as
                // the list means everything was sent and clearing has the same effect.
                if (successList.size() >= list.size()) {
                    list.clear();
                } else {
                    list.removeAll(successList);
                }
            }
        } catch (Exception e) {
            // If removal throws, the whole list is dropped, whether sent or not.
            if (list != null && !list.isEmpty()) {
                list.clear();
            }
        }
        // 没有发送出去的消息，让线程休眠
        if (successList.isEmpty()) {
            IoUtils.sleepQuietly(30 * 1000L);
        }
    }

    public final void flushInto(List<T> list_chunk, List<T> successList) {
        boolean needRetry = true;
        int i = 0;
        // Each chunk gets at most two attempts and counts as sent only when one attempt returns
        // true.
        while (needRetry && i < 2) {
            needRetry = !pushMessages(list_chunk);
            i++;
        }
        if (!needRetry) {
            successList.addAll(list_chunk);
        }
    }

    public final boolean shouldLogError() {
        // Logs the first five errors (counter 0 to 4), then one in every hundred: counter 100, 200
        // and so on, since the test uses the value before the increment.
        if (counter >= 0 && counter < 5) {
            counter++;
            return true;
        }
        return (counter++ % 100) == 0;
    }

    public final boolean isFlushDue() {
        long currentTimeMillis = System.currentTimeMillis();
        long flushInterval = 5 * 1000L;
        boolean enoughTimePassed = (currentTimeMillis - lastFlushTime) >= flushInterval;
        if (enoughTimePassed) {
            lastFlushTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public final boolean pushMessages(List<T> messages) {
        if (messages == null || messages.isEmpty()) {
            return true;
        }
        try {
            // The pusher turns the messages into a key, builds the request body from that key and
            // supplies the URL. Its isSupported verdict on the response decides success; an empty
            // list counts as success without any request.
            String key = pusher.convert(queue, messages);
            RequestBody requestBody2 = pusher.findByKey(key);  //组装数据
            String url = pusher.getName();
            String resp = HttpClient2.getInstance().postJson(url,requestBody2); //请求
            return pusher.isSupported(resp);
        } catch (Exception e) {
            if (shouldLogError()) {
                LogHelper2.logError(tag + " MessageSender pushMessage error", e);
            }
            return false;
        }
    }

    public final Map<String, List<T>> groupByKey(List<T> messages) {
        Map<String, List<T>> map = new HashMap<>();
        if (messages == null || messages.isEmpty()) {
            return map;
        }
        for (T message : messages) {
            String key = message.getTitle();
            List<T> pages = map.get(key);
            if (pages == null) {
                pages = new ArrayList<>();
                map.put(key, pages);
            }
            pages.add(message);
        }
        return map;
    }


    public void accept(Logger4 visitor) {
        visitor.report(this);
    }

    @Override
    public String getTaskName() {
        return tag + "_MessageSender";
    }
}
