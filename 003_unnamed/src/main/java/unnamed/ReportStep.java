package unnamed;

public class ReportStep extends BasePadOrderProcess {
    @Override
    public void subProcessMessage(PadOrderDispatcher requestContext, DishOrderItem dishOrderItem, StateRecord state) {
        MergeTableArgument2 request = new MergeTableArgument2();
        request.setSrcTableName(dishOrderItem.getTableId());
        request.setDevId(dishOrderItem.getPadId());
        request.setDstTableName(dishOrderItem.getNote1());
        DefaultTaskResult result = requestContext.getOwner().query(request);
        writeResponse(result, state);
    }
}
