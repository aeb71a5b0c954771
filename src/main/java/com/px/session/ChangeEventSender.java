/*
 * Queues state-change notifications from calling threads and delivers them to registered
 * StateChangeListener objects on one worker thread, which runs subRun from BaseRunTask. Each
 * public notify method wraps its work in a Runnable and passes it to addEvent. subRun takes those
 * Runnables off the head of the events list one at a time under eventLock and runs them outside
 * that lock. Listener registration takes the write side of listenerLock, and the dispatch loops
 * take the read side. A Counter2 for each data type gives every delivery a sequence number (cid),
 * and the getters expose the running totals.
 */
package com.px.session;

import com.chen.util.DebugTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.ClientTable;
import com.px.client.PrintState;
import com.px.client.SoldOutInfo;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.listener.StateChangeListener;
import com.px.module.SetModule;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.vip.Vip;
import unnamed.Counter2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 将状态改变事件排队，并在独立线程中分发给监听者
 */
public class ChangeEventSender extends BaseRunTask {
    private static final String TAG = "ChangeEventSender";
    /**
     * True while subRun is working through a polled event, and false once it finds the queue
     * empty; addEvent reads it under eventLock to decide whether the worker needs waking.
     */
    private boolean sending = false;
    /**
     * 发送事件队列
     */
    private final LinkedList<Runnable> events = new LinkedList<Runnable>();

    /**
     * 事件监听者列表
     */
    private final ArrayList<StateChangeListener> listeners = new ArrayList<StateChangeListener>(8);
    /**
     * Counts successful addListener calls and is never lowered by removeListener, so it is a
     * cumulative total, unlike getListenerSize, which reports the current list size.
     */
    private int totalListenerCount = 0;

    /**
     * 桌台推送次数统计
     */
    private final Counter2 tableCount = new Counter2();

    /**
     * 估清推送次数统计
     */
    private final Counter2 soldOutCount = new Counter2();

    /**
     * 厨房打印状态
     */
    private final Counter2 printStateCount = new Counter2();

    /**
     * 网络订单通知计数器
     */
    private final Counter2 webOrderCount = new Counter2();
    /**
     * 预订单信息通知计数器
     */
    private final Counter2 preOrderCount = new Counter2();
    /**
     * 外部订单通知计数器
     */
    private final Counter2 outOrderCount = new Counter2();
    /**
     * 云端网络状态计数器
     */
    private final Counter2 cloudNetCount = new Counter2();
    /**
     * 挂账计数器
     */
    private final Counter2 creditCount = new Counter2();

    /**
     * 会员信息计数器
     */
    private final Counter2 vipCount = new Counter2();
    /**
     * 云支付计数器
     */
    private final Counter2 cloudPayCount = new Counter2();
    /**
     * 菜品活动计数器
     */
    private final Counter2 foodActivityCount = new Counter2();
    /**
     * 空间支付计数器
     */
    private final Counter2 spacePaycount = new Counter2();

    /**
     * 菜品加料估清推送次数统计
     */
    private final Counter2 foodAdditionSoldOutCount = new Counter2();

    /**
     * Guards the listeners list with the write lock for add and remove and the read lock for the
     * dispatch loops and checkListener. A listener callback must not call addListener or
     * removeListener on the worker thread, because ReentrantReadWriteLock cannot grant the write
     * lock to a thread that holds the read lock.
     */
    private final ReentrantReadWriteLock listenerLock = new ReentrantReadWriteLock();
    /**
     * Guards events and the sending flag; only its write side is used, so every queue access is
     * exclusive.
     */
    private final ReentrantReadWriteLock eventLock = new ReentrantReadWriteLock();

    /**
     * Source of the finish-food timeout that tableChanged reads when it builds a table snapshot.
     */
    private final SetModule setModule;

    public ChangeEventSender(SetModule setModule) {
        super();
        this.setModule = setModule;
    }

    private void dinit() {
        DebugTool.MDELETE(listeners);
        DebugTool.MDELETE(tableCount);
        DebugTool.MDELETE(soldOutCount);
        DebugTool.MDELETE(printStateCount);
        DebugTool.MDELETE(webOrderCount);
        DebugTool.MDELETE(preOrderCount);
        DebugTool.MDELETE(outOrderCount);
        DebugTool.MDELETE(cloudNetCount);
        DebugTool.MDELETE(creditCount);
        DebugTool.MDELETE(vipCount);
        DebugTool.MDELETE(listenerLock);
    }

    private void lockWriteListener() {
        listenerLock.writeLock().lock();
    }

    private void unLockWriteListener() {
        listenerLock.writeLock().unlock();
    }

    private void lockReadListener() {
        listenerLock.readLock().lock();
    }

    private void unLockReadListener() {
        listenerLock.readLock().unlock();
    }

    /**
     * Current number of registered listeners, read without taking listenerLock.
     */
    public int getListenerSize() {
        return listeners.size();
    }

    public int getTotalListenerSize() {
        return totalListenerCount;
    }

    /**
     * 添加状态改变监听器
     * @param listener 监听器
     */
    public boolean addListener(StateChangeListener listener) {
        // Returns false for null or for a listener already present by equals, so registering the
        // same listener twice leaves one entry and does not raise totalListenerCount.
        boolean ret = false;
        if (listener != null) {
            lockWriteListener();
            try {
                if (listeners.contains(listener) == false) {
                    listeners.add(listener);
                    totalListenerCount++;
                    ret = true;
                }
            } finally {
                unLockWriteListener();
            }
        }
        return ret;
    }

    /**
     * 移除状态改变监听器
     * @param listener 监听器
     */
    public void removeListener(StateChangeListener listener) {
        if (listener != null) {
            lockWriteListener();
            try {
                // Removes the first equal entry; an unregistered listener leaves the list
                // unchanged.
                listeners.remove(listener);
            } finally {
                unLockWriteListener();
            }
        }
    }

    /**
     * 桌台发生改变时调用
     *
     * @param type 改变类型
     * @param t 改变的桌台
     */
    public final void tableChanged(
            int type,
            Table t) {
        // The table counter advances on the calling thread for every call, including calls dropped
        // below for a null table or an empty listener list, so the cid that listeners receive can
        // skip numbers.
        final int cid = tableCount.increment();
        if (t != null && listeners.size() > 0) {
            // The ClientTable is filled here on the caller's thread before queuing, so its fields
            // hold the values read at this call rather than at dispatch time.
            final ClientTable table = new ClientTable();
            Area area = t.getArea();
            ServerOrder order = t.getOrder();
            table.setAreaId(area == null ? "" : area.getId());
            table.setDisplayName(t.getDisplayName());
            table.setId(t.getSortId());
            // Money is 0 when there is no order or the order is not yet ordered; otherwise it is
            // the order's real money.
            table.setMoney(order == null ? 0.0F : !order.isOrdered() ? 0.0F : order.getRealMoney());
            table.setName(t.getName());
            table.setNum(t.getNumber());
            table.setStartTime(t.getStartTime());
            table.setState(t.getState());
            table.setUseNum(order == null ? 0 : order.getPeople());
            // With an order, the waiter shown is the opener of its base order; without one, it is
            // the table's own waiter.
            table.setWaiter(order == null ? t.getWaiter() : order.getBaseOrder().getOpenerName());
            table.setFirstStartTime(order == null ? 0 : order.getBaseOrder().getFirstStartTime());
            table.setOpenType(t.getOpenType());
            if (order != null) {
                table.setDeposit(order.getDeposit());
                long time = setModule.getSet()
                        .getFinishFoodTimeOut();
                // A timeout of 0 or less skips the overdue count. With a timeout of 600000 ms, the
                // cutoff passed to getTimeOutCount is the current time minus 600000.
                if (time > 0) {
                    table.setTimeOutSize(
                            order.getTimeOutCount(TimeTool.currentTimeMillis() - time));
                }
            }
            try {
                this.addEvent(new Runnable() {
                    @Override
                    public void run() {
                        lockReadListener();
                        try {
                            Log.d(TAG, "changeListeners.size = %d", listeners.size());
                            // Listeners are called from last added to first, and each call has its
                            // own catch, so one throwing listener does not stop the rest.
                            for (int i = listeners.size() - 1; i >= 0; i--) {
                                try {
                                    listeners.get(i)
                                            .tableChanged(type, table, cid);
                                } catch (Throwable e) {
                                    Log.e(TAG, e);
                                }
                            }
                        } finally {
                            unLockReadListener();
                        }
                    }
                });
            } catch (Throwable e) {
            }
        } else {
            if (t == null) {
                Log.w(TAG, "tableChanged t = null cid = %d", cid);
            } else {
                Log.w(TAG, "tableChanged listeners.size() <= 0 table=%s cid = %d", t.getName(),
                        cid);
            }
        }
    }

    /**
     * 打印状态改变时调用
     * @param ps 改变打印状态
     */
    public void printStateChanged(
            final PrintState ps) {
        // Type 157 maps to printStateCount in getSender; this and the other single-type helpers go
        // through the two-argument dataChanged, which sends action 5.
        dataChanged(157, ps);
    }

    public void webOrderChanged(final WebOrderInfo wi) {
        dataChanged(159, wi);
    }

    public void foodSoldOutChanged(final SoldOutInfo si) {
        // Unlike most helpers, this one passes action 11 explicitly; type 144 is counted by
        // soldOutCount.
        dataChanged(144, 11, si);
    }

    public void outOrderChanged(final ServerOrder so) {
        dataChanged(163, so);
    }

    public void preOrderChanged(final PreOrderInfo poi) {
        dataChanged(162, poi);
    }

    public void cloudNetChanged(final CloudNetInfo cloudNetInfo) {
        dataChanged(153, cloudNetInfo);
    }

    public void creditChanged(final Credit credit) {
        dataChanged(166, credit);
    }

    public void vipChanged(final Vip vip) {
        dataChanged(160, vip);
    }

    /**
     * 通知数据改变
     * @param type 数据类型
     * @param data 改变的数据
     */
    public final void dataChanged(
            final int type,
            final Saveable<?> data) {
        // Action 5 is the default for callers that give only a type.
        dataChanged(type, 5, data);
    }

    /**
     * 通知数据改变
     * @param type 数据类型
     * @param action 改变的动作
     * @param data 改变的数据
     */
    public final void dataChanged(
            final int type,
            final int action,
            final Saveable<?> data) {
        // Only the Runnable is queued here; the counter lookup, the sequence number and the
        // listener loop all happen later on the worker thread, in queue order.
        this.addEvent(new Runnable() {
            @Override
            public void run() {
                dataChanged(null, getSender(type), type, action, data);
            }
        });
    }

    public final void dataChanged(
            final DevUser dev,
            final int type,
            final int action,
            final Saveable<?> data) {
        // Same as the version above, except that delivery is limited to listeners whose getDev()
        // returns this exact DevUser.
        this.addEvent(new Runnable() {
            @Override
            public void run() {
                dataChanged(dev, getSender(type), type, action, data);
            }
        });
    }

    private void dataChanged(
            final DevUser dev,
            final Counter2 sender,
            final int type,
            final int action,
            final Saveable<?> data) {
        lockReadListener();
        try {
            // Types without a counter in getSender get cid 1 on every delivery. Mapped types get
            // the counter's next value, which advances even when data is null or no listener is
            // registered.
            final int cid = sender == null ? 1 : sender.increment();
            if (data != null && listeners.size() > 0) {
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    try {
                        StateChangeListener listener = listeners.get(i);
                        // A null dev sends to every listener; otherwise the match is by reference,
                        // so an equal but distinct DevUser does not receive the event.
                        if (dev == null || dev == listener.getDev()) {
                            listener.dataChanged(type, action, cid, data);
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        } finally {
            unLockReadListener();
        }
    }

    /**
     * 获取桌台推送次数
     * @return 次数
     */
    public int getTableCount() {
        // Running total read from the counter; both tableChanged and dispatches of type 142
        // advance it.
        return tableCount.getCount();
    }

    /**
     * 获取估清推送记录
     * @return 次数
     */
    public int getSoldOutCount() {
        return soldOutCount.getCount();
    }

    public int getFoodAdditionSoldOutCount() {
        return foodAdditionSoldOutCount.getCount();
    }

    /**
     * 获取打印状态推送记录
     * @return 次数
     */
    public int getPrintStateCount() {
        return printStateCount.getCount();
    }

    /**
     * 获取网络订单推送记录
     * @return 次数
     */
    public int getWebOrderCount() {
        return webOrderCount.getCount();
    }

    /**
     * 获取预订单信息推送计数
     * @return 次数
     */
    public int getPreOrderCount() {
        return preOrderCount.getCount();
    }

    /**
     * 获取网络状态推送记录
     * @return 次数
     */
    public int getCloudNetCount() {
        return cloudNetCount.getCount();
    }

    /**
     * 获取挂账次数
     * @return 次数
     */
    public int getCreditCount() {
        return creditCount.getCount();
    }

    /**
     * Maps a data type code to the counter that numbers its deliveries. Codes not listed, for
     * example 302, return null, and the dispatcher then uses cid 1.
     */
    private Counter2 getSender(int type) {
        Counter2 sender;
        switch (type) {
            case 157:
                sender = printStateCount;
                break;
            case 159:
                sender = webOrderCount;
                break;
            case 153:
                sender = cloudNetCount;
                break;
            case 160:
                sender = vipCount;
                break;
            case 166:
                sender = creditCount;
                break;
            case 144:
                sender = soldOutCount;
                break;
            case 142:
                sender = tableCount;
                break;
            case 163:
                sender = outOrderCount;
                break;
            case 162:
                sender = preOrderCount;
                break;
            case 134:
                sender = foodActivityCount;
                break;
            case 135:
                sender = cloudPayCount;
                break;
            case 156:
                sender = spacePaycount;
                break;
            case 308:
                sender = foodAdditionSoldOutCount;
                break;
            default:
                sender = null;
                break;
        }
        return sender;
    }

    /**
     * Appends to the tail so events run in the order they were added. The worker is interrupted
     * only when this event made the queue go from empty to one item while no event is being run.
     * While sending is true, subRun polls again without sleeping, so no wake-up is needed then. If
     * the thread has not been set yet, the event simply waits in the queue.
     */
    private void addEvent(Runnable event) {
        this.eventLock.writeLock().lock();
        try {
            events.add(event);
            if (events.size() == 1 && sending == false && this.thread != null) {
                this.thread.interrupt();
            }
        } finally {
            this.eventLock.writeLock().unlock();
        }
    }

    @Override
    public void subRun() {
        while (!this.stoped) {
            Runnable event;
            this.eventLock.writeLock().lock();
            try {
                // Polling and updating sending under the same lock that addEvent uses keeps the
                // two consistent: once the queue is seen empty, sending is false before any later
                // addEvent checks it.
                event = events.poll();
                sending = event != null;
            } finally {
                this.eventLock.writeLock().unlock();
            }
            if (event != null) {
                try {
                    // Events run outside eventLock, so callers can keep queuing while a dispatch
                    // is in progress; a throwing event is logged and the loop continues.
                    event.run();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            } else {
                // With nothing queued, the worker waits up to 10000 ms; without addEvent's
                // interrupt, a newly queued event would wait for this sleep to return.
                IOTool.safeSleep(10000L);
            }
        }
    }

    @Override
    public String getThreadName() {
        return "事件发送线程";
    }

    public boolean checkListener(String uuid) {
        if (uuid != null) {
            lockReadListener();
            try {
                for (StateChangeListener listener : listeners) {
                    DevUser dev = listener.getDev();
                    // Matches the given uuid against each listener's device current uid, and a
                    // listener with no device is skipped. Returning from inside the try still
                    // releases the read lock through finally.
                    if (dev != null && uuid.equals(dev.getCurrentUid())) {
                        return true;
                    }
                }
            } finally {
                unLockReadListener();
            }
        }
        return false;
    }

    /**
     * 菜品加料估清
     * @param soldOutInfo 估清信息
     */
    public void foodAdditionSoldOutChanged(SoldOutInfo soldOutInfo) {
        // Type 308 is counted by foodAdditionSoldOutCount; like foodSoldOutChanged, this sends
        // action 11.
        dataChanged(308, 11,
                soldOutInfo);
    }
}
