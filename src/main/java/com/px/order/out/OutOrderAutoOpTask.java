/*
 * Runs a background loop that, about every 15 seconds, confirms delivery orders and requests their
 * sending through the cloud order client whenever the module says automatic handling is on. Orders
 * whose automatic step fails are collected. About every three minutes, those not yet in state 4 or
 * 5 are reported through a single event. checkAuto lets another thread interrupt the loop thread,
 * which can cut its current sleep short.
 */
package com.px.order.out;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.vip.CloudOpRet;
import unnamed.OrderInfo2;
import unnamed.OrderRecord5;
import unnamed.OutOrderInfo;
import unnamed.SendMoneyResult;

import java.util.ArrayList;
import java.util.List;

public class OutOrderAutoOpTask extends BaseRunTask {
    private static final String TAG = "OutOrderAutoOpTask";
    private final OutOrderModuleImpl outOrderModuleImpl;
    /**
     * Holds the running loop thread so checkAuto can interrupt it; volatile so a thread calling
     * checkAuto sees the value written by the loop.
     */
    private volatile Thread autoThread;
    /**
     * Orders whose automatic step failed. Only doAuto and checkFail touch the list, both from the
     * loop in subRun, and addFail keeps each order at most once.
     */
    private final ArrayList<OutOrderInfo> fails = new ArrayList<>();

    public OutOrderAutoOpTask(OutOrderModuleImpl outOrderModuleImpl) {
        this.outOrderModuleImpl = outOrderModuleImpl;
    }

    @Override
    public void subRun() {
        autoThread = Thread.currentThread();
        long startTime = TimeTool.localTime(), time;
        while (!stoped) {
            time = TimeTool.localTime();
            try {
                if (outOrderModuleImpl.checkNeedAuto()) {
                    doAuto();
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            long end = TimeTool.localTime();
            // startTime marks the last failure check, and checkFail runs once at least 180000 ms
            // have passed since then.
            long dis = end - startTime;
            if (dis >= 180000) {// 3分钟查询一次
                startTime = end;
                checkFail();
            }
            // The sleep covers only what is left of a 15000 ms period measured from the start of
            // this pass; a negative elapsed time is treated as zero. Example: a pass taking 4000
            // ms sleeps 11000 ms.
            dis = end - time;
            if (dis < 0) {
                dis = 0;
            }
            dis = 15000 - dis;
            IOTool.safeSleep(dis);
        }
    }

    private void doAuto() {
        // One cloud connection is opened lazily on the first order that needs action and shared by
        // the rest of the pass. The finally block closes it whether or not one was opened.
        PxCloudClient pc = null;
        List<OutOrderInfo> list = outOrderModuleImpl.getOrderList();
        if (list != null) {
            try {
                for (int i = 0, end = list.size(); i < end; i++) {
                    if (stoped) {
                        return;
                    }
                    OutOrderInfo info = list.get(i);
                    if (info != null && (outOrderModuleImpl.needAutoOrder(info)
                            || outOrderModuleImpl.needAutoSend(info))) {
                        if (pc == null) {
                            pc = outOrderModuleImpl.getContext().getCloudModule().connCloud();
                            if (pc == null) {
                                // If the connection cannot be made, the whole pass ends; the
                                // remaining orders wait for the next pass and are not recorded as
                                // failures.
                                return;
                            }
                        }
                        // An order needing both steps goes through autoOrder, which also sends
                        // when sending is still required.
                        if (outOrderModuleImpl.needAutoOrder(info)) {
                            if (!autoOrder(pc, info)) {
                                addFail(info);
                            }
                        } else {
                            if (!autoSend(pc, info)) {
                                addFail(info);
                            }
                        }
                    }
                }
            } finally {
                outOrderModuleImpl.getContext().getCloudModule().closeCloudClient(pc);
            }
        }
    }

    /**
     * Asks the cloud to move the order to state 2 and, on success, confirms it locally. info.ready
     * stays true for the whole call and is reset in finally, even when a call throws. Returns
     * false if the state change fails; otherwise returns true when no send is needed, or the
     * result of autoSend.
     */
    public boolean autoOrder(PxCloudClient pc, OutOrderInfo info) {
        try {
            OrderRecord5 event = new OrderRecord5();
            event.setTime(TimeTool.currentTimeMillis());
            event.setOrderId(info.getOrderId());
            event.setState(2);
            Session session = outOrderModuleImpl.newFakeSession("外卖自动接单");
            info.ready = true;
            CloudOpRet ret = pc.getCloudOrderClient().changeOutOrderState(event);
            if (ret.isSuccess()) {
                outOrderModuleImpl.doConfirmOutOrder(session, info, false, true, true);
                //判断是否直接发送
                if (!outOrderModuleImpl.needAutoSend(info)) {
                    return true;
                }
                //直接发送
                return autoSend(pc, info);
            } else {
                return false;
            }
        } finally {
            info.ready = false;
        }
    }

    /**
     * Requests sending with type 1. A null or unsuccessful reply returns false, while success
     * passes the reply's pre-send money to the module.
     */
    public boolean autoSend(PxCloudClient pc, OutOrderInfo info) {
        boolean sent = false;
        //直接发送
        OrderInfo2 sendArg = new OrderInfo2();
        sendArg.setOrderId(info.getOrderId());
        sendArg.setType(1);
        SendMoneyResult ret = pc.getCloudOrderClient().requestSend(sendArg);
        if (ret != null && ret.isSuccess()) {
            outOrderModuleImpl.doRequestSend(null, info, sendArg, false, ret.getPreSendMoney());
            sent = true;
        }
        return sent;
    }

    public void autoConfirmSend(PxCloudClient pc, OutOrderInfo info) {
        // 自动确认送达
        ConfirmSender arg = new ConfirmSender();
        arg.setOrderId(info.getOrderId());
        pc.getCloudOrderClient().confirmSend(arg);
    }

    public void checkAuto() {
        // autoThread stays null until subRun starts, so a call before then does nothing.
        if (autoThread != null) {
            autoThread.interrupt();
        }
    }

    private void checkFail() {
        // Drops failed orders that have since reached state 4 or 5, then reports any that are left
        // as one event. The event carries the first remaining order id, with the count stored in
        // the distance field, and the list is cleared. Example: three failures, one of them now in
        // state 5, give an event with distance 2. The list is cleared even when automatic handling
        // is now off, so those failures are not reported later.
        int size = fails.size();
        if (size > 0) {
            // Iterates backwards so removals do not shift the indexes still to be visited.
            for (int i = fails.size() - 1; i >= 0; i--) {
                OutOrderInfo order = fails.get(i);
                if (order.getState() == 4 || order.getState() == 5) {
                    fails.remove(i);
                }
            }
            size = fails.size();
            if (size > 0) {
                String id = fails.get(0).getOrderId();
                fails.clear();
                if (outOrderModuleImpl.checkNeedAuto()) {
                    OutOrderInfo outOrder = new OutOrderInfo();
                    outOrder.setDistance(size);
                    outOrder.setOrderId(id);
                    outOrderModuleImpl.getContext().getEventModule().dataChanged(163, 30110, new OutOrderEvent(outOrder));
                }
            }
        }
    }

    private void addFail(OutOrderInfo order) {
        if (!fails.contains(order)) {
            fails.add(order);
        }
    }

    @Override
    public String getThreadName() {
        return "外卖自动操作线程";
    }
}
