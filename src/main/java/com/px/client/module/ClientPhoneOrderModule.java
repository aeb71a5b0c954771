package com.px.client.module;

import com.chen.module.Module;
import unnamed.ElementFactory;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import unnamed.DataAccessor;
import unnamed.SignConfig;
/**
 * The client's web orders: their counts, take-out types and the listeners of count changes.
 */
public interface ClientPhoneOrderModule extends Module {

    void updatePhoneOrderData(ElementFactory pxClient, DataAccessor group);

    void addWebOrderCountChangeListener(WebOrderCountChangeListener listener);

    void removeWebOrderCountChangeListener(WebOrderCountChangeListener listener);

    WebOrderCount getWebOrderCoun();

    SignConfig[] getOutOrderTypes();

    SignConfig getOutOrderType(int orderType);
}

