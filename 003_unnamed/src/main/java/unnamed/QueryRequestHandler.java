package unnamed;

public class QueryRequestHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem orderInfo, final StateRecord stateRecord) {
        CloseTableRequest reqBean = new CloseTableRequest();
        reqBean.setTableId(orderInfo.getTableId());
        reqBean.setPadId(orderInfo.getPadId());
        final MyHost context = dispatcher.getOwner();
        RequestResult result = context.handleCloseTable(reqBean);
        fillResult(result, stateRecord);
    }
}
