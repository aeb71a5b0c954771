/*
 * Turns a pad order message into a modify-table request, sends it to the dispatcher's owner, and
 * appends the returned response to the state record.
 */
package unnamed;

public class OrderItemHandler extends BasePadOrderProcess {
    @Override
    public void subProcessMessage(PadOrderDispatcher handlers, DishOrderItem msg, StateRecord state) {
        ModifyTableArgument arg = new ModifyTableArgument();

        arg.setTableName(msg.getTableId());
        arg.setLabel(msg.getPadId());
        arg.setPeopleNum(NumericUtils.parseLeadingInt(msg.getGuestNum()));
        arg.setUserID(msg.getOperateId());

        OpResponseArgument ret = handlers.getOwner().visit(arg);
        appendBody(ret, state);
    }
}
