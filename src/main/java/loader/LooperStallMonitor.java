package loader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Attaches to a Looper as its message printer and samples the looper thread's stack
 * while a message is dispatched, reporting messages that run at least as long as the threshold.
 */
public class LooperStallMonitor implements Printer {

    public volatile boolean running = false;
    public long dispatchStartTime = 0L;
    public String name;
    public Looper looper;
    public final Thread thread;
    public final Handler handler;
    public final long thresholdMs;
    public final int sampleIntervalMs;
    public final List<StackTraceElement[]> samples = Collections.synchronizedList(new ArrayList<StackTraceElement[]>());
    public final StackTraceCallback reporter = MonitorHolder.getInstance();

    /**
     * @param thresholdMs       Dispatch time from which a message is reported.
     * @param looperToMonitor   Looper to attach to.
     * @param mFilter           Label passed to the reporter with each report.
     */
    public LooperStallMonitor(long thresholdMs,
                              Looper looperToMonitor,
                              String mFilter) {
        this.thresholdMs = thresholdMs;
        this.handler = MonitorHolder.getInstance().getHandler();
        // Half the threshold, so a message running the full threshold is sampled at least once;
        // e.g. 100 ms gives a sample every 50 ms. Thresholds below 2 ms give 0, which posts
        // samples with no delay.
        this.sampleIntervalMs = (int) (thresholdMs / 2);
        this.thread = looperToMonitor.getThread();
        this.looper = looperToMonitor;
        this.name = mFilter;
    }

    /**
     * Attach to the Looper message queue and begin monitoring.
     */
    public void start() {
    	LooperPrinters.getInstance().addPrinter(looper, this);
    }

    /**
     * Stop monitoring and remove hooks out of the Looper.
     */
    public void stop() {
    	LooperPrinters.getInstance().removePrinter(looper, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void println(String msgStr) {
        // Any line not starting with '>' counts as the end of a dispatch. An empty line throws
        // here.
        this.running = (msgStr.charAt(0) == '>');// '>' marks the start of a dispatched message
        if (running) {
            dispatchStartTime = SystemClock.elapsedRealtime();
            // Cleared at each dispatch start, so a report only holds stacks taken during this one
            // message.
            samples.clear();
            handler.postDelayed(sampleTask, sampleIntervalMs);
        } else {
            // Pending samples are dropped so none lands in the gap before the next message.
            handler.removeCallbacks(sampleTask);
            long dispatchTime = SystemClock.elapsedRealtime() - dispatchStartTime;
            // Reported only when the message ran at least thresholdMs and at least one stack was
            // captured. A long message with no samples is not reported.
            if (dispatchTime >= thresholdMs && !samples.isEmpty()) {
                // A copy is passed, so the next dispatch's clear() does not empty what the
                // reporter received.
                reporter.onStackTracesCollected(dispatchTime, name, new ArrayList<StackTraceElement[]>(samples));
            }
        }
    }

    public final Runnable sampleTask = new Runnable() {
        public void run() {
            if (running) {
                // Runs on the handler's thread and reads the stack of the monitored looper thread.
                StackTraceElement[] stack = thread.getStackTrace();
                if (stack != null && stack.length > 0) {
                    samples.add(stack);
                }
                if (running) { //Late check in case the message finished since we checked above.
                    handler.postDelayed(this, sampleIntervalMs);
                }
            }
        }
    };
}
