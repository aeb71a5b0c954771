/*
 * Pairs a ServerOrder with the TempOrderPanel that holds it. It gives display text (the serial
 * padded to four digits and the formatted order time) and reads or sets whether this order is the
 * panel's selected one.
 */
package unnamed;

public class OrderSlot {

    public final ServerOrder order;
    public final TempOrderPanel manager;

    public OrderSlot(ServerOrder order, TempOrderPanel panel) {
        this.order = order;
        this.manager = panel;
    }

    public String getSerialNo() {
        return NumericUtils.padLeftZeros(this.order.getSerialId(), 4);
    }

    public String getOrderTimeText() {
        return Clock.format(order.getOrderTime());
    }

    public boolean isCurrent() {
        // Compares by identity, so an equal but separate order object does not count as current.
        return manager.getSelectedOrder() == order;
    }

    public void makeCurrent() {
        manager.setSelectedOrder(order);
    }

}
