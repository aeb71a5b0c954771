package com.px.client.module;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.PxClient;
import com.px.client.data.view.MDPreordainView;
import com.px.client.data.view.NewPhoneOrderView;
import com.px.client.data.view.NewPreordainView;
import com.px.client.data.view.NewQrPayResultView;
import com.px.client.data.view.NewShoutMessageView;
import com.px.client.data.view.OutOrderMessageView;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.client.module.PxClientModuleManager;
import com.px.db.ListArg;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.OutOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.order.out.OutOrderType;
import com.px.pay.QrPayEvent;
import com.px.preordain.PreordainInfo;
import com.px.shout.ShoutMessage;
import com.px.user.ClientDevUser;
import com.px.user.DevUser;
import com.px.view.MessageView;
import com.px.view.SyncAudioTool;
import com.px.view.data.BaseMessageDialog;
import unnamed.StringList;

/**
 * The client's web orders: their counts, take-out types and the listeners of count changes.
 */
public interface ClientPhoneOrderModule extends Module {

    void updatePhoneOrderData(PxClient pxClient, PxSaveableArrayDataGroup group);

    void addWebOrderCountChangeListener(WebOrderCountChangeListener listener);

    void removeWebOrderCountChangeListener(WebOrderCountChangeListener listener);

    WebOrderCount getWebOrderCoun();

    OutOrderType[] getOutOrderTypes();

    OutOrderType getOutOrderType(int orderType);
}

