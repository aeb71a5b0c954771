package com.px.order;

/**
 * Told of changes to the orders of a duty: an order added, replaced by a newer form, or removed.
 */
public interface OrderChangeListener {

    void onAddOrder(String dutyId, ServerOrder order);

    void onOrderChange(String dutyId, ServerOrder oldOrder, ServerOrder newOrder);

    void onRemoveOrder(String dutyId, ServerOrder order);
}
