package com.px.client.module;

import com.chen.module.Module;
import unnamed.ElementFactory;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import unnamed.DataAccessor;
import com.px.order.out.OutOrderType;

/**
 * The client's web orders: their counts, take-out types and the listeners of count changes.
 */
public interface ClientPhoneOrderModule extends Module {

    void updatePhoneOrderData(ElementFactory pxClient, DataAccessor group);

    void addWebOrderCountChangeListener(WebOrderCountChangeListener listener);

    void removeWebOrderCountChangeListener(WebOrderCountChangeListener listener);

    WebOrderCount getWebOrderCoun();

    OutOrderType[] getOutOrderTypes();

    OutOrderType getOutOrderType(int orderType);
}

