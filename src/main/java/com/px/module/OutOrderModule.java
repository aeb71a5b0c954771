package com.px.module;

import com.chen.module.Module;
import unnamed.RecordStore3;
import com.px.Session;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.ListArg;
import unnamed.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import unnamed.AutoOrderConfig;
import unnamed.SignConfig;
import unnamed.OrderInfo2;
import unnamed.SendMoneyResult;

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

    RecordStore3<OutOrderInfo> getOutOrderManager();

    AutoOrderConfig getSet();

    OutOrderInfo[] list(ListArg arg);

    SignConfig[] listType();

    int modifySet(Session session, AutoOrderConfig set);

    SendMoneyResult requestSend(Session session, OrderInfo2 sendArg);

    int size();

    int size(long startTime, long endTime, int state);

    void update(SignConfig[] outOrderTypes);

    void checkOutOrder(boolean sync);
}

