/*
 * Turns a pad order item into a merge-table request, with the source table from its table id and
 * the destination from its first note, then appends the owner's response to the state.
 */
package unnamed;

public class ReportStep extends BasePadOrderProcess {
    @Override
    public void subProcessMessage(PadOrderDispatcher requestContext, DishOrderItem dishOrderItem, StateRecord state) {
        MergeTableArgument2 request = new MergeTableArgument2();
        request.setSrcTableName(dishOrderItem.getTableId());
        request.setDevId(dishOrderItem.getPadId());
        request.setDstTableName(dishOrderItem.getNote1());
        OpResponseArgument result = requestContext.getOwner().visit(request);
        appendBody(result, state);
    }
}
