package loader;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log of a stack trace for an event.
 */
public class StackLagEvent extends BaseMetric {
    public final String pageName;
    public final long duration, threshold;
    public final List<StackTraceElement[]> stackTraces;

    public StackLagEvent(String pageName, long duration, long threshold,
                         List<StackTraceElement[]> stackTraces) {
        this.pageName = pageName;
        this.duration = duration;
        this.threshold = threshold;
        this.stackTraces = stackTraces;
    }

    public long getDuration() { return this.duration; }

    @Override public double getValue() { return 0; }

    @Override public String getMetricName() { return "lag_log"; }

    @Override public String getType() { return this.pageName; }

    public String getLabel() { return this.pageName; }

    /**
     * The single event is wrapped in a one-element array under "metrics".
     */
    @Override public void fillJson(JSONObject json) throws JSONException {
        JSONArray eventTraces = new JSONArray();

        JSONObject e = new JSONObject();
        e.put("pageName", this.pageName);
        e.put("event_type", "stack");
        e.put("log", getStackLog());
        e.put("threshold", this.threshold);
        eventTraces.put(e);

        json.put("metrics", eventTraces);
    }

    public long getThreshold() { return this.threshold; }

    /**
     * Null until getStackLog first builds a log. It is left null when there are no stack traces.
     */
    public String cachedStackLog;

    /**
     * Retrieves a string representation of stack traces associated with this event; the result
     * is cached.
     *
     * @implNote With several stack traces, the shortest one is compared backwards with all others.
     * If they differ at some frame and the part of the shortest trace from that frame on is not as
     * long as the longest trace, that part is emitted after a {@code <mixed stacktrace>} line;
     * otherwise the first stack trace is emitted.
     *
     * @return The calculated stack log, or the empty string if no stack traces are available
     */
    public String getStackLog() {
        if (cachedStackLog != null)
            return cachedStackLog;
        if (stackTraces.isEmpty())
            return "";
        boolean isMixed = false;
        StackTraceElement[] stackTrace = null;
        if (stackTraces.size() == 1)
            stackTrace = stackTraces.get(0);
        else {
            StackTraceElement[] baseStackLog = stackTraces.get(0);
            // backIdx counts frames from the end of a trace: 1 is the last frame.
            int backIdx = 1, mostStackElements = 0;
            for (StackTraceElement[] stackLog : stackTraces) {
                // baseStackLog ends up as the shortest trace and mostStackElements as the length
                // of the longest.
                if (stackLog.length < baseStackLog.length) baseStackLog = stackLog;
                if (stackLog.length > mostStackElements) mostStackElements = stackLog.length;
            }
            // walk the shortest stackLog backwards while all stackLogs share its frames
            int i = baseStackLog.length - 1;
            outer:
            for (; i >= 0; i--, backIdx++) {
                StackTraceElement commonStackTracePart = baseStackLog[i];
                // check whether this stackLog consistently has commonStackTracePart at backIdx
                for (StackTraceElement[] stackLog : stackTraces) {
                    if (stackLog == baseStackLog) continue; // ignore same thing
                    // Because baseStackLog is the shortest trace, backIdx never exceeds
                    // stackLog.length, so this index is never negative.
                    if (stackLog == null || !stackLog[stackLog.length - backIdx]
                            .equals(commonStackTracePart))
                        break outer;
                }
            }
            // i >= 0 means a differing frame was found. The kept part starts at that frame. For
            // example, with [a,b,c] and [x,y,z,b,c], the walk stops at a (i = 0), so [a,b,c] is
            // kept; its length 3 differs from 5, so the log is marked mixed.
            if (i >= 0) {
                stackTrace = Arrays.copyOfRange(baseStackLog, i, baseStackLog.length);
                isMixed = stackTrace.length != mostStackElements;
            }
            // This branch is taken when every frame of the shortest trace matched, or when the
            // kept part is as long as the longest trace.
            if (!isMixed)
                stackTrace = stackTraces.get(0);
        }
        if (stackTrace != null) {
            StringBuilder result = new StringBuilder(isMixed ? "<mixed stacktrace>\n" : "");
            for (StackTraceElement element : stackTrace)
                result.append(element.toString()).append('\n');
            cachedStackLog = result.toString();
        }
        return cachedStackLog;
    }
}
