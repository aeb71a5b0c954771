/*
 * Turns a pad order message into an OpenTableArgument, with the table id, pad id, guest count
 * parsed by parseLeadingInt and operator id, passes it to the dispatcher owner's visit, and
 * appends the result to state.
 */
package unnamed;

public class QueryHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem item, StateRecord state) {
        OpenTableArgument argument = new OpenTableArgument();
        argument.setTableName(item.getTableId());
        argument.setDevId(item.getPadId());
        argument.setPeopleNum(NumericUtils.parseLeadingInt(item.getGuestNum()));
        argument.setUserId(item.getOperateId());
        appendBody(dispatcher.getOwner().visit(argument), state);
    }
}
