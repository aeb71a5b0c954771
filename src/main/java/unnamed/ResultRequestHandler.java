/*
 * Turns an order message into a member query, using the table id, the pad id as label and note1 as
 * card number, and appends the owner's answer to response.
 */
package unnamed;

public class ResultRequestHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem file, StateRecord response) {
        QueryVipBillArgument argument = new QueryVipBillArgument();
        argument.setTableName(file.getTableId());
        argument.setLabel(file.getPadId());
        argument.setVipCardNo(file.getNote1());
        appendBody(dispatcher.getOwner().handleMemberQuery(argument), response);
    }
}
