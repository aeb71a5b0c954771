/*
 * execute runs rounds until stopped. processOrders borrows one CardService per round and gives it
 * back in its finally block, then routes each eligible order to autoOrder or tryQueryOrder.
 * Failures go into the pending list, which reportAndClearOrders filters and reports as a count
 * plus the first order id. autoOrder spaces retries through a LongPair per order in retryInfo and
 * stops auto-confirming an order after error 600 or thirty minutes of failures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background loop that runs about every 15 s. It auto-confirms eligible out orders, requests the
 * delivery of accepted ones when auto send is on and, every three minutes, reports the ones still
 * pending.
 */
public class OutOrderAutoOpTask extends BaseRunTask {
    /**
     * Orders whose last attempt failed. addToPending keeps it free of duplicates by equals, and a
     * report round empties it.
     */
    public final ArrayList<OutOrderInfo> orders = new ArrayList<>();
    /**
     * first is the time of the first failure and second the next time a retry is allowed, both in
     * Clock.elapsedMillis.
     */
    public final Map<OutOrderInfo, LongPair> retryInfo = new HashMap<>();
    public final TakeoutModule taskHost;

    public OutOrderAutoOpTask(TakeoutModule host) {
        taskHost = host;
    }

    @Override
    public void execute() {
        final long REPORT_INTERVAL = 3 * 60 * 1000;
        // Starting at loop entry means the first report comes three minutes after the task starts.
        long lastReportTime = Clock.elapsedMillis();
        while (!stopped) {
            final long startTime = Clock.elapsedMillis();
            // Throwables from a round are logged so the loop keeps running.
            try {
                if (taskHost.isTakeoutEnabled()) {
                    processOrders();
                }
            } catch (Throwable e) {
                AppLog.error("OutOrderAutoOpTask", e);
            }
            final long currentTime = Clock.elapsedMillis();
            if (currentTime - lastReportTime >= REPORT_INTERVAL) {
                lastReportTime = currentTime;
                reportAndClearOrders();
            }
            // The variable holds the round's duration, so the sleep fills out a 15 s period: a 4 s
            // round sleeps 11 s.
            long sleepTime = currentTime - startTime;
            if (sleepTime < 0) {
                sleepTime = 0;
            }
            IoUtils.sleepQuietly(15 * 1000L - sleepTime);
        }
    }

    @Override
    public String getTaskName() {
        return "外卖自动操作线程";
    }

    public final void reportAndClearOrders() {
        if (orders.size() > 0) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                OutOrderInfo info = orders.get(i);
                // States 4 and 5 are dropped before counting, and the list is walked backwards so
                // removals do not shift unvisited indices.
                if (info.getState() == 4 || info.getState() == 5) {
                    orders.remove(i);
                }
            }
            int size = orders.size();
            if (size > 0) {
                // Only the count and the first remaining order id are sent; the list is cleared
                // even when takeout is disabled.
                String orderId = orders.get(0).getOrderId();
                orders.clear();
                if (taskHost.isTakeoutEnabled()) {
                    OutOrderInfo msg = new OutOrderInfo();
                    msg.setDistance(size);
                    msg.setOrderId(orderId);
                    taskHost.getModuleHost().getEventModule().onItemRemoved(163, 30110,
                            msg);
                }
            }
        }
    }

    public final void processOrders() {
        List<OutOrderInfo> outOrders = taskHost.getAllOutOrders();
        CardService service = null;
        try {
            if (outOrders != null) {
                for (int i = 0, size = outOrders.size(); i < size; i++) {
                    // Stopping mid-round ends the loop, but the finally block still returns the
                    // service.
                    if (stopped) {
                        break;
                    }
                    OutOrderInfo info = outOrders.get(i);
                    // An accepted order not yet sent is sent by itself when auto send is on.
                    if (info != null && (taskHost.shouldAutoConfirm(info) || (info.getState() == 2
                            && info.getRequestSendTime() == 0 && taskHost.outOrderSet.isAutoSend()))) {
                        // The service is acquired lazily on the first eligible order. If the pool
                        // yields none, the rest of this round is skipped. The finally block
                        // gives back whatever was acquired.
                        if (service == null) {
                            service = taskHost.getModuleHost().getCloudModule().getSelected();
                            if (service == null) {
                                break;
                            }
                        }
                        // Auto-confirm takes precedence, so an order that qualifies both ways only
                        // goes through autoOrder.
                        if (taskHost.shouldAutoConfirm(info)) {
                            if (!autoOrder(service, info)) {
                                addToPending(info);
                            }
                        } else {
                            if (!tryQueryOrder(service, info)) {
                                addToPending(info);
                            }
                        }
                    }
                }
            }
        } finally {
            if (service != null) {
                taskHost.getModuleHost().getCloudModule().setSelected(service);
            }
        }
    }

    public final void addToPending(OutOrderInfo info) {
        if (!orders.contains(info)) {
            orders.add(info);
        }
    }

    public final boolean isRetryDue(OutOrderInfo info) {
        // An order with no entry is due at once; otherwise the check also advances its schedule
        // when due.
        return retryInfo.get(info) == null || tryAdvanceRetry(retryInfo.get(info), Clock.elapsedMillis());
    }

    // Retries every minute during the first five minutes, then every five minutes
    public final boolean tryAdvanceRetry(LongPair p, long currentTime) {
        // Example: the first failure at 0 sets second to 60000. A check at 60000 is due, and since
        // 60000 is under 300000 the next time becomes 120000. Once five minutes have passed, each
        // step adds 300000 to the scheduled time, not to the check time.
        long nextRetryTime = currentTime - p.getSecond();
        long passTime = currentTime - p.getFirst();
        if (nextRetryTime >= 0) {
            long inc = passTime < 60_000L * 5
                    ? 60_000L : 60_000L * 5;
            p.setSecond(p.getSecond() + inc);
            return true;
        }
        return false;
    }

    public boolean autoOrder(CardService service, OutOrderInfo info) {
        boolean ok = true;
        try {
            OrderRecord5 request = new OrderRecord5();
            // The request asks for state 2 on this order id.
            request.setTime(Clock.now());
            request.setOrderId(info.getOrderId());
            request.setState(2);
            final PrintContext2 operator = taskHost.createSystemOperator("外卖自动接单");
            // ready is true only while the call runs; the finally block resets it on every exit,
            // including the early return.
            info.setReady(true);
            CallNumberResult ret = null;
            boolean isRetryDue = isRetryDue(info);
            if (isRetryDue) {
                // When no retry is due, no query is sent at all.
                ret = service.getTakeoutApi().query(request);
                AppLog.debugFormat("OutOrderAutoOpTask", "autoOrder ret= %s", ret);
            }
            if (ret == null) {
                // When a retry is not due, or the query gives no result, the order counts as
                // pending and the round moves on to the next order.
                return false;
            }
            int retErr = ret.getCode();
            // Success updates the order and forgets its retry schedule.
            if (ret.isSuccess()) {
                taskHost.updateOutOrderStateWithCheck(operator, info, false, true, true);
                retryInfo.remove(info);
            } else if (retErr == 600) {
                // Error 600 stops auto-confirming this order at once and drops it from the pending
                // list.
                info.setNeedSkipAutoOrder(true);
                orders.remove(info);
            } else if (retryInfo.get(info) == null) {
                ok = false;
                // The first failure starts the schedule: retry after one minute, measured from
                // now.
                LongPair p = new LongPair();
                p.setFirst(Clock.elapsedMillis());
                p.setSecond(Clock.elapsedMillis() + 60_000L);
                retryInfo.put(info, p);
            } else {
                LongPair m = retryInfo.get(info);
                ok = false;
                final int distance = 30 * 60 * 1000;
                // After thirty minutes of failures the order is given up and counted as handled,
                // so it is not added back to the pending list.
                if ((Clock.elapsedMillis() - m.getFirst() >= distance)) {
                    info.setNeedSkipAutoOrder(true);
                    orders.remove(info);
                    retryInfo.remove(info);
                    ok = true;
                }
            }
        } finally {
            info.setReady(false);
        }
        return ok;
    }

    public boolean tryQueryOrder(CardService service, OutOrderInfo info) {
        OrderInfo2 map = new OrderInfo2();
        map.setOrderId(info.getOrderId());
        // A type 1 query; on success the delivery is completed with the returned pre-send amount.
        map.setType(1);
        SendMoneyResult queryRet = service.getTakeoutApi().query(map);
        if (queryRet != null && queryRet.isSuccess()) {
            taskHost.completeDelivery(null, info, map, false, queryRet.getPreSendMoney());
            return true;
        }
        return false;
    }
}
