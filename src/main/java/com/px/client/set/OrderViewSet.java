package com.px.client.set;

/**
 * The order screen's view settings: the order module holds one from its start and hands it to the
 * order and sold-out pages (as unnamed.BillOrderSelection is the bill module's).
 */
public class OrderViewSet {
}
