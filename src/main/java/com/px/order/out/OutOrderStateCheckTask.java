/*
 * Watches unfinished delivery orders and pulls their current state from the cloud, so local orders
 * that changed elsewhere get updated. Orders are registered through addCheckObject into a
 * concurrent map keyed by order id. Each subRun call with a non-empty map opens one cloud
 * connection and walks the map. It fetches orders in states 1 to 3 that have gone more than four
 * hours without a state change, or all of them when a waiter triggered the run. Orders outside
 * that state range, or more than seven days since their last change, are dropped. A fetched order
 * is passed on only when its state has moved forward.
 */
package com.px.order.out;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.PxCloudClient;
import com.px.module.PxModuleManager;
import unnamed.OutOrderInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 外卖未完成订单监控任务
 */
public class OutOrderStateCheckTask extends BaseRunTask {
    private static final String TAG = "OutOrderStateCheckTask";

    /**
     * 开始监控时间=4小时
     */
    public final long START_CHECK_TIME = 4 * 60 * 60 * 1000;
    /**
     * 结束监控时间=7天
     */
    public final long END_CHECK_TIME = 7 * 24 * 60 * 60 * 1000;

    /**
     * ConcurrentHashMap lets entries be added while subRun's iterator walks the map. Putting an
     * order with an existing id replaces the earlier entry.
     */
    private final ConcurrentHashMap<String, OutOrderInfo> checkerMap;
    private final OutOrderModuleImpl outOrderModuleImpl;
    private final PxModuleManager context;
    /**
     * Lives only within one subRun call: it is opened at the start and closed and reset to null in
     * the finally block, and doAuto relies on it being set.
     */
    private PxCloudClient pc;

    /**
     * 是否由前台唤醒
     */
    private boolean checkByWaiter = false;

    public OutOrderStateCheckTask(OutOrderModuleImpl outOrderModuleImpl) {
        checkerMap = new ConcurrentHashMap<String, OutOrderInfo>(8);
        this.outOrderModuleImpl = outOrderModuleImpl;
        this.context = outOrderModuleImpl.getContext();
    }

    @Override
    public String getThreadName() {
        return "外卖未完成订单监控任务";
    }

    @Override
    protected void subRun() {
        if (!checkerMap.isEmpty()) {
            try {
                if (pc == null) {
                    pc = context.getCloudModule().connCloud();
                }
                if (pc != null) {
                    OutOrderInfo order;
                    long timeDiff;
                    int state;
                    Iterator<Map.Entry<String, OutOrderInfo>> iter = checkerMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        order = iter.next().getValue();
                        if (order != null) {
                            state = order.getState();
                            // Age is measured from the module's last recorded state change for the
                            // order. Example: an order in state 2 with 5 hours since that change
                            // is fetched; one with 2 hours is fetched only when checkByWaiter is
                            // set; one with 8 days is removed.
                            timeDiff = TimeTool.currentTimeMillis() - outOrderModuleImpl.getLastStateChangeTime(order);
                            if (state >= 1 && state < 4 && timeDiff <= END_CHECK_TIME) {
                                // 刚接单的都不拉取
                                if (checkByWaiter || timeDiff > START_CHECK_TIME) {
                                    doAuto(order);
                                }
                            } else {
                                // 订单的状态已经改动或者异常，或者超出监控时间事后不监控
                                iter.remove();
                            }
                        }
                    }
                }
            } finally {
                // The client is closed and cleared after every run, even if fetching throws, so
                // each run starts with a fresh connection.
                context.getCloudModule().closeCloudClient(pc);
                pc = null;
            }
            checkByWaiter = false;
        }
    }

    public void addCheckObject(OutOrderInfo order) {
        if (order != null) {
            checkerMap.put(order.getOrderId(), order);
        }
    }

    private void doAuto(OutOrderInfo oldOrder) {
        if (pc != null) {
            // 获取远程订单信息
            String oldId = oldOrder.getOrderId();
            // The stored id is a string and is converted with NumTool.atol for the cloud call. A
            // null reply or a reply with a different id is logged and ignored, leaving the order
            // in the map for the next run.
            OutOrderInfo newOrder = pc.getCloudOrderClient().getUnFinishedOutOrderInfo(NumTool.atol(oldId));
            if (newOrder == null) {
                Log.d(TAG, "获取订单号为'%s'的外卖订单信息失败！", oldId);
                return;
            }
            // 判断订单号是否合理，不相同报错
            String newId = newOrder.getOrderId();
            if (!StringTool.equals(oldId, newId)) {
                Log.d(TAG, "外卖订单号不匹配！oldId=%s, newId=%s", oldId, newId);
                return;
            }
            int oldState = oldOrder.getState(), newState = newOrder.getState();
            // 判断状态改变是否正确
            if (checkStateOk(oldState, newState)) {
                outOrderModuleImpl.onFindOldOutOrder(oldOrder, newOrder, false);
            }
        }
    }

    public void setCheckByWaiter(boolean checkByWaiter) {
        this.checkByWaiter = checkByWaiter;
    }

    /**
     * 判断状态改变是否合理
     * 
     * @param oldState
     *            旧的状态
     * @param newState
     *            新的状态
     * @return 是否合理
     */
    private boolean checkStateOk(int oldState, int newState) {
        // Accepts only a forward move to a state from 1 to 5: old 2 to new 4 passes. An equal
        // state returns false without logging, while a lower state or one outside 1 to 5 is logged
        // and returns false.
        boolean ok = false;
        if (newState >= 1 && newState <= 5) {
            if (newState == oldState) {
                ;// 状态未改变
            } else if (newState < oldState) {
                Log.d(TAG, "外卖订单状态有误！oldState=%s，newState=%s", oldState, newState);
            } else {
                ok = true;
            }
        } else {
            Log.d(TAG, "外卖订单状态非法！oldState=%s，newState=%s", oldState, newState);
        }
        return ok;
    }

}
