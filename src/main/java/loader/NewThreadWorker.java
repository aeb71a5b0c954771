package loader;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.NamedThreadFactory;

/**
 * Schedules work on a new thread.
 */
public class NewThreadWorker extends Scheduler.SchedulerWorker implements Cancellable {
    public final NullProvider tracker;
    public final ScheduledExecutorService executor;
    public volatile boolean unsubscribed;
    public static final ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor> EXECUTORS = new ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor>();
    
    public static final AtomicReference<ScheduledExecutorService> PURGE = new AtomicReference<ScheduledExecutorService>();
    /**
     * Purge interval in milliseconds, read from a system property; the default is 1000.
     */
    public static final int PURGE_FREQUENCY = Integer.getInteger("rx.scheduler.jdk6.purge-frequency-millis", 1000);
    
    /**
     * Whether setRemoveOnCancelPolicy should be tried on new executors.
     */
    public static final boolean REMOVE_ON_CANCEL_SUPPORTED;
    
    public static volatile Object removeOnCancelMethod;
    public static final Object NOT_SUPPORTED = new Object();
    
    static {
        // try setRemoveOnCancelPolicy unless purging is forced by the system property
        boolean force = Boolean.getBoolean("rx.scheduler.jdk6.purge-force");
        int version = AndroidSdk.getSdkInt();
        // The purge-force property disables the reflective path. SDK 0 is accepted along with 21
        // and above.
        REMOVE_ON_CANCEL_SUPPORTED = !force && (version == 0 || version >= 21);
    }
    
    /**
     * Matches by name and a single boolean parameter; returns null if the executor type has no
     * such method.
     */
    public static Method findRemoveOnCancelMethod(ScheduledExecutorService executor) {
        for (Method method : executor.getClass().getMethods()) {
            if (method.getName().equals("setRemoveOnCancelPolicy")) {
                Class<?>[] pt = method.getParameterTypes();
                if (pt.length == 1 && pt[0] == boolean.class) {
                    return method;
                }
            }
        }
        return null;
    }
    
    public NewThreadWorker(ThreadFactory threadFactory) {
        ScheduledExecutorService exec = Executors.newScheduledThreadPool(1, threadFactory);
        // If cancelled tasks cannot be removed on cancel, the executor is registered for periodic
        // purge. Otherwise cancelled delayed tasks stay queued until their delay expires.
        if (!tryRemoveOnCancel(exec)) {
            if (exec instanceof ScheduledThreadPoolExecutor) {
                register((ScheduledThreadPoolExecutor) exec);
            }
        }
        tracker = Plugins.getInstance().getScheduleHook();
        executor = exec;
    }
    
    @Override
    public Cancellable schedule(Task action) {
        return scheduleDelayed(action, 0, null);
    }
    
    @Override
    public Cancellable scheduleDelayed(Task action, long delayTime, TimeUnit unit) {
        if (!unsubscribed) {
            return scheduleActual(action, delayTime, unit);
        } else {
            // After cancel() nothing is scheduled; the caller gets a no-op handle.
            return Gates.getNoOpGate();
        }
    }
    
    public ScheduledTask scheduleActual(final Task action, long delayTime, TimeUnit unit) {
        tracker.apply(action);
        ScheduledTask run = new ScheduledTask(action);
        
        Future<?> f;
        // A delay of 0 or less submits at once and ignores unit, so scheduleDelayed(action, 0,
        // null) is valid.
        if (delayTime <= 0) {
            f = executor.submit(run);
        } else {
            f = executor.schedule(run, delayTime, unit);
        }
        run.setFuture(f);
        
        return run;
    }
    
    /**
     * Schedules a Task and adds it to the given parent.
     *
     * @param action       Task to schedule
     * @param delayTime    time to wait before executing task
     * @param unit         time unit
     * @param parent       parent to add the newly created task to
     * @return the scheduled task
     */
    public ScheduledTask scheduleWith(final Task action, long delayTime,
                                        TimeUnit unit, CompositeDisposable parent) {
        tracker.apply(action);
        ScheduledTask run = new ScheduledTask(action, parent);
        // The task joins its parent before submission, so cancelling the parent can reach it even
        // before it runs.
        parent.add(run);
        
        Future<?> f;
        if (delayTime <= 0) {
            f = executor.submit(run);
        } else {
            f = executor.schedule(run, delayTime, unit);
        }
        run.setFuture(f);
        
        return run;
    }
    
    /**
     * Schedules a Task and adds it to the given {@link CancellableList}.
     *
     * @param action       Task to schedule
     * @param delayTime    time to wait before executing task
     * @param unit         time unit
     * @param parent       list to add the newly created task to
     * @return the scheduled task
     */
    public ScheduledTask scheduleWith(final Task action, long delayTime,
                                        TimeUnit unit, CancellableList parent) {
        tracker.apply(action);
        ScheduledTask run = new ScheduledTask(action, parent);
        parent.add(run);
        
        Future<?> f;
        if (delayTime <= 0) {
            f = executor.submit(run);
        } else {
            f = executor.schedule(run, delayTime, unit);
        }
        run.setFuture(f);
        
        return run;
    }
    
    @Override
    public boolean isCancelled() {
        return unsubscribed;
    }
    
    @Override
    public void cancel() {
        // Set first so that new schedule calls return no-ops. shutdownNow then interrupts the
        // running task and discards queued ones.
        unsubscribed = true;
        executor.shutdownNow();
        deregister(executor);
    }
    
    /**
     * Removes the executor from the set of executors to purge.
     */
    public static void deregister(ScheduledExecutorService executor) {
        EXECUTORS.remove(executor);
    }
    
    public static void register(ScheduledThreadPoolExecutor executor) {
        // create a purge task, in case it is not already created
        while (PURGE.get() == null) {
            // note that this may be unused if there is a race, but this is rare in real use cases
            ScheduledExecutorService newPurge = Executors.newScheduledThreadPool(1, new NamedThreadFactory("RxSchedulerPurge-"));
            
            if (PURGE.compareAndSet(null, newPurge)) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        purgeExecutors();
                    }
                };
                
                newPurge.scheduleAtFixedRate(task, PURGE_FREQUENCY, PURGE_FREQUENCY, TimeUnit.MILLISECONDS);
                break;
            } else {
                // race
                newPurge.shutdownNow();
            }
        }
        // now add the executor to the set of executors if not already removed
        EXECUTORS.putIfAbsent(executor, executor);
    }
    
    /** Scan all executors and remove cancelled. */
    public static void purgeExecutors() {
        try {
            // The key-set iterator tolerates concurrent register and deregister calls and supports
            // remove.
            Iterator<ScheduledThreadPoolExecutor> it = ((AbstractMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor>) EXECUTORS).keySet().iterator();
            while (it.hasNext()) {
                ScheduledThreadPoolExecutor exec = it.next();
                // Shut-down executors leave the set; live ones have their cancelled tasks purged.
                if (!exec.isShutdown()) {
                    exec.purge();
                } else {
                    it.remove();
                }
            }
        } catch (Throwable t) {
            // A rethrown fatal error ends the fixed-rate purge task for good, because
            // scheduleAtFixedRate suppresses later runs after a throw. Handled errors keep it
            // running.
            ExceptionUtils.rethrowFatal(t);
            Plugins.getInstance().getErrorHandler().handleError(t);
        }
    }
    
    public static boolean tryRemoveOnCancel(ScheduledExecutorService exec) {
        if (REMOVE_ON_CANCEL_SUPPORTED) {
            Method m;
            if (exec instanceof ScheduledThreadPoolExecutor) {
                // null means no lookup has been done yet; NOT_SUPPORTED caches a failed lookup.
                // Concurrent first calls may each search, but they store the same result.
                Object localMethod = removeOnCancelMethod;
                if (localMethod == NOT_SUPPORTED) {
                    return false;
                }
                if (localMethod == null) {
                    m = findRemoveOnCancelMethod(exec);
                    if (m != null) {
                        removeOnCancelMethod = m;
                    } else {
                        removeOnCancelMethod = NOT_SUPPORTED;
                    }
                } else {
                    m = (Method) localMethod;
                }
            } else {
                // Other executor types are searched on every call, without caching.
                m = findRemoveOnCancelMethod(exec);
            }
            if (m != null) {
                try {
                    m.invoke(exec, true);
                    return true;
                } catch (Exception ex) {
                    // Failure is reported and treated as unsupported for this executor only.
                    Plugins.getInstance().getErrorHandler().handleError(ex);
                    return false;
                }
            }
        }
        return false;
    }
}
