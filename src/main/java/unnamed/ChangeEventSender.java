/*
 * Broadcasts order, table, food and other data changes to registered OrderActionCallback listeners
 * from a background task. Callers on any thread enqueue Runnables through postTask, and execute
 * drains that queue one task at a time, idling between batches. Each dispatch walks the listener
 * list under the read lock of stateLock, while adding and removing take the write lock; the task
 * queue has its own taskLock. Most event types keep their own Counter2, whose incremented value is
 * passed to listeners as a per-type sequence id. A listener that returns true from its callback is
 * removed after that delivery.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ChangeEventSender extends BaseRunTask {
    private static final String TAG = "ChangeEventSender";
    /**
     * Read only in fireTableChanged, for the finish-food timeout limit passed to getTimeOutCount.
     */
    private final RestaurantInfo2 settings;
    /**
     * Pending deliveries in FIFO order; guarded by taskLock, filled by postTask and drained by
     * execute.
     */
    private final LinkedList<Runnable> tasks;
    /**
     * Registered callbacks, guarded by stateLock. Dispatch walks it from the last index down, so
     * removing the current entry during a pass does not shift the entries still to be visited.
     */
    private final ArrayList<OrderActionCallback> listeners;
    /**
     * Counts successful addListener calls only; removals never lower it, so it can exceed
     * getListenerCount.
     */
    private int listenerAddCount;
    /**
     * One counter per event type. getCounter maps a type code to its field, and each dispatch
     * takes the next value as its id; counter142 is instead incremented directly by
     * fireTableChanged.
     */
    private final Counter2 counter142;
    private final Counter2 counter144;
    private final Counter2 counter157;
    private final Counter2 counter159;
    private final Counter2 counter162;
    private final Counter2 counter163;
    private final Counter2 counter153;
    private final Counter2 counter166;
    private final Counter2 counter160;
    private final Counter2 counter135;
    private final Counter2 counter134;
    private final Counter2 counter156;
    private final Counter2 counter308;
    private final Counter2 counter312;
    private final Counter2 counter314;
    private final Counter2 counter313;
    private final Counter2 counter315;
    private final Counter2 counter316;
    private final Counter2 counter317;
    final Counter2 counter320;
    /**
     * True when execute's last poll took a task, false when it found the queue empty; postTask
     * reads it to decide whether to interrupt the worker.
     */
    volatile boolean hasPending;
    /**
     * Guards listeners: dispatch and lookups hold the read lock, while add and remove hold the
     * write lock.
     */
    private final ReentrantReadWriteLock stateLock;
    /**
     * Guards tasks; both postTask and execute take its write lock.
     */
    private final ReentrantReadWriteLock taskLock;

    public ChangeEventSender(RestaurantInfo2 restaurantInfo2) {
        this.hasPending = false;
        this.tasks = new LinkedList<>();
        this.listeners = new ArrayList<>(8);
        this.listenerAddCount = 0;
        this.counter142 = new Counter2();
        this.counter144 = new Counter2();
        this.counter157 = new Counter2();
        this.counter159 = new Counter2();
        this.counter162 = new Counter2();
        this.counter163 = new Counter2();
        this.counter153 = new Counter2();
        this.counter166 = new Counter2();
        this.counter160 = new Counter2();
        this.counter135 = new Counter2();
        this.counter134 = new Counter2();
        this.counter156 = new Counter2();
        this.counter308 = new Counter2();
        this.counter312 = new Counter2();
        this.counter314 = new Counter2();
        this.counter313 = new Counter2();
        this.counter315 = new Counter2();
        this.counter316 = new Counter2();
        this.counter317 = new Counter2();
        this.counter320 = new Counter2();
        this.stateLock = new ReentrantReadWriteLock();
        this.taskLock = new ReentrantReadWriteLock();
        this.settings = restaurantInfo2;
    }

    /**
     * Returns true if any listener's root view has a session key equal to deviceKey. Listeners
     * with no root view are skipped, and a null key returns false without locking.
     */
    public boolean hasListenerWithKey(String deviceKey) {
        if (deviceKey == null) {
            return false;
        }
        lockRead();
        try {
            Iterator<OrderActionCallback> it = this.listeners.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return false;
                }
                DevUser rootView = it.next().getRootView();
                if (rootView != null && deviceKey.equals(rootView.getSessionKey())) {
                    return true;
                }
            }
        } finally {
            unlockRead();
        }
    }

    private void lockRead() {
        this.stateLock.readLock().lock();
    }

    private void lockWrite() {
        this.stateLock.writeLock().lock();
    }

    private void unlockRead() {
        this.stateLock.readLock().unlock();
    }

    private void unlockWrite() {
        this.stateLock.writeLock().unlock();
    }

    public int getCounter157() {
        return this.counter157.getCount();
    }

    public int getCounter144() {
        return this.counter144.getCount();
    }

    public int getCounter166() {
        return this.counter166.getCount();
    }

    public int getCounter142() {
        return this.counter142.getCount();
    }

    public int getCounter312() {
        return this.counter312.getCount();
    }

    public int getCounter159() {
        return this.counter159.getCount();
    }

    public int getListenerCount() {
        return this.listeners.size();
    }

    public int getAddCount() {
        return this.listenerAddCount;
    }

    public int getCounter153() {
        return this.counter153.getCount();
    }

    public int getCounter314() {
        return this.counter314.getCount();
    }

    public int getCounter313() {
        return this.counter313.getCount();
    }

    /**
     * Adds callback unless it is null or already present (contains compares with equals).
     * listenerAddCount is bumped only on an actual add, and the outcome is logged and returned.
     */
    public boolean addListener(OrderActionCallback callback) {
        boolean added = false;
        if (callback != null) {
            lockWrite();
            try {
                if (!this.listeners.contains(callback)) {
                    this.listeners.add(callback);
                    this.listenerAddCount++;
                    added = true;
                }
            } finally {
                unlockWrite();
            }
        }
        AppLog.infoFormat(TAG, "addListener ret=%s", Boolean.valueOf(added));
        return added;
    }

    /**
     * Removes callback if present; a null callback is ignored without locking.
     */
    public void removeListenerIfPresent(OrderActionCallback callback) {
        if (callback != null) {
            lockWrite();
            try {
                this.listeners.remove(callback);
            } finally {
                unlockWrite();
            }
        }
    }

    // Called while holding the read lock: upgrades to the write lock, then downgrades back
    private void removeListener(OrderActionCallback callback) {
        // A held read lock cannot be upgraded, so it is released before the write lock is taken;
        // otherwise the thread would wait on itself.
        unlockRead();
        lockWrite();
        // Taking the read lock while holding the write lock is the permitted downgrade, so the
        // caller's loop still owns a read lock for its final unlockRead.
        lockRead();
        try {
            this.listeners.remove(callback);
        } finally {
            unlockWrite();
        }
    }

    /**
     * Food events use arg 11 instead of the 5 that fireEvent passes; types 308 and 144 each select
     * their own counter.
     */
    public void notifyFoodChanged(FoodRecord data) {
        fireEventWithType(308, 11, data);
    }

    public void notifyFoodAdded(FoodRecord data) {
        fireEventWithType(144, 11, data);
    }

    /**
     * Builds a TableOrderInfo snapshot on the calling thread and queues its delivery through
     * onItemEvent. The sequence id comes from counter142 and is taken immediately, even when
     * nothing is sent because order is null or no listener is registered.
     */
    public void fireTableChanged(final int type, final OrderInfo6 order) {
        AppLog.infoFormat(TAG, "tableChanged type=%d, listeners size = %d", Integer.valueOf(type), Integer.valueOf(this.listeners.size()));
        final int cid = this.counter142.increment();
        if (order != null && this.listeners.size() > 0) {
            final TableOrderInfo tableInfo = new TableOrderInfo();
            Area area = order.getArea();
            final ServerOrder o = order.getTable();
            // A missing area becomes an empty id rather than null.
            tableInfo.setAreaId(area == null ? "" : area.getId());
            tableInfo.setDisplayName(order.getDisplayName());
            tableInfo.setOrderId(order.getSortId());
            // Money is reported only for a ServerOrder that is ordered, and is 0 otherwise.
            // Without a ServerOrder, guest count and first start time fall back to 0, the deposit
            // is left unset, and the waiter comes from the order itself.
            tableInfo.setMoney((o == null || !o.isOrdered()) ? 0.0f : o.getRealMoney());
            tableInfo.setName(order.getName());
            tableInfo.setNum(order.getNumber());
            tableInfo.setStartTime(order.getStartTime());
            tableInfo.setState(order.getState());
            tableInfo.setUseNum(o != null ? o.getPeople() : 0);
            tableInfo.setWaiter(o == null ? order.getWaiter() : o.getBaseOrder().getOpenerName());
            tableInfo.setFirstStartTime(o == null ? 0L : o.getBaseOrder().getStartTime());
            tableInfo.setOpenType(order.getOpenType());
            if (o != null) {
                tableInfo.setDeposit(o.getDeposit());
                // Timeout counting is skipped unless the limit is positive. With a limit of 1800
                // and Clock.now() returning 10000, getTimeOutCount receives the cutoff 8200.
                long timeoutLimit = this.settings.getSet().getFinishFoodTimeOut();
                if (timeoutLimit > 0) {
                    tableInfo.setTimeOutSize(o.getTimeOutCount(Clock.now() - timeoutLimit));
                }
            }
            try {
                // The Runnable captures tableInfo, type and cid, so the worker delivers the values
                // copied here rather than rereading order later.
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        ChangeEventSender.this.lockRead();
                        try {
                            AppLog.debugFormat(ChangeEventSender.TAG, "changeListeners.size = %d", Integer.valueOf(ChangeEventSender.this.listeners.size()));
                            // Runs under the read lock. A listener returning true is removed
                            // through removeListener, which briefly trades the read lock for the
                            // write lock; a failing listener is logged and the rest still receive
                            // the event.
                            for (int i = ChangeEventSender.this.listeners.size() - 1; i >= 0; i--) {
                                try {
                                    OrderActionCallback listener = ChangeEventSender.this.listeners.get(i);
                                    if (listener.onItemEvent(type, tableInfo, cid)) {
                                        ChangeEventSender.this.removeListener(listener);
                                    }
                                } catch (Throwable ex) {
                                    AppLog.error(ChangeEventSender.TAG, ex);
                                }
                            }
                        } finally {
                            ChangeEventSender.this.unlockRead();
                        }
                    }
                });
            } catch (Throwable th) {
            }
        } else if (order == null) {
            AppLog.warnFormat(TAG, "tableChanged t = null cid = %d", Integer.valueOf(cid));
        } else {
            AppLog.warnFormat(TAG, "tableChanged listeners.size() <= 0 table=%s cid = %d", order.getName(), Integer.valueOf(cid));
        }
    }

    /**
     * Each of these wrappers fires a fixed type code with arg 5 through fireEvent, and getCounter
     * picks the counter for that code.
     */
    public void fireMemberCardChanged(MemberCard4 memberCard) {
        fireEvent(160, memberCard);
    }

    public void firePreOrderChanged(PreOrderInfo preOrder) {
        fireEvent(162, preOrder);
    }

    public void fireWebOrderChanged(WebOrderInfo webOrder) {
        fireEvent(159, webOrder);
    }

    public void fireCreditChanged(Credit credit) {
        fireEvent(166, credit);
    }

    public void fireCloudNetChanged(CloudNetInfo cloudNet) {
        fireEvent(153, cloudNet);
    }

    public void fireEvent(int eventType, Saveable2<?> saveable) {
        fireEventWithType(eventType, 5, saveable);
    }

    /**
     * Queues a broadcast only if at least one listener is registered at call time. The counter id
     * is taken on the worker, so ids follow the order in which tasks run. Example: fireEvent(160,
     * card) queues a task that increments counter160 and calls onItemAction(160, 5, id, card) on
     * each listener.
     */
    public void fireEventWithType(final int eventType, final int arg, final Saveable2<?> saveable) {
        if (this.listeners.size() > 0) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    ChangeEventSender.this.dispatchToListeners(null, ChangeEventSender.this.getCounter(eventType), eventType, arg, saveable);
                }
            });
        }
    }

    /**
     * Like fireEventWithType, but only listeners whose getRootView() is the same DevUser instance
     * (compared with ==) are called; a null devUser reaches all listeners.
     */
    public final void fireEventFor(final DevUser devUser, final int eventType, final int arg, final Saveable2<?> saveable) {
        if (this.listeners.size() > 0) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    ChangeEventSender.this.dispatchToListeners(devUser, ChangeEventSender.this.getCounter(eventType), eventType, arg, saveable);
                }
            });
        }
    }

    /**
     * Takes the sequence id first, then calls onItemAction on each matching listener from last to
     * first. A type without a counter gets id 1 every time, and a null saveable still increments
     * the counter but delivers nothing.
     */
    private void dispatchToListeners(DevUser targetUser, Counter2 counter, int eventType, int arg, Saveable2<?> saveable) {
        lockRead();
        try {
            int cid = counter == null ? 1 : counter.increment();
            if (saveable != null && this.listeners.size() > 0) {
                for (int i = this.listeners.size() - 1; i >= 0; i--) {
                    try {
                        OrderActionCallback listener = this.listeners.get(i);
                        if ((targetUser == null || targetUser == listener.getRootView()) && listener.onItemAction(eventType, arg, cid, saveable)) {
                            removeListener(listener);
                        }
                    } catch (Throwable ex) {
                        AppLog.error(TAG, ex);
                    }
                }
            }
        } finally {
            unlockRead();
        }
    }

    /**
     * Maps an event type code to its counter; any other code yields null, which
     * dispatchToListeners turns into id 1. A new event type needs both a field and a case here.
     */
    private Counter2 getCounter(int eventType) {
        switch (eventType) {
            case 134:
                return this.counter134;
            case 135:
                return this.counter135;
            case 142:
                return this.counter142;
            case 144:
                return this.counter144;
            case 153:
                return this.counter153;
            case 156:
                return this.counter156;
            case 157:
                return this.counter157;
            case 159:
                return this.counter159;
            case 160:
                return this.counter160;
            case 162:
                return this.counter162;
            case 163:
                return this.counter163;
            case 166:
                return this.counter166;
            case 308:
                return this.counter308;
            case 312:
                return this.counter312;
            case 313:
                return this.counter313;
            case 314:
                return this.counter314;
            case 315:
                return this.counter315;
            case 316:
                return this.counter316;
            case 317:
                return this.counter317;
            case 320:
                return this.counter320;
            default:
                return null;
        }
    }

    /**
     * Appends a task and interrupts the worker only when the queue was empty and the worker's last
     * poll found nothing, so it is idle in its sleep. Otherwise the worker reaches the task on its
     * next poll. With no worker thread set, the task waits in the queue.
     */
    private synchronized void postTask(Runnable command) {
        this.taskLock.writeLock().lock();
        try {
            this.tasks.add(command);
            if (this.tasks.size() == 1 && !this.hasPending && this.thread != null) {
                this.thread.interrupt();
            }
        } finally {
            this.taskLock.writeLock().unlock();
        }
    }

    @Override
    public void execute() {
        // Loops until the inherited stopped flag is set. It polls under taskLock and runs the task
        // outside the lock, so producers are not blocked by a slow listener. A throwing task is
        // logged and the loop goes on; an empty queue leads to a 10000 ms sleep, which postTask
        // interrupts when new work arrives.
        while (!this.stopped) {
            this.taskLock.writeLock().lock();
            Runnable runnable = null;
            try {
                runnable = this.tasks.poll();
                this.hasPending = runnable != null;
            } finally {
                this.taskLock.writeLock().unlock();
            }
            if (runnable != null) {
                try {
                    runnable.run();
                } catch (Throwable ex) {
                    AppLog.error(TAG, ex);
                }
            } else {
                IoUtils.sleepQuietly(10000L);
            }
        }
    }

    @Override
    public String getTaskName() {
        return "事件发送线程";
    }
}
