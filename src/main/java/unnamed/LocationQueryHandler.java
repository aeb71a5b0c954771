package unnamed;

public class LocationQueryHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem source, StateRecord response) {
        PrePrintArgument holder = new PrePrintArgument();

        // Only the table name and the pad id are copied, and the pad handler's result is written as
        // the response body.
        holder.setTableName(source.getTableId());
        holder.setLabel(source.getPadId());

        appendBody(dispatcher.getOwner().visit(holder), response);
    }
}
