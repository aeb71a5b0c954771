package com.px.module;

import com.chen.module.Module;
import com.chen.db.Manager;
import com.px.Session;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.ListArg;
import com.px.order.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import com.px.order.out.OutOrderSet;
import com.px.order.out.OutOrderType;
import com.px.order.out.RequestSendArg;
import com.px.order.out.SendRequestRet;

/**
 * The out order module of the server, as its wrapper in PxModuleManager hands it on.
 */
public interface OutOrderModule extends Module {

    int addOutOrder(OutOrderInfo order);

    CloudOpRet billOutOrder(Session session, String orderId, String payMethodId);

    CloudOpRet cancelOutOrder(Session session, String orderId, String cancelReason);

    void checkAuto();

    CloudOpRet confirmOutOrder(Session session, String orderId);

    CloudOpRet confirmSend(Session session, ConfirmSender confirmArg);

    OutOrderInfo findOutOrder(String orderId);

    Manager<OutOrderInfo> getOutOrderManager();

    OutOrderSet getSet();

    OutOrderInfo[] list(ListArg arg);

    OutOrderType[] listType();

    int modifySet(Session session, OutOrderSet set);

    SendRequestRet requestSend(Session session, RequestSendArg sendArg);

    int size();

    int size(long startTime, long endTime, int state);

    void update(OutOrderType[] outOrderTypes);

    void checkOutOrder(boolean sync);
}

