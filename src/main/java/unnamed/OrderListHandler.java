/*
 * Turns a pad order item into a switch-table request, with the source table from its table id, the
 * destination from note1 and the device from its pad id. The owner's response is appended to the
 * state record.
 */
package unnamed;

public class OrderListHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(final PadOrderDispatcher dispatcher, DishOrderItem dishOrderItem, StateRecord stateRecord) {
        SwitchTableArgument2 progressInfo = new SwitchTableArgument2();
        progressInfo.setSrcTableName(dishOrderItem.getTableId());
        progressInfo.setDevId(dishOrderItem.getPadId());
        progressInfo.setDstTableName(dishOrderItem.getNote1());

        OpResponseArgument querySet = dispatcher.getOwner().visit(progressInfo);
        appendBody(querySet, stateRecord);
    }
}
