/*
 * Builds a CloseTableRequest from the order's table id and pad id, runs it through the
 * dispatcher's owner, and appends the response to the state record.
 */
package unnamed;

public class QueryRequestHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem orderInfo, final StateRecord stateRecord) {
        CloseTableRequest reqBean = new CloseTableRequest();
        reqBean.setTableName(orderInfo.getTableId());
        reqBean.setLabel(orderInfo.getPadId());
        final PosCommandHandler context = dispatcher.getOwner();
        OpResponseArgument result = context.visit(reqBean);
        appendBody(result, stateRecord);
    }
}
