/*
 * Runs as a thread that spots main-thread stalls: it posts a counter increment to the main looper,
 * sleeps timeoutMillis, and treats an unchanged counter as an ANR. Each detection goes through
 * onAnrEvent, which runs reportAnr on ThreadManager's single-thread executor. reportAnr polls
 * ActivityManager for a NOT_RESPONDING entry about this package, builds an AnrEvent with stack
 * dumps, drops duplicates under the object lock, may read a trace file under /data/anr/, then
 * calls the listener. onAnrEvent sets anrPending when a trace key arrives, and getErrorProcesses
 * gives up its polling when it sees the flag. run and onAnrEvent do nothing unless start() has set
 * started.
 */
package loader;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Clock;

/**
 * a watch dog that help you catch ANR error
 */

public class AnrWatchDog extends Thread {
  /**
   * No-op listener, so listener is never null and reportAnr can call it without a check.
   */
  public static final AnrListener DEFAULT_LISTENER = new AnrListener() {
    @Override
    public void onAnrDetected(AnrEvent eventBean) {
      
    }
  };
  
  /**
   * Also caps how long getErrorProcesses keeps polling.
   */
  public final int timeoutMillis;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public boolean ignoreDebugger = false;
  public Context context;
  public AnrListener listener = DEFAULT_LISTENER;
  
  /**
   * lastAnrTime, lastTraceKey and traceSaved make up the duplicate filter state; reportAnr writes
   * them only inside synchronized(this).
   */
  public volatile long lastAnrTime;
  public volatile String lastTraceKey;
  public volatile boolean traceSaved;
  /**
   * Set only by start(); both the run loop and onAnrEvent check it.
   */
  public boolean started = false;
  
  
  /**
   * set when an ANR with a trace file comes in; a pending lookup of the error processes then gives up.
   */
  public volatile boolean anrPending = false;
  
  /**
   * incremented on the main thread; unchanged after a timeout means the main thread is blocked
   */
  public volatile int tick = 0;
  public final Runnable tickRunnable = new Runnable() {
    @Override
    public void run() {
      // The modulo wraps the counter to 0 at MAX_VALUE-1, so it never overflows; run only compares
      // it for equality.
      tick = (tick + 1) % Integer.MAX_VALUE;
    }
  };
  
  /**
   * Constructs a watchdog that checks the ui thread every {@code timeoutMillis} milliseconds
   */
  public AnrWatchDog(int timeoutMillis, Context context) {
    this.timeoutMillis = timeoutMillis;
    this.context = context;
  }
  
  /**
   * Polls every 200 ms until the ActivityManager returns a non-null list. It returns null when
   * there is no context or manager, when any non-interrupt Throwable occurs, when anrPending
   * becomes set, or once elapsed time passes timeoutMillis. For example, with 5000 it tries about
   * 25 times.
   */
  public final List<ActivityManager.ProcessErrorStateInfo> getErrorProcesses() {
    if (context == null) {
      return null;
    }
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager == null) {
      LogUtil.logDebug("AnrWatchDog", "failed to get ActivityManager");
      return null;
    }
    List<ActivityManager.ProcessErrorStateInfo> processErrors = null;
    long startWhen = System.currentTimeMillis();
    while (processErrors == null) {
      if (anrPending) {
        LogUtil.logDebug("AnrWatchDog", "新的anr来了，处理新的！！");
        return null;
      }
      try {
        Thread.sleep(200);
        processErrors = manager.getProcessesInErrorState();
      } catch (InterruptedException e) {
        LogUtil.logDebug("AnrWatchDog", "InterruptedException" + e.getMessage());
      } catch (Throwable e) {
        return null;
      }
      long dd = System.currentTimeMillis() - startWhen;
      if (dd > timeoutMillis) {
        LogUtil.logDebug("AnrWatchDog", "get processInfo 超时");
        return null;
      }
    }
    return processErrors;
  }
  
  public AnrWatchDog setListener(AnrListener listener) {
    this.listener = listener == null ? DEFAULT_LISTENER : listener;
    return this;
  }
  
  public AnrWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
    this.ignoreDebugger = ignoreDebugger;
    return this;
  }
  
  public final void reportAnr(long now, String traceKey) {
    // Cleared first so that a later trace-bearing ANR can cut this call's polling short.
    anrPending = false;
    MenuCodeEntry codeEntry = Metrics.getMonitor();
    List<ActivityManager.ProcessErrorStateInfo> processErrors = getErrorProcesses();
    // Nothing is reported unless all four hold.
    if (context != null &&  codeEntry != null && processErrors != null && processErrors.size() > 0) {
      for (ActivityManager.ProcessErrorStateInfo errorInfo : processErrors) {
        if (errorInfo == null || errorInfo.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING)
          continue;
        
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(errorInfo.longMsg) || TextUtils.isEmpty(packageName)) {
          return;
        }
        // The first NOT_RESPONDING entry decides the outcome: if it does not name this package,
        // the method returns without looking at later entries.
        if (!errorInfo.longMsg.contains("ANR in " + packageName)) {
          return;
        }
        AnrEvent eventBean = new AnrEvent();
        String guid = UUID.randomUUID().toString();
        eventBean.setGuid(guid);
        eventBean.setAnrVersion(codeEntry.getAnrVersion());
        eventBean.setActivity(errorInfo.tag);
        eventBean.setTimestamp(now);
        eventBean.setStack(ActivityLifecycleTracker.getEventLog());
        eventBean.setErrorInfo(errorInfo.longMsg);
        eventBean.setDesc(errorInfo.shortMsg);
        eventBean.setExtra(codeEntry.getExtra());
        eventBean.setReason(codeEntry.getReason());
        eventBean.setActivity(codeEntry.getActivity());
        eventBean.setApkHash(codeEntry.getApkHash());
        eventBean.ignoreApkHash(codeEntry.getIgnoreApkHash());
        // Dump in this thread
        dumpAllStacks(eventBean);
        //过滤重复的anr
        synchronized (this) {
          // Drops any ANR within 5 s of the last accepted one; lastAnrTime 10000 and now 12000
          // give 2000, so it is dropped. Only accepted events move lastAnrTime.
          long dld = Math.abs(now - lastAnrTime);
          if (dld < 5000) {
            LogUtil.logDebug("AnrWatchDog", "Anr时间间隔错误");
            return;
          }
          lastAnrTime = now;
          
          // The key joins the main-thread stack that dumpAllStacks just set with the short
          // message.
          String key = eventBean.getMainThread() + eventBean.getDesc();
          // Within an hour, the same key is suppressed if a trace was already saved for it or if
          // this event has no trace key. So an untraced report followed by a traced one with the
          // same key still lets the traced one through once.
          if (dld < 3600000 && TextUtils.equals(lastTraceKey, key) && (traceSaved || TextUtils.isEmpty(traceKey))) {
            LogUtil.logDebug("AnrWatchDog", "相同anr，过滤");
            return;
          }
          lastTraceKey = key;
          if (TextUtils.isEmpty(traceKey)) {
            traceSaved = false;
          } else {
            traceSaved = true;
            readTraceFile(traceKey, eventBean, packageName);
          }
        }
        // Called outside the lock, on the executor thread.
        listener.onAnrDetected(eventBean);
        //上报了anr，只需要处理一次
        break;
      }
    }
  }
  
  /**
   * Will be called when an ANR is detected.
   * If traceKey is null. Means it's not save into the trace file.
   */
  public void onAnrEvent(final String traceKey) {
    // Ignored before start(), and while a debugger is attached unless ignoreDebugger is set.
    if (!started || (!ignoreDebugger && Debug.isDebuggerConnected())) {
      return;
    }
    LogUtil.logDebug("AnrWatchDog", "onAnrEvent");
    // Only a non-empty trace key marks an ANR as pending. run passes null, so its own calls never
    // abort a lookup in flight.
    anrPending = !TextUtils.isEmpty(traceKey);
    ThreadManager.getInstance().executeSingleThread(new SafeRunnable2() {
      @Override
      public void execute() {
        // The timestamp is taken when the task runs, not when the event arrived.
        reportAnr(Clock.now(), traceKey);
      }
    });
  }
  
  /**
   * Scans the trace for the main thread's header line and collects the lines after it. At the
   * first blank line, it stores the text from the first "at " onward as the main-thread stack.
   * Collecting stops at a "cmd line: " for another package or at a "----- end" line.
   */
  public final void readTraceFile(String key, AnrEvent bean, String packageName) {
    BufferedReader br = null;
    try {
      // Keys containing ".." are refused before any path is built.
      if (key.contains("..")) {
        LogUtil.logDebug("AnrWatchDog", "invalid path:" + key);
        return;
      }
      
      String stackTraceFilePath = "/data/anr/" + key;
      File file = new File(stackTraceFilePath);
      
      /**
       * 禁止访问非anr目录的文件
       */
      String absolutePath = file.getAbsolutePath();
      boolean isValidated = absolutePath.startsWith("/data/anr/");
      // The file must sit under /data/anr/, exist and be readable; otherwise the bean is left
      // untouched.
      if (!isValidated || !file.exists() || !file.canRead()) {
        LogUtil.logDebug("AnrWatchDog", "invalid path:" + key);
        return;
      }
      
      br = new BufferedReader(new FileReader(file));
      String mainThreadWithState = null;
      String line = null;
      StringBuilder sb = null;
      boolean isSankMainThreadProcessNotChecked = true;
      // Matches the header line of the thread named "main" in double quotes.
      Pattern p = Pattern.compile("^\"main\" .*$");
      while ((line = br.readLine()) != null) {
        // && binds tighter than ||, so reading stops at another process's cmd line or at any end
        // marker.
        if (line.toLowerCase().contains("cmd line: ") && !line.toLowerCase().contains("cmd line: " + packageName)
                || line.contains("----- end")) {
          break;
        }
        
        if (sb == null) {
          Matcher m = p.matcher(line);
          if (m.matches()) {
            sb = new StringBuilder();
            sb.append(line);
            sb.append('\n');
          }
        } else {
          // Blank lines are not appended. Only the first one fixes mainThread, and later lines
          // keep being collected into the traces text.
          if ("".equals(line)) {
            //初始化mainThreadWithState
            if (isSankMainThreadProcessNotChecked) {
              mainThreadWithState = sb.toString();
              mainThreadWithState = mainThreadWithState.substring(mainThreadWithState.indexOf("at "));
              bean.setMainThread(mainThreadWithState);
              isSankMainThreadProcessNotChecked = false;
            }
          } else {
            sb.append(line);
            sb.append('\n');
          }
        }
      }
      // Stays null when no main header was found, leaving tracesInfo unset.
      if (sb != null) {
        bean.setTracesInfo(sb.toString().trim());
      }
    } catch (Throwable e) {
      LogUtil.logErrorValues("AnrWatchDog", e.getMessage());
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (Throwable e) {
          LogUtil.logErrorValues("AnrWatchDog", e.getMessage());
        }
      }
    }
  }
  
  /**
   * Writes the main looper thread's frames, as "at ..." lines, into mainThread. Every other thread
   * with a non-empty stack goes into otherThread under a "#Thread<id>" header. If either part
   * throws, that field is left unset.
   */
  public final void dumpAllStacks(AnrEvent bean) {
    Thread currentThread = Looper.getMainLooper().getThread();
    if (currentThread != null) {
      try {
        StackTraceElement[] stes = currentThread.getStackTrace();
        if (stes != null && stes.length > 0) {
          StringBuilder sb = new StringBuilder();
          for (StackTraceElement ste : stes) {
            sb.append("at ");
            sb.append(ste.toString());
            sb.append('\n');
          }
          bean.setMainThread(sb.toString());
        }
      } catch (Throwable exception) {
      }
    }
    StringBuilder sb = new StringBuilder();
    try {
      Map<Thread, StackTraceElement[]> thrds = Thread.getAllStackTraces();
      for (Map.Entry<Thread, StackTraceElement[]> entry : thrds.entrySet()) {
        // Skips the main thread, already dumped, and threads with no frames.
        if (entry.getKey() == currentThread || entry.getValue().length <= 0)
          continue;
        
        sb.append("#Thread");
        sb.append(entry.getKey().getId());
        sb.append('\n');
        StackTraceElement[] ste = entry.getValue();
        if (ste != null && ste.length > 0) {
          for (StackTraceElement st : ste) {
            if (st != null) {
              sb.append("at ");
              sb.append(st.toString());
              sb.append('\n');
            }
          }
        }
      }
      bean.setOtherThread(sb.toString());
    } catch (Throwable exception) {
    }
    
  }
  
  
  @Override
  public void run() {
    LogUtil.logDebug("AnrWatchDog", "anr is running!!!!!");
    // Lets the debugger message be logged once per stalled tick value instead of on every loop.
    int lastTick = -1;
    while (started && !isInterrupted()) {
      // Snapshot taken before posting; if the main thread runs tickRunnable during the sleep,
      // this.tick differs afterwards.
      int tick = this.tick;
      mainHandler.post(tickRunnable);
      try {
        // For example, with timeoutMillis 5000 and a main thread blocked for 6 s, the tick is
        // unchanged after the sleep, so an ANR is reported.
        Thread.sleep(timeoutMillis);
      } catch (InterruptedException e) {
        break;
      }
      
      // If the main thread has not handled tick, it is blocked. ANR.
      if (this.tick == tick) {
        if (ignoreDebugger || !Debug.isDebuggerConnected()) {
          try {
            // An interrupt during either sleep ends the loop.
            Thread.sleep(100);
          } catch (InterruptedException e) {
            break;
          }
          //log msg的内存可能不够
          try {
            // A null trace key means no trace file is read and anrPending stays false.
            onAnrEvent(null);
          } catch (OutOfMemoryError e) {
            e.printStackTrace();
          }
        } else {
          // The same tick seen again is the same stall, so the message is not repeated.
          if (this.tick != lastTick) {
            LogUtil.logErrorValues("ANRWatchdog", "An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
          }
          lastTick = this.tick;
        }
      }
    }
  }
  
  @Override
  public synchronized void start() {
    // Set before the thread starts, so the run loop's condition is true on entry.
    started = true;
    super.start();
  }
  
  /**
   * Invoked on the executor thread used by reportAnr.
   */
  public interface AnrListener {
    void onAnrDetected(AnrEvent eventBean);
  }
}
