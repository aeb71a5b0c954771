/*
 * Measures elapsed time between start and stop calls keyed by tag in a static concurrent map,
 * logging the start value and the duration in whole milliseconds.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class TimeTracker {
    public static final Logger2 logger =
            LoggerFactory.getLogger("TimeLogger");
    public static final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    public static void start(String tag) {
        startTimes.put(tag, System.nanoTime());
        logger.info("TAG:{},开始时间:{}", tag, startTimes.get(tag));
    }

    public static void stop(String tag,String msg) {
        Long startTime = startTimes.get(tag);
        if (startTime != null) {
            long endTime = System.nanoTime();
            long duration = (endTime - startTime) / 1_000_000;
            logger.info("TAG:{},消息:{},耗时:{}ms", tag,msg,duration);
        }
        // The tag is removed even when no start was recorded; a stop without a start logs nothing.
        startTimes.remove(tag);
    }
}
